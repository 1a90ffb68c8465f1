/**
 * A list of links: a world's sticks, or the links that end at one particle (Particle.forces). The
 * first count are live; stick objects past count stay allocated and are reused by addLink.
 */
public class Physics {

	public Stick[] sticks = new Stick[16];
	/**
	 * capacity always equals sticks.length.
	 */
	public int count = 0, capacity = 16;
	public static int index, innerIndex;
	public static Stick stick, removed;

	public final void grow() {
		capacity += capacity;
		sticks = java.util.Arrays.copyOf(sticks, capacity);
	}

	public final void clear() {
		count = 0;
	}

	/**
	 * A new blank stick at the end: no ends yet, visible, no length, no strength.
	 */
	public final Stick addLink() {
		if (count >= capacity) {
			grow();
		}
		if (sticks[count] == null) {
			sticks[count] = new Stick(null, null, 0, 0);
		} else {
			// Reuses a stick left past count by remove or detach.
			sticks[count].init(null, null, 0, 0, 255, 0);
		}
		return sticks[count++];
	}

	/**
	 * Adds an existing stick, as a particle's list of the links that end at it does.
	 */
	public final void add(final Stick s) {
		if (count >= capacity) {
			grow();
		}
		sticks[count++] = s;
	}

	public final Stick connect(final Particle a, final Particle b, final int length, final int strength, final int colour, final int flags) {
		stick = addLink();
		stick.init(a, b, length, strength, colour, flags);
		a.addForce(stick);
		b.addForce(stick);
		return stick;
	}

	/**
	 * Drops s from this list; the last live entry takes its place.
	 */
	public final void remove(final Stick s) {
		innerIndex = count;
		while (--innerIndex >= 0) {
			if (sticks[innerIndex] == s) {
				sticks[innerIndex] = sticks[--count];
				// The removed stick stays just past count, so addLink reuses it.
				sticks[count] = s;
				return;
			}
		}
	}

	/**
	 * Drops every link that ends at p, from this list and from both ends' lists, erasing it first.
	 */
	public final void detach(final Particle p) {
		index = count;
		// Runs downward, so the entry swapped in from the end has already been checked.
		while (--index >= 0) {
			removed = sticks[index];
			if (removed.pa == p || removed.pb == p) {
				removed.undraw();
				// Only the other end's list is edited here; p's own list is cleared once at the
				// end.
				removed.otherEnd(p).forces.remove(removed);
				sticks[index] = sticks[--count];
				sticks[count] = removed;
			}
		}
		p.forces.clear();
	}

	public final void prepare() {
		index = count;
		while (--index >= 0) {
			sticks[index].undraw();
		}
	}

	public final void updateSticks() {
		index = count;
		while (--index >= 0) {
			sticks[index].constrain();
		}
	}

	public final void drawSticks() {
		index = count;
		while (--index >= 0) {
			sticks[index].draw();
		}
	}

	public final void step() {
		index = count;
		while (--index >= 0) {
			stick = sticks[index];
			// Each stick is undrawn, moved and redrawn in a single pass.
			stick.undraw();
			stick.constrain();
			stick.draw();
		}
	}
}
