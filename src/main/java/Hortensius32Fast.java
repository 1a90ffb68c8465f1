/**
 * A fast 32-bit random generator (xorshift), each one seeded on its own.
 */
public class Hortensius32Fast {

	public static int seeds = 0x2545F491;
	public int state;

	public Hortensius32Fast() {
		// This step gives generators made in the same nanosecond different seeds.
		seeds = seeds * 1664525 + 1013904223;
		state = (int) System.nanoTime() ^ seeds;
		// Xorshift stays at zero forever once there, so zero is not allowed.
		if (state == 0) {
			state = 0x6C078965;
		}
	}

	/**
	 * Any int.
	 */
	public final int nextInt() {
		state ^= state << 13;
		state ^= state >>> 17;
		state ^= state << 5;
		return state;
	}

	/**
	 * 0 to n - 1, for n above 0.
	 */
	public final int nextInt(final int n) {
		// Maps the unsigned 32 bits onto 0..n-1 without a modulo. For n = 10, 0x80000000 gives 5.
		return (int) (((nextInt() & 0xFFFFFFFFL) * n) >>> 32);
	}
}
