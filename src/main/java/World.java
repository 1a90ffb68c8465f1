/**
 * Holds a growable pool of particles, a Physics stick system and an EntityList of cells,
 * optionally tied to an owner particle. Each frame, simulate or update erases particles, moves
 * them, pushes them against the owner through applyCollision, steps the sticks, runs pairwise
 * collisions through the main world's resolvePairCollision, and then draws. Pool slots past
 * entityCount keep old Particle objects, which the add methods reuse through reset or copyFrom;
 * removal swaps the target with the last live slot. Static scratch fields (current, other, index,
 * loopIndex) are shared by all worlds, and collideAll passes each pair through current and other.
 */
public class World {
    public Physics physics;
    public EntityList entities;

    public static Hortensius32Fast rnd32 = new Hortensius32Fast();

    public static int velocityShift;

    static {
        // Positions and velocities carry 8 fractional bits; shifting right by 8 gives whole units.
        velocityShift = 8;
    }


	public Particle[] pool; // holds the entities
	public static Particle[] grownPool;
	public static Particle current; // temp var
	public static Particle other; // temp var
	public Particle owner; // fixed var

	public static int index, innerIndex, tmpA, tmpB;


	public static int radiusDiff, radiusDiffScaled, threshold, distSq, minDistSq;
	/**
	 * maxImpulse caps the minimum push that applyCollision enforces, at 1 << 24.
	 */
	public static int impulse, impulseBias = 0, minImpulse, maxImpulse = 1 << 24, shiftDiff;
	public static int loopIndex;
	public static boolean sameModel;

	/**
	 * The pool starts with one slot and grows by growStep, which is 256.
	 */
	public int entityCount = 0, poolCapacity = 1;
	public static int growStep = 256;

	public World()
	{		
		initArrays();
		reset(null);
	}

	public World(final Particle owner) {
            this.initArrays();
            this.reset(owner);
    }

	/**
	 * Starts with a one-slot pool and fresh physics and cell lists.
	 */
	public final void initArrays() {
		this.poolCapacity = 1;
		this.pool = new Particle[this.poolCapacity];
		this.physics = new Physics();
		this.entities = new EntityList();
	}

	/**
	 * Live counts drop to zero while pooled objects stay allocated.
	 */
	public final void reset(final Particle owner)
	{	

		this.owner = owner;

		this.entityCount = 0;

		this.physics.clear();

		this.entities.clear();
	}


	public final void clear() {
		reset(null);
	}

	public final Particle addEntity(final Particle cell) {
            if (this.entityCount >= this.poolCapacity) {
                grow();
            }
            if (this.pool[this.entityCount] == null) {
                current = new Particle(cell);
                this.pool[this.entityCount++] = current;
            } else {
                current = this.pool[this.entityCount++];
                current.copyFrom(cell);
            }
            return current;
        }
	
	/**
	 * Sticks are prepared and updated before particles move and drawn after them. Particles are
	 * erased, moved unless paused, and redrawn by postUpdate. Pair collisions run last.
	 */
	public void simulate() {
		if (Shoals.sticksEnabled) {
			Stick.world = this;
			physics.prepare();
			physics.updateSticks();
		}
		if (this.entityCount > 0) {
			eraseEntities();
			if (!Shoals.paused) {
				collide();
			}
		}
		if (Shoals.sticksEnabled) {
			physics.drawSticks();
		}
		if (this.entityCount > 0) {
			postUpdate();
		}
		if (Shoals.pairCollisions && !Shoals.paused) {
			collideAll();
		}
		
    }

