/**
 * A world's creatures: the first count cells are live; cells past count stay allocated and are
 * reused by allocate.
 */
public class EntityList {

	public Cell2[] cells = new Cell2[8];
	public int count = 0;
	public static int index, subIndex, memberIndex;
	public static Cell2 copy, emptied;
	public static Stick link;

	public final void clear() {
		count = 0;
	}

	/**
	 * Reuses or makes the cell at count, reset to a young creature, and leaves it at count - 1.
	 */
	public final Cell2 allocate() {
		if (count >= cells.length) {
			// Doubles the array. Cells already there are kept for reuse.
			cells = java.util.Arrays.copyOf(cells, count << 1);
		}
		if (cells[count] == null) {
			cells[count] = new Cell2();
		} else {
			cells[count].reset();
		}
		return cells[count++];
	}

	/**
	 * A copy of creature source in world: its members through world.addEntityCopy, the links among
	 * them, its read and write points, tape and settings. The copy starts young.
	 */
	public final Cell2 add(final Cell2 source, final World world) {
		copy = allocate();
		copy.world = world;
		copy.copySettings(source);
		index = 0;
		while (index < source.count) {
			// Members are copied in source order, so index i in the copy matches index i in
			// source. The read and write points and the links below rely on this.
			Particle p = world.addEntityCopy(source.members[index]);
			// A copy is neither burning nor the owner of a private world.
			p.flags &= ~0x1200ff;
			copy.addNode(p);
			index++;
		}
		// -1 when the node is null or not a member. The copy then keeps addNode's first member as
		// the write node, or null as the read node.
		memberIndex = source.indexOf(source.writeNode);
		if (memberIndex >= 0) {
			copy.writeNode = copy.members[memberIndex];
		}
		memberIndex = source.indexOf(source.readNode);
		if (memberIndex >= 0) {
			copy.readNode = copy.members[memberIndex];
		}
		copy.tape.writeNode = copy.writeNode;
		copy.tape.readNode = copy.readNode;
		index = 0;
		while (index < source.count) {
			subIndex = source.members[index].forces.count;
			while (--subIndex >= 0) {
				link = source.members[index].forces.sticks[subIndex];
				// Each link is copied once, from its first end, when both ends are members.
				memberIndex = source.indexOf(link.pb);
				if (link.pa == source.members[index] && memberIndex >= 0) {
					Stick s = world.physics.addLink();
					s.copy(copy.members[index], copy.members[memberIndex], link);
					// The stick goes on both ends' lists, as Physics.connect does.
					copy.members[index].addForce(s);
					copy.members[memberIndex].addForce(s);
					if (link == source.writeLink) {
						copy.writeLink = s;
					}
					if (link == source.readLink) {
						copy.readLink = s;
					}
				}
			}
			index++;
		}
		return copy;
	}

	/**
	 * p leaves its creature, its links and its world: the world of its creature, or the world being
	 * updated when it has none.
	 */
	public final void removeParticle(final Particle p) {
		// Read before removeNode, which sets p.cell to null.
		final World world = p.cell != null ? p.cell.world : Particle.world;
		removeNode(p);
		world.physics.detach(p);
		world.removeEntity(p);
	}

	/**
	 * p leaves its creature; a creature left empty leaves the list, the last live one taking its
	 * place.
	 */
	public final void removeNode(final Particle p) {
		emptied = p.cell;
		if (emptied == null) {
			return;
		}
		emptied.removeNode(p);
		if (emptied.count == 0) {
			index = count;
			while (--index >= 0) {
				if (cells[index] == emptied) {
					// The emptied cell stays just past count, so allocate reuses it.
					cells[index] = cells[--count];
					cells[count] = emptied;
					return;
				}
			}
		}
	}
}
