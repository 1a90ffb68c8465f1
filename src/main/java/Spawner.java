/**
 * Keeps a growable static pool of private worlds, each tied to an owner particle. init builds text
 * worlds from level data, and acquire reuses or creates the next slot and marks its owner.
 * updateAll and renderAll drive every active world. transferEntities moves one world's particles,
 * sticks and cells into another and then releases it, swapping it out of the active range. The
 * shared static cursors (index, tempWorld, foundWorld) are overwritten by nested calls such as
 * findWorld and release, so these methods must not be interleaved.
 */
public class Spawner {

	public static World[] worlds;
	public static World[] grownWorlds;
	public static int capacity = 16;
	public static int count = 0;
	
	public static World world, foundWorld, tempWorld;
	public static Particle tempEntity, entity;
	public static Stick link;
	public static int                   index;
	public static Cell2 tempCell;


	/**
	 * Reallocates the array at the current capacity, so worlds pooled earlier are dropped. Level
	 * 17 builds four worlds from levels 4, 9, 8 and 5; any other level builds three from its own
	 * data.
	 */
	public static final void init() {
		worlds = new World[capacity];
		count = 0;
		if (Shoals.sandbox || Shoals.noTextWorlds) {
			return;
		}
		if (Shoals.level != 17) {
			buildTextWorld(Shoals.world.getLevelData(Shoals.level));
			buildTextWorld(Shoals.world.getLevelData(Shoals.level));
			buildTextWorld(Shoals.world.getLevelData(Shoals.level));
		} else {
			buildTextWorld(Shoals.world.getLevelData(4));
			buildTextWorld(Shoals.world.getLevelData(9));
			buildTextWorld(Shoals.world.getLevelData(8));
			buildTextWorld(Shoals.world.getLevelData(5));
		}
	}

	public static final void buildTextWorld(final String text) {
		// The owner is added to the main world first, then acquire ties a private world to it, and
		// the parsed text plus three more particles go into that private world.
		tempEntity = Shoals.world.addEntityAt(10000, 10000, 10000, (char) 511, (byte) 96, (byte) 15, 369098752);
		world = acquire(tempEntity);
		Renderer.parseString(text, world, 0, 0, 256);
		world.addEntityAt(200, 100, 100, (char) 127, (byte) 10, (byte) 18, 100663296);
		world.addEntityAt(100, 200, 100, (char) 127, (byte) 13, (byte) 17, 100663296);
		world.addEntityAt(100, 100, 200, (char) 127, (byte) 20, (byte) 16, 100663296);
	}

	public static final void clearAll() {
		index = 0;
		while (index < count) {
			worlds[index].clear();
			index++;
		}
		count = 0;
	}

	public static final World acquire(final Particle owner) {
		// Grows one slot at a time, copying the capacity - 1 existing references.
		if (count >= capacity) {
			capacity++;
			grownWorlds = new World[capacity];
			index = 0;
			while (index < capacity - 1) {
				grownWorlds[index] = worlds[index];
				index++;
			}
			worlds = grownWorlds;
		}
		// Slots past count still hold released worlds, which are reset and reused instead of
		// reallocated.
		if (worlds[count] == null) {
			worlds[count] = new World(owner);
		} else {
			worlds[count].reset(owner);
		}
		// Sets bit 17 (131072) on the owner's flags.
		owner.flags |= 131072;
		return worlds[count++];
	}

	public static final void updateAll() {
		index = 0;
		while (index < count) {
			worlds[index].update();
			index++;
		}
	}

	public static final void renderAll() {
		index = 0;
		while (index < count) {
			worlds[index].simulate();
			index++;
		}
	}

	/**
	 * Linear identity search over the active range; logs and returns null when no world has this
	 * owner.
	 */
	public static final World findWorld(final Particle owner) {
		index = 0;
		while (index < count) {
			tempWorld = worlds[index];
			if (tempWorld.owner == owner) {
				return tempWorld;
			}
			index++;
		}
		log("Couldn\'t find the PrivateWorld associated with this entity :-(");
		return null;
	}

	public static final void transferEntities(final Particle owner, final World destination) {
		foundWorld = findWorld(owner);
		// Particles are erased from the screen before they change worlds.
		foundWorld.eraseAllEntities();
		if (foundWorld.entityCount > 0) {
			index = 0;
			while (index < foundWorld.entityCount) {
				if (destination.entityCount >= destination.poolCapacity) {
					destination.grow();
				}
				entity = foundWorld.pool[index];
				// Swapping rather than copying sends the destination's spare pooled object back
				// into the source pool, so no Particle object is lost.
				foundWorld.pool[index] = destination.pool[destination.entityCount];
				destination.pool[destination.entityCount++] = entity;
				index++;
			}
		}
		if (foundWorld.physics.count > 0) {
			index = 0;
			while (index < foundWorld.physics.count) {
				if (destination.physics.count >= destination.physics.capacity) {
					destination.physics.grow();
				}
				link = foundWorld.physics.sticks[index];
				// Sticks move the same way, growing the destination's stick array when it is full.
				foundWorld.physics.sticks[index] = destination.physics.sticks[destination.physics.count];
				destination.physics.sticks[destination.physics.count++] = link;
				index++;
			}
		}
		swapEntities(foundWorld, destination);
		release(foundWorld);
	}

	// Moves each cell of current into a new slot of target; the slot's previous cell takes its place in current
	public static final void swapEntities(final World current, final World target) {
		// Walks from the end. Each allocate appends a slot to target, and the cell previously in
		// that slot moves into current at index; both world pointers are updated to match.
		index = current.entities.count;
		while (--index >= 0) {
			tempCell = target.entities.allocate();
			tempCell.world = current;
			current.entities.cells[index].world = target;
			target.entities.cells[target.entities.count - 1] = current.entities.cells[index];
			current.entities.cells[index] = tempCell;
		}
	}

	/**
	 * Searches from the top of the active range down; returns -1 after logging when absent.
	 */
	public static final int indexOf(final World target) {
		index = count;
		do {
			if (--index < 0) {
				log("PRIVATE WORLD NOT FOUND!!!");
				return -1;
			}
		} while (worlds[index] != target);
		return index;
	}

	/**
	 * Swaps the released world into the last active slot and shrinks count, keeping the object for
	 * acquire to reuse; the order of active worlds changes.
	 */
	public static final void release(final World released) {
		index =
			indexOf(released);
		tempWorld = worlds[index];
		worlds[index] = worlds[count - 1];
		worlds[--count] = tempWorld;
	}

	public static void log(final String message) {
		System.out.println(message);
	}

}