	// private worlds only
	public final void update() {
		// With substeps nonzero, runs substeps + 1 passes of collide, sticks and pair collision
		// (substeps 2 gives 3 passes), then draws, then runs another substeps + 1 rounds of pair
		// collision. With substeps zero, each particle is erased, moved, pushed against the owner
		// and drawn in one reverse walk.
		Particle.world = this;
		if (Shoals.substeps != 0) {
			if (this.entityCount > 0) {
				eraseEntities();
			}
			int pass = 0;
			while (pass <= Shoals.substeps) {
				if (!Shoals.paused) {
					if (this.entityCount > 0) {
						collide();
					}
					if (Shoals.sticksEnabled) {
						Stick.world = this;
						physics.step();
					}
					if (Shoals.pairCollisions) {
						collideAll();
					}
				}
				pass++;
			}
			if (this.entityCount > 0) {
				postUpdate();
			}
			pass = 0;
			while (pass <= Shoals.substeps) {
				if (!Shoals.paused && Shoals.pairCollisions) {
					collideAll();
				}
				pass++;
			}
			return;
		}
		if (this.entityCount > 0) {
			loopIndex = this.entityCount;
			while (--loopIndex >= 0) {
				current = this.pool[loopIndex];
				Canvas.resetColor();
				current.erase();
				if (!Shoals.paused) {
					current.update();
					applyCollision();
				}
				current.draw();
			}
		}
		if (Shoals.sticksEnabled) {
			Stick.world = this;
			physics.step();
		}
		if (!Shoals.paused && Shoals.pairCollisions) {
			collideAll();
		}
	}

	/**
	 * Visits every unordered pair once, with i < j: 4 particles give 6 calls to
	 * resolvePairCollision.
	 */
	public void collideAll() {
		index = 0;
		while (index < this.entityCount - 1) {
			selectA();
			innerIndex = index + 1;
			while (innerIndex < this.entityCount) {
				selectB();
				Shoals.world.resolvePairCollision();
				innerIndex++;
			}
			index++;
		}
	}

	public final void selectA() {
		current = this.pool[index];
	}

	public final void selectB() {
		other = this.pool[innerIndex];
	}

	public void postUpdate() {
		// Resetting the remembered color forces the next draw to set its color again.
		Canvas.currentColor = -1;
		loopIndex = this.entityCount;
		while (--loopIndex >= 0) {
			this.pool[loopIndex].draw();
		}
	}

	public void eraseEntities() {
		loopIndex = 0;
		while (loopIndex < this.entityCount) {
			this.pool[loopIndex].erase();
			loopIndex++;
		}
	}

	public final void eraseAllEntities() {
		eraseEntities();
	}

	/**
	 * Walks in reverse. applyCollision reads the particle through the static current field, so
	 * that field must be set first.
	 */
	public void collide() {
		Particle.world = this;
		loopIndex = this.entityCount;
		while (--loopIndex >= 0) {
			current = this.pool[loopIndex];
			current.update();
			applyCollision();
		}
	}

	// ---------------------------------------------------------------

	public final Particle addBlankEntity() {
		// A null slot is filled with a new particle; otherwise the pooled object is reset, each
		// time with a fresh random value.
		if (this.entityCount >= this.poolCapacity) {
			grow();
		}

		if (this.pool[this.entityCount] == null) {
			// cells can be allocated on a per-need basis
				current = new Particle(0, 0, 0, rnd32.nextInt());
				this.pool[this.entityCount++] = current;
		} else {
			// or preallocated
				current = this.pool[this.entityCount++];
				current.reset(0, 0, 0, rnd32.nextInt());
		}
		return current;
	}

	/**
	 * size is both the size and the target size.
	 */
	public final Particle addEntityAt(final int x, final int y, final int z, final char color, final byte size, final byte growRate, final int flags) {
		// Same reuse pattern as addBlankEntity, followed by setting color, flags, size, target
		// size and grow rate.
		if (this.entityCount >= this.poolCapacity) {
			grow();
		}

		if (this.pool[this.entityCount] == null) {
			// cells can be allocated on a per-need basis
				current = new Particle(x, y, z, rnd32.nextInt());
				this.pool[this.entityCount++] = current;
		} else {
			// or preallocated
				current = this.pool[this.entityCount++];
				current.reset(x, y, z, rnd32.nextInt());
		}
    	        current.colour = color;
                current.flags = flags;
                current.setSizeAndTarget(size, size);
		current.setGrowRate(growRate);
		return current;
	}
	
