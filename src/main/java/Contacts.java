/**
 * The contacts recorded by one step's collisions: a free particle touched by one with flag bit 21.
 */
public class Contacts {

	public Particle[] touched = new Particle[16], touchers = new Particle[16];
	public int count = 0;

	public final void record(final Particle touchedParticle, final Particle toucher) {
		if (count >= touched.length) {
			// Both arrays grow together so that touched[i] and touchers[i] stay a pair.
			touched = java.util.Arrays.copyOf(touched, count << 1);
			touchers = java.util.Arrays.copyOf(touchers, count << 1);
		}
		touched[count] = touchedParticle;
		touchers[count++] = toucher;
	}

	public final void clear() {
		// Entries stay in place and are overwritten by later records.
		count = 0;
	}
}
