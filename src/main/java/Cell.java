/**
 * One cell of the Grid: the particles whose position falls in it.
 */
public class Cell {

	/**
	 * Doubles when full; only the first count entries are live.
	 */
	public Particle[] members = new Particle[8];
	public int count = 0;
	/**
	 * Shared by all cells; indexOf leaves its result here.
	 */
	public static int index;

	public final int indexOf(final Particle p) {
		index = count;
		while (--index >= 0) {
			if (members[index] == p) {
				return index;
			}
		}
		return -1;
	}

	public final void add(final Particle p) {
		if (count >= members.length) {
			members = java.util.Arrays.copyOf(members, count << 1);
		}
		members[count++] = p;
	}

	public final void remove(final Particle p) {
		index = indexOf(p);
		if (index >= 0) {
			// The last member fills the gap, so order is not kept; a particle not found is
			// ignored.
			members[index] = members[--count];
			members[count] = null;
		}
	}
}