	public final Particle addEntityCopy(final Particle cell) {
		// Copies the given particle's state into a new or reused slot; addEntity does the same.
		if (this.entityCount >= this.poolCapacity) {
			grow();
		}

		if (this.pool[this.entityCount] == null) {
			// cells can be allocated on a per-need basis
				current = new Particle(cell);
				this.pool[this.entityCount++] = current;
		} else {
			// or preallocated
				current = this.pool[this.entityCount++];
				current.copyFrom(cell);
		}
		return current;
	}

	/**
	 * Copies every current reference into an array 256 slots longer: capacity 1 becomes 257.
	 */
	public final void grow() {
		grownPool =
			new Particle[this.poolCapacity + growStep];
		index = this.poolCapacity;
		while (--index >= 0) {
			grownPool[index] = this.pool[index];
		}
		this.pool = grownPool;
		this.poolCapacity += growStep;
	}

	/**
	 * Reverse identity search; returns false and logs when the particle is not live.
	 */
	public boolean removeEntity(final Particle target) {
		index = this.entityCount;
		do {
			if (--index < 0) {
				log("Target entity not found!");
				return false;
			}
		} while (this.pool[index] != target);
		removeAt(index);
		return true;
	}

	/**
	 * Erases the particle and detaches its sticks, then swaps it with the last live slot. The
	 * other particles change order, and the removed object stays past entityCount for reuse.
	 */
	public void removeAt(final int index) {
		Canvas.resetColor();
		this.pool[index].erase();
		physics.detach(this.pool[index]);
		current = this.pool[index];
		this.pool[index] = this.pool[this.entityCount - 1];
		this.pool[--this.entityCount] = current;
	}

	/**
	 * Shifts before squaring so the products stay within int range; offsets of 3 and 4 whole units
	 * leave distSq at 25.
	 */
	public int distanceBetween(Particle a, Particle b) {
		int dx = (a.posX - b.posX) >> velocityShift;
		int dy = (a.posY - b.posY) >> velocityShift;
		int dz = (a.posZ - b.posZ) >> velocityShift;
		World.distSq = (dx * dx) + (dy * dy) + (dz * dz);

		return MathUtil.sqrt(World.distSq);
	}
	// ---------------------------------------------------------------

	public final int indexOf(final Particle target) {
		index = this.entityCount;
		do {
			if (--index < 0) {
				log("Entity not found...");
				return -1;
			}
		} while (this.pool[index] != target);
		return index;
	}

	// reset entities and reattach them to the world origin
	public final void resetPositions() {
		index = this.entityCount;
		while (--index >= 0) {
			current = this.pool[index];
			current.posX = this.owner.posX;
			current.posY = this.owner.posY;
			current.posZ = this.owner.posZ;
			current.velX = 0;
			current.velY = 0;
			current.velZ = 0;
		}
	}


