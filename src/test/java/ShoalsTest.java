/*
 * Starts level 0 without a window through Sim, checks how many entities, physics bodies, spawners
 * and worlds setup created, then runs 30 frames and checks agent movement, bounds and drawing.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ShoalsTest {

	@Test
	public void levelZeroStartsAndRuns() {
		Sim.start("0");
		GameWorld world = Shoals.world;
		// Three copies of the level's 12 agents, the leader's creature and three text-world owners.
		assertEquals(12 * 3 + 1 + 3, world.entityCount);
		assertEquals(20 * 3, world.physics.count);
		assertEquals(3, world.entities.count);
		assertEquals(1, GameWorld.extraCount);
		assertEquals(3, Spawner.count);
		assertEquals(12 + 3, Spawner.worlds[0].entityCount);
		int[] x = new int[world.entityCount];
		for (int i = 0; i < x.length; i++) {
			// Folds both coordinates into one number, so a move along either axis will usually
			// change it.
			x[i] = world.pool[i].posX + 7 * world.pool[i].posY;
		}
		Sim.frames(30);
		int moved = 0;
		for (int i = 0; i < x.length; i++) {
			Particle p = world.pool[i];
			if (p.posX + 7 * p.posY != x[i]) {
				moved++;
			}
			// The limits are the 640 by 480 screen shifted left by 8.
			assertTrue(p.posX >= 0 && p.posX < 640 << 8 && p.posY >= 0 && p.posY < 480 << 8);
		}
		assertTrue(moved > x.length / 2);
		assertTrue(Sim.lit(0, 0, 640, 480) > 1000);
	}
}
