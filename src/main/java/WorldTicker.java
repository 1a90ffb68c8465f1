/**
 * Drives cell spawning and decay on every eighth frame. tick chooses tickSelected, which acts on a
 * single boundary cell when the camera passes a scroll bound, or tickAll, which walks every cell
 * of the main world. When a cell's age passes nextSpawn and the main world holds fewer than
 * maxSpawn cells, the cell is added to either the main world or a new private world built around a
 * fresh owner at its writeNode. State moves between steps through the static fields.
 */
public class WorldTicker {
	
	public static int maxSpawn; // max number of entities the playfield can sustain before generators go idle
	public static int index;
	public static Cell2 entity;
	public static Particle target;
	public static Stick link;
	public static int spawnThreshold;
	public static Particle          newEntity;
	public static World world;
	static {
		new Hortensius32Fast();
		// Read once at class initialization, so changing fewerSpawns later has no effect on this
		// limit.
		maxSpawn = Shoals.fewerSpawns ? 6 : 20;
		spawnThreshold = 5;
	}

	public static final void tick() {
		if (Shoals.edgeSpawning) {
			tickSelected();
		}
        else {
			tickAll();
		}
	}

	public static final void tickAll() {
		if ((Canvas.frameCount & 7) == 0) {
			index = Shoals.world.entities.count;
			while (--index >= 0) {
				entity = Shoals.world.entities.cells[index];
				// Age counts calls on the eighth frames only, so a spawnInterval of 4 means a
				// spawn about every 32 frames.
				if (entity.age++ > entity.nextSpawn) {
					entity.nextSpawn += entity.spawnInterval;
					if (Shoals.world.entities.count < maxSpawn && entity.world == Shoals.world) {
						if (entity.spawnsInPrivateWorld) {
							target = entity.writeNode;
							// The new owner appears at the writeNode position in the cell's world,
							// and acquire gives it a private world.
							newEntity = entity.world.addEntityAt(target.posX, target.posY, target.posZ, (char) 511, (byte) 96, (byte) 16, 100663296);
							newEntity.cell = null;
							newEntity.setSizeAndTarget((byte) 30, (byte) 96);
							newEntity.kill();
							world = Spawner.acquire(newEntity);
						} else {
							world = Shoals.world;
						}
						if (!entity.spawnBlocked) {
							world.entities.add(entity, world);
							if (entity.spawnsInPrivateWorld) {
								// Moves the private world's particles onto the new owner.
								world.resetPositions();
							}
							if (entity.linkOnSpawn) {
								// Joins the new owner and the writeNode with a stick.
								link = entity.world.physics.connect(newEntity, target, 40, 200, 255, 0);
								link.reset(16, 32);
							}
						} else {
							entity.onSpawnBlocked();
						}
					}
				}
				// Past decayAge, while the main world has more than 5 cells, the cell's first
				// member is removed on each such tick.
				if (entity.age > entity.decayAge) {
					if (Shoals.world.entities.count > spawnThreshold) { 
						if (entity.world == Shoals.world) {
							target = entity.members[0];
							Shoals.world.entities.removeParticle(target);
						}
					}
				}
			}
		}
	}

	public static final void tickSelected() {
		if ((Canvas.frameCount & 7) == 0) {

			entity = null;

			Shoals.world.updateCameraCenter();

			// Later checks override earlier ones, so bottommost wins over rightmost, which wins
			// over topmost and then leftmost.
			if (GameWorld.cameraX < CameraBounds.scrollLeft) {
				if (GameWorld.leftmost != null) {
					entity = GameWorld.leftmost.cell;
				}
			}

			if (GameWorld.cameraY < CameraBounds.scrollLeft) {
				if (GameWorld.topmost != null) {
					entity = GameWorld.topmost.cell;
				}
			}

			if (GameWorld.cameraX > CameraBounds.scrollRight) {
				if (GameWorld.rightmost != null) {
					entity = GameWorld.rightmost.cell;
				}
			}

			if (GameWorld.cameraY > CameraBounds.scrollRight) {
				if (GameWorld.bottommost != null) {
					entity = GameWorld.bottommost.cell;
				}
			}

			if (entity == null) { // no edge cell selected: tick every cell
				tickAll();
			} else {
				// Uses the same spawn steps as tickAll for the chosen cell alone; no decay check
				// runs on this path.
				if (entity.age++ > entity.nextSpawn) {
					entity.nextSpawn += entity.spawnInterval;
					if (Shoals.world.entities.count < maxSpawn && entity.world == Shoals.world) {
						if (entity.spawnsInPrivateWorld) {
							target = entity.writeNode;
							newEntity = entity.world.addEntityAt(target.posX, target.posY, target.posZ, (char) 511, (byte) 96, (byte) 16, 100663296);
							newEntity.cell = null;
							newEntity.setSizeAndTarget((byte) 30, (byte) 96);
							newEntity.kill();
							world = Spawner.acquire(newEntity);
						} else {
							world = Shoals.world;
						}
						if (!entity.spawnBlocked) {
							world.entities.add(entity, world);
							if (entity.spawnsInPrivateWorld) {
								world.resetPositions();
							}
							if (entity.linkOnSpawn) {
								link = entity.world.physics.connect(newEntity, target, 40, 200, 255, 0);
								link.reset(16, 32);
							}
						} else {
							entity.onSpawnBlocked();
						}
					}
				}
			}
		}
	}
}
