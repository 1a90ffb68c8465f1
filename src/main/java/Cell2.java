/**
 * A creature: its member particles in a world, its tape, timer and profile, and its life cycle
 * counters, in WorldTicker ticks (every 8th frame).
 */
public class Cell2 {

	/**
	 * The Data values of a creature in text order, and its read and write points.
	 */
	public static class Tape {
		public int[] data = new int[8];
		public int count = 0;
		public Particle readNode, writeNode;

		public final void addData(final int value) {
			if (count >= data.length) {
				data = java.util.Arrays.copyOf(data, count << 1);
			}
			data[count++] = value;
		}
	}

	/**
	 * The creature's clock: phase runs 0..127 with Canvas.frameCount, frequency / 1024 steps a
	 * frame.
	 */
	public static class Timer {
		/**
		 * 1024 is one phase step a frame, and 512 is half that.
		 */
		public char frequency = 1024;

		public final void setFrequency(final char frequency) {
			this.frequency = frequency;
		}

		public final int phase() {
			// The long keeps the product from overflowing. For example, frame 300 at 1024 gives
			// 300 & 127 = 44.
			return (int) (((long) Canvas.frameCount * frequency) >> 10) & 127;
		}
	}

	/**
	 * Each creature copies these at reset; changing them later does not affect existing creatures.
	 */
	public static int spawnIntervalDefault = 32, decayAgeDefault = 256;
	public static int index, subIndex;
	public static Stick link;

	public World world;
	public Particle[] members = new Particle[16];
	public int count = 0;
	public Particle readNode, writeNode;
	public Stick readLink, writeLink;
	public Tape tape = new Tape();
	public Timer timer = new Timer();
	public Config profile = new Config();
	public int age, nextSpawn, spawnInterval, decayAge;
	public boolean spawnsInPrivateWorld, linkOnSpawn, spawnBlocked;

	public Cell2() {
		reset();
	}

	/**
	 * A young creature with no members.
	 */
	public final void reset() {
		world = null;
		count = 0;
		readNode = null;
		writeNode = null;
		readLink = null;
		writeLink = null;
		// Fresh objects, so a reused cell shares nothing with the creature that held it before.
		tape = new Tape();
		timer = new Timer();
		profile = new Config();
		age = 0;
		spawnInterval = spawnIntervalDefault;
		nextSpawn = spawnInterval;
		decayAge = decayAgeDefault;
		spawnsInPrivateWorld = false;
		linkOnSpawn = false;
		spawnBlocked = false;
	}

	/**
	 * The first node is the write node until a Write_point names another.
	 */
	public final void addNode(final Particle p) {
		if (count >= members.length) {
			members = java.util.Arrays.copyOf(members, count << 1);
		}
		members[count++] = p;
		p.cell = this;
		if (writeNode == null) {
			writeNode = p;
		}
	}

	public final int indexOf(final Particle p) {
		subIndex = count;
		while (--subIndex >= 0) {
			if (members[subIndex] == p) {
				return subIndex;
			}
		}
		return -1;
	}

	/**
	 * p leaves the creature; the last member takes its place, so member 0 changes. A read or write
	 * node that leaves is replaced by member 0.
	 */
	public final void removeNode(final Particle p) {
		subIndex = indexOf(p);
		if (subIndex < 0) {
			return;
		}
		// The last member fills the gap.
		members[subIndex] = members[--count];
		members[count] = null;
		p.cell = null;
		if (writeNode == p) {
			// The tape's points follow the creature's.
			writeNode = count > 0 ? members[0] : null;
			tape.writeNode = writeNode;
		}
		if (readNode == p) {
			readNode = count > 0 ? members[0] : null;
			tape.readNode = readNode;
		}
	}

	/**
	 * Every 16th frame while the profile is enabled: each link among the members mutates once.
	 */
	public final void refresh() {
		index = count;
		while (--index >= 0) {
			subIndex = members[index].forces.count;
			while (--subIndex >= 0) {
				link = members[index].forces.sticks[subIndex];
				// A link is visited from its pa end only, so it mutates once. Links to other
				// creatures are skipped.
				if (link.pa == members[index] && link.pb.cell == this) {
					link.mutate();
				}
			}
		}
	}

	/**
	 * Fission: instead of laying, the creature divides in two. The second half of its members
	 * becomes a new creature of the same world, with a copy of the tape and settings; the links
	 * between the halves lose their strength and are hidden, so the halves drift apart. Both start
	 * young.
	 */
	public final void onSpawnBlocked() {
		// A single member cannot divide.
		if (count < 2) {
			return;
		}
		Cell2 half = world.entities.allocate();
		half.world = world;
		half.copySettings(this);
		// For example, 5 members keep 3 and the new half gets 2.
		final int keep = (count + 1) >> 1;
		while (count > keep) {
			// Taking from the end means removeNode moves no other member.
			Particle p = members[count - 1];
			removeNode(p);
			half.addNode(p);
		}
		index = half.count;
		while (--index >= 0) {
			subIndex = half.members[index].forces.count;
			while (--subIndex >= 0) {
				link = half.members[index].forces.sticks[subIndex];
				// Moved members now belong to half, so cell == this marks a link that crosses the
				// two halves. Links within half are untouched.
				if (link.otherEnd(half.members[index]).cell == this) {
					link.undraw();
					link.strength = 0;
					link.visibility = 0;
				}
			}
		}
		age = 0;
		nextSpawn = spawnInterval;
	}

	/**
	 * Takes tape, timer, profile, kind and intervals from source; the age starts at zero.
	 */
	public final void copySettings(final Cell2 source) {
		// A cloned array, so the two tapes do not share data. The tape's read and write points are
		// not copied.
		tape.data = source.tape.data.clone();
		tape.count = source.tape.count;
		timer.frequency = source.timer.frequency;
		profile.enabled = source.profile.enabled;
		spawnsInPrivateWorld = source.spawnsInPrivateWorld;
		linkOnSpawn = source.linkOnSpawn;
		spawnBlocked = source.spawnBlocked;
		spawnInterval = source.spawnInterval;
		decayAge = source.decayAge;
		age = 0;
		nextSpawn = spawnInterval;
	}
}
