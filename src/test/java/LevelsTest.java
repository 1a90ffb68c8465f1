/*
 * Checks level setup and the settings that change a running world. It covers particle counts for
 * each level and the pendingUpdate codes that rebuild the world, clear caches or empty it between
 * frames. It also covers grid against brute-force collisions, the tracking camera, extra passes
 * and substeps, the simple, sandbox and text-free modes, and direct calls that resize counts and
 * particles. The tests share static Shoals and GameWorld settings, so each one switches off what
 * it turned on.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class LevelsTest {

	private static int agents(int level) {
		// Counts the occurrences of "Agent " in the level text. split with limit -1 keeps trailing
		// empty pieces, so n occurrences always give n + 1 pieces.
		return Shoals.world.getLevelData(level).split("Agent ", -1).length - 1;
	}

	@Test
	public void everyLevelSetsUpAndRuns() {
		for (int level = 0; level <= 34; level++) {
			Sim.start("" + level);
			// Each level holds three copies of its agents plus 1 + 3 particles, so level 15 with 2
			// agents expects 3 * 2 + 4 = 10. Level 17 instead holds the agents of levels 3, 5, 9
			// and 4 once each, plus 1 + 4.
			int expected = level == 17 ? agents(3) + agents(5) + agents(9) + agents(4) + 1 + 4 : 3 * agents(level) + 1 + 3;
			assertEquals("level " + level, expected, Shoals.world.entityCount);
			Sim.frames(20);
			assertTrue(Shoals.world.entityCount > 0);
		}
		Sim.start("0");
		int plain = Shoals.world.entityCount;
		Shoals.extendedMode = true;
		// pendingUpdate 1 rebuilds the level on the next frame. With extendedMode on, it adds
		// three copies of level 31's agents and one copy each of levels 32 and 33.
		Shoals.pendingUpdate = 1;
		Sim.frames(1);
		assertEquals(plain + 3 * agents(31) + agents(32) + agents(33), Shoals.world.entityCount);
		Shoals.extendedMode = false;
	}

	@Test
	public void pendingUpdatesApplyBetweenFrames() {
		Sim.start("7");
		Sim.frames(300);
		Shoals.pendingUpdate = 1;
		Sim.frames(1);
		assertEquals(0, Shoals.pendingUpdate);
		// Rebuilding resets level 7 to its three creatures: 3 * 29 + 4 particles and 3 entries in
		// entities.
		assertEquals(3 * 29 + 1 + 3, Shoals.world.entityCount);
		assertEquals(3, Shoals.world.entities.count);

		// Code 3 empties the image cache, so both the cached image for size 20 and Particle.image
		// end up null.
		Shoals.pendingUpdate = 3;
		Particle.images[20] = Particle.render(20);
		Particle.image = Particle.images[20];
		Canvas.showSplash = false;
		Sim.frames(1);
		assertNull(Particle.images[20]);
		assertNull(Particle.image);

		// Code 2 empties the main world, the extras and the spawner worlds. The frames after it
		// must still run with nothing in them.
		Shoals.pendingUpdate = 2;
		Sim.frames(1);
		assertEquals(0, Shoals.world.entityCount);
		assertEquals(0, GameWorld.extraCount);
		assertEquals(0, Spawner.count);
		Sim.frames(3);
	}

	@Test
	public void gridAndBruteForcePushTheSamePairApart() {
		int[] velocities = new int[2];
		for (boolean brute : new boolean[] {false, true}) {
			Sim.start("40");
			Sim.frames(1);
			GameWorld world = Shoals.world;
			Particle a = world.pool[0], b = world.pool[1];
			a.posX = 300 << 8;
			a.posY = 300 << 8;
			a.posZ = 0;
			b.posX = 305 << 8;
			b.posY = 300 << 8;
			b.posZ = 0;
			// The leader starts at a random place; on the top edge it can't reach the pair.
			world.extras[0].posY = 0;
			a.velX = 100;
			b.velX = -100;
			a.velY = b.velY = 0;
			Shoals.bruteForce = brute;
			world.resolveGridCollisions();
			Shoals.bruteForce = false;
			assertTrue(a.velX < 0 && b.velX > 0);
			// The second pass, with brute force, must give exactly the velocities the grid pass
			// left.
			if (brute) {
				assertEquals(velocities[0], a.velX);
				assertEquals(velocities[1], b.velX);
			}
			velocities[0] = a.velX;
			velocities[1] = b.velX;
		}
	}

	@Test
	public void trackingModeRespawnsAParticleLeftBehind() {
		Sim.start("15");
		Shoals.trackingMode = true;
		Shoals.pendingUpdate = 1;
		Sim.frames(2);
		assertEquals(0, GameWorld.extraCount);
		GameWorld world = Shoals.world;
		world.addExtraEntity();
		world.extras[0].posX = 600 << 8;
		// Level with the centre, so no particle is respawned for the camera's height.
		world.extras[0].posY = 240 << 8;
		world.extras[0].velX = 0;
		Particle behind = world.entities.cells[0].members[0];
		behind.posX = 10 << 8;
		behind.velX = -300;
		Particle ahead = world.entities.cells[1].members[0];
		ahead.posX = 630 << 8;
		world.updateCameraBounds();
		assertSame(behind, GameWorld.leftmost);
		// The particle left behind has its velocity zeroed, and the camera shifts by a quarter of
		// the gap between the right bound and the rightmost particle.
		assertEquals(0, behind.velX);
		assertEquals((CameraBounds.right - GameWorld.rightmost.posX) >> 2, GameWorld.camDeltaX);
		assertTrue(GameWorld.camDeltaX < 0);
		// The camera past the left and top bounds leaves behind the particles beyond the right
		// and bottom marks.
		world.extras[0].posX = 40 << 8;
		world.extras[0].posY = 20 << 8;
		for (int i = 0; i < world.entityCount; i++) {
			// Clamps every particle inside the right and bottom bounds, so only right and low lie
			// beyond them.
			world.pool[i].posX = Math.min(world.pool[i].posX, CameraBounds.right);
			world.pool[i].posY = Math.min(world.pool[i].posY, CameraBounds.bottom);
		}
		Particle right = world.entities.cells[1].members[1], low = world.entities.cells[2].members[0];
		right.posX = 630 << 8;
		right.velX = -300;
		low.posY = 470 << 8;
		low.velY = -300;
		world.updateCameraBounds();
		assertEquals(0, right.velX);
		assertEquals(0, low.velY);
		Shoals.trackingMode = false;
	}

	@Test
	public void extraPassesAndSubstepsRepeatTheSteps() {
		Sim.start("40");
		Sim.frames(1);
		// Each step grows a particle by one toward its target size.
		Particle main = Shoals.world.pool[0], extra = Shoals.world.extras[0], inText = Spawner.worlds[0].pool[0];
		main.setSizeAndTarget((byte) 10, (byte) 30);
		extra.setSizeAndTarget((byte) 10, (byte) 30);
		inText.setSizeAndTarget((byte) 10, (byte) 30);
		Shoals.extraPasses = 2;
		Shoals.substeps = 2;
		Shoals.pairCollisions = true;
		try {
			Sim.frames(1);
		} finally {
			Shoals.extraPasses = 0;
			Shoals.substeps = 0;
			Shoals.pairCollisions = false;
		}
		// Two extra passes with two substeps give three steps in the frame, growing the size from
		// 10 to 13. This holds alike for a main-world particle, an extra and a text-world
		// particle.
		assertEquals(13, main.size);
		assertEquals(13, extra.size);
		assertEquals(13, inText.size);
	}

	@Test
	public void modesChangeTheWorld() {
		Shoals.simpleMode = true;
		Sim.start("15");
		Shoals.simpleMode = true;
		Shoals.pendingUpdate = 1;
		Sim.frames(1);
		assertEquals(1600, Particle.maxSpeed);
		assertEquals(0, GameWorld.thrust);
		Shoals.simpleMode = false;
		Shoals.sandbox = true;
		Shoals.pendingUpdate = 1;
		Sim.frames(1);
		Shoals.sandbox = false;
		assertEquals(16000, Particle.maxSpeed);
		assertEquals(0, Spawner.count);
		Shoals.noTextWorlds = true;
		Shoals.pendingUpdate = 1;
		Sim.frames(1);
		Shoals.noTextWorlds = false;
		assertEquals(0, Spawner.count);
		// Without text worlds, level 15 drops from 10 particles to 3 * 2 + 1.
		assertEquals(3 * 2 + 1, Shoals.world.entityCount);

		// Particles of different creatures pass through each other when only owners collide.
		Particle a = Shoals.world.entities.cells[0].members[0], b = Shoals.world.entities.cells[1].members[0];
		// resolvePairCollision reads its pair from the static World.current and World.other, set
		// here to two particles 5 pixels apart and closing.
		World.current = a;
		World.other = b;
		a.posX = b.posX - (5 << 8);
		a.posY = b.posY;
		a.velX = 100;
		b.velX = -100;
		Shoals.ownerCollisionsOnly = true;
		Shoals.world.resolvePairCollision();
		Shoals.ownerCollisionsOnly = false;
		// With ownerCollisionsOnly on, particles of the two creatures pass through, so velX stays
		// 100. Without it, the same call slows a.
		assertEquals(100, a.velX);
		Shoals.world.resolvePairCollision();
		assertTrue(a.velX < 100);
	}

	@Test
	public void countsTintsAndDistances() {
		Sim.start("15");
		Sim.frames(1);
		GameWorld world = Shoals.world;
		GameWorld.targetEntityCount = 20;
		GameWorld.targetExtraCount = 3;
		world.adjustEntityCount();
		world.adjustExtraCount();
		assertEquals(20, world.entityCount);
		assertEquals(3, GameWorld.extraCount);
		// New extras take the same size, and lowering the targets removes particles down to the
		// exact counts.
		assertEquals(world.extras[0].size, world.extras[2].size);
		GameWorld.targetEntityCount = 5;
		GameWorld.targetExtraCount = 1;
		world.adjustEntityCount();
		world.adjustExtraCount();
		assertEquals(5, world.entityCount);
		assertEquals(1, GameWorld.extraCount);
		world.addLevelCreature();
		assertEquals(5 + 2, world.entityCount);
		Particle.images[12] = Particle.render(12);
		world.setEntityPad((byte) 12);
		assertEquals(12, world.pool[3].size);
		// setEntityPad resizes the pool particles and drops the cached image for the new size.
		assertNull(Particle.images[12]);
		world.setEntityRadius((byte) 60);
		assertEquals(60, world.extras[0].size);
		Particle a = new Particle(0, 0, 0, 0), b = new Particle(30 << 8, 40 << 8, 99 << 8, 0);
		// A dx of 30 and a dy of 40 pixels give 50; b's depth of 99 pixels does not enter the
		// distance.
		assertEquals(50, world.distanceBetween(a, b));
		// Off the edge, where none of the world's other particles can push the pair.
		a.posX = -1000 << 8;
		a.posY = 100 << 8;
		b.posX = -990 << 8;
		b.posY = 100 << 8;
		b.posZ = 0;
		a.velX = 100;
		// Overwrites pool slots 0 and 1 so that collideAllPairs meets the pair.
		world.pool[0] = a;
		world.pool[1] = b;
		world.collideAllPairs();
		assertTrue(a.velX < 100 && b.velX > 0);
	}
}