	/**
	 * Resolves a collision between the current entity and the owner.
	 * Cheap per-axis rejections run before the distance is computed.
	 */
	public final void applyCollision() {
		// The radius difference is the allowed gap; threshold is half of it in fixed-point.
		radiusDiff = this.owner.radius - current.radius;
		radiusDiffScaled = radiusDiff << velocityShift;
		threshold = radiusDiffScaled >> 1;

		int difX = current.posX - this.owner.posX;
		int absX = difX < 0 ? -difX : difX;
		int difY = current.posY - this.owner.posY;
		int absY = difY < 0 ? -difY : difY;
		int difZ = current.posZ - this.owner.posZ;
		int absZ = difZ < 0 ? -difZ : difZ;
		// Inside the axis-aligned box of half the allowed gap, nothing happens.
		if (absY <= threshold && absX <= threshold && absZ <= threshold) {
			return;
		}

		// Outside sandbox mode, this returns whenever absX + absY is at most the scaled gap, a
		// diamond-shaped test that ignores Z.
		if (!Shoals.sandbox && radiusDiffScaled - absX >= absY) {
			return;
		}

		// Drops the fractional bits before squaring.
		int ax = absX >> velocityShift;
		int ay = absY >> velocityShift;
		int az = absZ >> velocityShift;
		World.distSq = (ax * ax) + (ay * ay) + (az * az);

		minDistSq = radiusDiff * radiusDiff;
		// Only particles at least radiusDiff units from the owner are pushed.
		if (World.distSq < minDistSq) {
			return;
		} // fast rejection

		sameModel = (current.cell == this.owner.cell) && (current.cell != null);

		World.distSq = MathUtil.sqrt(1 + World.distSq);

		// Dividing fixed-point offsets by a whole-unit distance gives a direction scaled by 256:
		// an X offset of 10 units (2560) at distance 10 gives 256.
		int dirX = difX / World.distSq;
		int dirY = difY / World.distSq;
		int dirZ = difZ / World.distSq;

		// relative velocity projected onto the collision axis
		impulse = ((current.velX - this.owner.velX) * dirX +
			(current.velY - this.owner.velY) * dirY +
			(current.velZ - this.owner.velZ) * dirZ) >> (velocityShift - 1);
		if (impulse > 0) {

			// At least the overshoot beyond radiusDiff, shifted 8 bits: distance 12 with
			// radiusDiff 10 gives 512, capped at maxImpulse.
			minImpulse = ((World.distSq - radiusDiff) << 8) + impulseBias;
			if (minImpulse > maxImpulse) {
				minImpulse = maxImpulse; // hard limit
			}
			if (impulse < minImpulse) {
				impulse = minImpulse;
			}

			// The push points back toward the owner.
			int pushX = -dirX * impulse;
			int pushY = -dirY * impulse;
			int pushZ = -dirZ * impulse;

			// Growth-rate difference splits twice the push between the two: with equal rates each
			// gets push >> 9 in opposite directions, and with current lower by 1 it gets half of
			// that while the owner gets one and a half times.
			shiftDiff = current.growRate - this.owner.growRate;
			if (shiftDiff < 0) {
				int partX = pushX >> -shiftDiff;
				int partY = pushY >> -shiftDiff;
				int partZ = pushZ >> -shiftDiff;

				current.velX += partX >> 9;
				current.velY += partY >> 9;
				current.velZ += partZ >> 9;

				this.owner.velX -= ((pushX << 1) - partX) >> 9;
				this.owner.velY -= ((pushY << 1) - partY) >> 9;
				this.owner.velZ -= ((pushZ << 1) - partZ) >> 9;
			}
			else {
				int partX = pushX >> shiftDiff;
				int partY = pushY >> shiftDiff;
				int partZ = pushZ >> shiftDiff;

				current.velX += ((pushX << 1) - partX) >> 9;
				current.velY += ((pushY << 1) - partY) >> 9;
				current.velZ += ((pushZ << 1) - partZ) >> 9;

				this.owner.velX -= partX >> 9;
				this.owner.velY -= partY >> 9;
				this.owner.velZ -= partZ >> 9;
			}

			// Two passes pull the velocities closer than one would.
			balanceVelocities();
			balanceVelocities();
		}
	}

	/**
	 * Each velocity becomes (14v + sum + 8) / 16. Current 160 and owner 0 give 150 and 10 after
	 * one call, and 141 and 19 after a second.
	 */
	public final void balanceVelocities() {
		// pull both velocities toward their common sum
		int difX = (current.velX + this.owner.velX + 8);
		int difY = (current.velY + this.owner.velY + 8);
		int difZ = (current.velZ + this.owner.velZ + 8);

		current.velX = (current.velX * 14 + difX) >> 4;
		current.velY = (current.velY * 14 + difY) >> 4;
		current.velZ = (current.velZ * 14 + difZ) >> 4;

		this.owner.velX = (this.owner.velX * 14 + difX) >> 4;
		this.owner.velY = (this.owner.velY * 14 + difY) >> 4;
		this.owner.velZ = (this.owner.velZ * 14 + difZ) >> 4;
	}

    public static void log(final String message) {
        System.out.println(message);
    }


}
