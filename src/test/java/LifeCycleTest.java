/*
 * Checks how creatures reproduce and die over frames. It covers copies spawned into the main
 * world, eggs in private worlds that later hatch, egg links to the write node, retirement one
 * member at a time, fission, and link targets changing under a mutation rate. Creatures are held
 * in the main world's entities list, and setting nextSpawn to 1 << 30 postpones any further spawn.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class LifeCycleTest {

	@Test
	public void creaturesSpawnCopiesOfThemselves() {
		Sim.start("7");
		int particles = Shoals.world.entityCount, links = Shoals.world.physics.count;
		// The first spawn is due after 32 ticks of 8 frames.
		Sim.frames(300);
		// Each of level 7's three creatures has copied itself once, adding three creatures of 29
		// particles plus new links. Each copy is younger than the original.
		assertEquals(6, Shoals.world.entities.count);
		assertEquals(particles + 3 * 29, Shoals.world.entityCount);
		assertTrue(Shoals.world.physics.count > links);
		Cell2 copy = Shoals.world.entities.cells[5];
		assertEquals(29, copy.count);
		assertSame(Shoals.world, copy.world);
		assertTrue(copy.age < Shoals.world.entities.cells[0].age);
	}

	@Test
	public void eggsHatchIntoTheMainWorld() {
		Sim.start("8");
		// The first spawn is due on the 34th tick, at frame 272.
		Sim.frames(280);
		// Each of the three creatures laid an egg that owns a private world holding its copy.
		assertEquals(6, Spawner.count);
		World egg = Spawner.worlds[5];
		assertEquals(17, egg.entityCount);
		assertEquals(1, egg.entities.count);
		assertTrue((egg.owner.flags & 0x100000) != 0);
		Particle member = egg.pool[3];
		Cell2 creature = egg.entities.cells[0];
		for (int i = 0; i < 3; i++) {
			Shoals.world.entities.cells[i].nextSpawn = 1 << 30;
		}
		Sim.frames(260);
		// After hatching, the egg's world is gone, its creature and members belong to the main
		// world, and the egg's owner has been removed.
		assertEquals(3, Spawner.count);
		assertEquals(-1, Spawner.indexOf(egg));
		assertEquals(6, Shoals.world.entities.count);
		assertTrue(Shoals.world.indexOf(member) >= 0);
		assertSame(Shoals.world, creature.world);
		assertEquals(-1, Shoals.world.indexOf(egg.owner));
	}

	@Test
	public void attachedEggsAreLinkedToTheWriteNode() {
		Sim.start("0");
		Sim.frames(280);
		Particle egg = null;
		for (int i = 0; i < Spawner.count; i++) {
			if ((Spawner.worlds[i].owner.flags & 0x100000) != 0) {
				egg = Spawner.worlds[i].owner;
			}
		}
		assertEquals(1, egg.forces.count);
		Stick link = egg.forces.sticks[0];
		assertSame(egg, link.pa);
		// The egg's single link runs from the egg to a particle that is its creature's write node.
		assertNotNull(link.pb.cell);
		assertSame(link.pb, link.pb.cell.writeNode);
	}

	@Test
	public void oldCreaturesRetireMemberByMember() {
		Sim.start("7");
		Sim.frames(300);
		EntityList list = Shoals.world.entities;
		for (int i = 0; i < list.count; i++) {
			list.cells[i].nextSpawn = 1 << 30;
		}
		Cell2 old = list.cells[0];
		old.decayAge = 0;
		int particles = Shoals.world.entityCount;
		// With decayAge at 0, one member leaves every 8 frames. Ten ticks take 10 of the 29
		// members, and 19 more ticks empty the creature and drop it, leaving 5 creatures.
		Sim.frames(8 * 10);
		assertEquals(29 - 10, old.count);
		assertEquals(particles - 10, Shoals.world.entityCount);
		Sim.frames(8 * 19);
		assertEquals(0, old.count);
		assertEquals(5, list.count);
		for (int i = 0; i < list.count; i++) {
			assertNotSame(old, list.cells[i]);
		}
	}

	@Test
	public void fissionCreaturesDivide() {
		Sim.start("3");
		int particles = Shoals.world.entityCount;
		Sim.frames(280);
		assertEquals(6, Shoals.world.entities.count);
		// Dividing keeps the particle count the same but adds a creature. The new half holds 4
		// members, all pointing back to it, and is blocked from spawning.
		assertEquals(particles, Shoals.world.entityCount);
		Cell2 half = Shoals.world.entities.cells[5];
		assertEquals(4, half.count);
		assertTrue(half.spawnBlocked);
		for (int i = 0; i < half.count; i++) {
			assertSame(half, half.members[i].cell);
		}
	}

	@Test
	public void enabledProfilesRefreshTheirLinks() {
		Sim.start("10");
		int saved = Shoals.targetRate;
		Shoals.targetRate = 1024;
		try {
			// Creature 1's profile is disabled, so with the rate raised to 1024 only links of the
			// other creatures may change target.
			Shoals.world.entities.cells[1].profile.enabled = false;
			int[] targets = new int[Shoals.world.physics.count];
			for (int i = 0; i < targets.length; i++) {
				targets[i] = Shoals.world.physics.sticks[i].target;
			}
			Sim.frames(64);
			int changed = 0;
			for (int i = 0; i < targets.length; i++) {
				Stick s = Shoals.world.physics.sticks[i];
				if (s.target != targets[i]) {
					changed++;
					assertNotSame(Shoals.world.entities.cells[1], s.pa.cell);
				}
			}
			assertTrue(changed > 0);
		} finally {
			Shoals.targetRate = saved;
		}
	}
}
