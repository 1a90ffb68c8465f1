/*
 * Checks links (Stick) and the effects around them. It covers a burning creature that turns into
 * sparks, a link that snaps when overstretched, oscillating rest lengths, damping and slip,
 * relaxing toward a target, and mutation bounds. It also checks exact erasing in each draw mode
 * and node style, and the spark pools freeing their slots. Several tests call Stick methods
 * directly on particles made by at, with Stick.world set to null.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class LinksTest {

	/**
	 * Places a particle at pixel (x, y), stored in 256ths, at depth 0.
	 */
	private static Particle at(int x, int y) {
		return new Particle(x << 8, y << 8, 0, 0);
	}

	private static void stopSpawning() {
		for (int i = 0; i < Shoals.world.entities.count; i++) {
			Shoals.world.entities.cells[i].nextSpawn = 1 << 30;
		}
	}

	@Test
	public void aBurningCreatureGoesUpInSparks() {
		Sim.start("3");
		stopSpawning();
		Cell2 creature = Shoals.world.entities.cells[0];
		int particles = Shoals.world.entityCount, links = Shoals.world.physics.count;
		// Killing one member burns the whole creature. The loop runs until the creature is empty,
		// for at most 1000 frames, and notes the most sparks alive at once.
		creature.members[0].kill();
		int mostSparks = 0;
		for (int frame = 0; frame < 1000 && creature.count > 0; frame++) {
			Sim.frames(1);
			mostSparks = Math.max(mostSparks, SparkPool.count);
		}
		assertEquals(0, creature.count);
		assertEquals(2, Shoals.world.entities.count);
		assertEquals(particles - 8, Shoals.world.entityCount);
		// Level 3's creature held 8 particles and 20 links, and none of the remaining links
		// belongs to it.
		assertEquals(links - 20, Shoals.world.physics.count);
		for (int i = 0; i < Shoals.world.physics.count; i++) {
			assertNotSame(creature, Shoals.world.physics.sticks[i].pa.cell);
		}
		assertTrue(mostSparks > 0);
		assertTrue(Sparkler.count > 0);
		// A further 100 frames let every spark and sparkle expire.
		Sim.frames(100);
		assertEquals(0, SparkPool.count);
		assertEquals(0, Sparkler.count);
	}

	@Test
	public void anOverstretchedLinkSnapsOnce() {
		// Each creature of level 15 is two agents joined by one link.
		Sim.start("15");
		stopSpawning();
		Stick link = Shoals.world.physics.sticks[0];
		// Moves the second end 300 pixels away, on whichever side keeps it within the 640-pixel
		// width.
		link.pb.posX = link.pa.posX < 320 << 8 ? link.pa.posX + (300 << 8) : link.pa.posX - (300 << 8);
		link.pb.posY = link.pa.posY;
		int worlds = Spawner.count;
		Sim.frames(1);
		assertEquals(0, link.strength);
		assertEquals(0, link.visibility);
		assertTrue((link.pa.flags & 0x20000) != 0 && (link.pb.flags & 0x20000) != 0);
		// Snapping zeroes strength and visibility, sets flag 0x20000 on both ends and adds two
		// worlds. It happens only once, so five more frames add no further worlds.
		assertEquals(worlds + 2, Spawner.count);
		Sim.frames(5);
		assertEquals(worlds + 2, Spawner.count);
	}

	@Test
	public void oscillatingLinksSwingWithTheTimer() {
		Sim.start("40");
		Cell2 creature = new Cell2();
		Particle a = at(100, 100), b = at(130, 100);
		creature.addNode(a);
		Stick link = new Stick(a, b, 30, 100, 255, 0x40000000);
		link.twist = 10;
		Stick.world = null;
		// Phase 0: the sine is 0 and the ends rest at the link's length.
		Canvas.frameCount = 0;
		link.constrain();
		assertEquals(0, a.velX);
		// A quarter turn later the rest length is 40, so the ends are pushed apart.
		Canvas.frameCount = 32;
		link.constrain();
		assertTrue(a.velX < 0 && b.velX > 0);
		// A twist past the length would give a negative rest length; it is held at zero, so the
		// pull is that of a link of length 0: (30 * 274 + 512) >> 10 = 8.
		a.velX = 0;
		b.velX = 0;
		link.twist = 100;
		Canvas.frameCount = 96;
		link.constrain();
		// A pull of 8 pixels is 8 * 256 in the 256ths that velocities use, given equally and
		// oppositely to the two ends.
		assertEquals(8 * 256, a.velX);
		assertEquals(-8 * 256, b.velX);
	}

	@Test
	public void dampingIsCappedAtDamp() {
		Sim.start("40");
		Stick.world = null;
		Particle a = at(100, 100), b = at(140, 100);
		// Closing at 1600 a frame: dn = -100, and strength 400 damps by damp (30), not by 50:
		// (10 * 1094 - 100 * 30 + 512) >> 10 = 8, where 50 would give 6.
		b.velX = -1600;
		Stick link = new Stick(a, b, 30, 400);
		link.constrain();
		assertEquals(8 * 256, a.velX);
		// b keeps its closing velocity and receives the opposite push.
		assertEquals(-1600 - 8 * 256, b.velX);
	}

	@Test
	public void slipDampsSidewaysMotion() {
		Sim.start("40");
		Shoals.slipEnabled = true;
		try {
			for (boolean threeD : new boolean[] {false, true}) {
				Shoals.slip3d = threeD;
				Particle a = at(100, 100), b = at(140, 100);
				a.velY = 1000;
				a.velX = 50;
				Stick link = new Stick(a, b, 40, 100, 255, 0x20000000);
				// In both 2D and 3D slip, the sideways velocity is reduced without reversing its
				// sign.
				link.applyForce(a);
				assertTrue(a.velY < 1000 && a.velY >= 0);
				// Without the flag nothing changes.
				Particle c = at(100, 100);
				c.velY = 1000;
				new Stick(c, b, 40, 100).applyForce(c);
				assertEquals(1000, c.velY);
			}
		} finally {
			Shoals.slipEnabled = false;
			Shoals.slip3d = false;
		}
	}

	@Test
	public void linksRelaxTowardTheirTarget() {
		Stick link = new Stick(at(0, 0), at(10, 0), 10, 0);
		link.setTarget(100);
		Canvas.frameCount = 4;
		// At frame 4 the link holds its length. At frame 35 it moves a sixteenth of the gap, 10 +
		// 90 / 16 = 15. With fastRelax at frame 11, it moves a quarter of the way toward 0, 15 - 3
		// = 12.
		link.relax();
		assertEquals(10, link.len);
		Canvas.frameCount = 35;
		link.relax();
		assertEquals(10 + (90 >> 4), link.len);
		link.setTarget(0);
		Shoals.fastRelax = true;
		Canvas.frameCount = 11;
		link.relax();
		Shoals.fastRelax = false;
		assertEquals(15 - (15 >> 2), link.len);
	}

	@Test
	public void mutationStaysWithinBounds() {
		int[] saved = {Shoals.twistRate, Shoals.formRate, Shoals.targetRate, Shoals.strengthRate};
		Shoals.twistRate = Shoals.formRate = Shoals.targetRate = Shoals.strengthRate = 1024;
		try {
			Stick link = new Stick(at(0, 0), at(10, 0), 10, 1);
			link.setTarget(999);
			boolean sawTargetChange = false;
			// With every rate at 1024, 5000 mutations must keep target within 2..1000, strength
			// within 1..200 and twist below size, and must change target at least once.
			for (int i = 0; i < 5000; i++) {
				link.mutate();
				assertTrue(link.target >= 2 && link.target <= 1000);
				assertTrue(link.strength >= 1 && link.strength <= 200);
				assertTrue(link.twist < link.size);
				sawTargetChange |= link.target != 999;
			}
			assertTrue(sawTargetChange);
		} finally {
			Shoals.twistRate = saved[0];
			Shoals.formRate = saved[1];
			Shoals.targetRate = saved[2];
			Shoals.strengthRate = saved[3];
		}
	}

	@Test
	public void linksAreErasedExactlyInEveryStyle() {
		Sim.start("40");
		Canvas.graphics = Sim.graphics;
		int savedMode = Stick.drawMode;
		try {
			for (int mode : new int[] {1, 2, 3, 5}) {
				for (int style = 0; style <= 8; style++) {
					Stick.drawMode = mode;
					Shoals.nodeStyle = style;
					Particle a = at(100, 100), b = at(160, 140);
					a.setSizeAndTarget((byte) 20, (byte) 20);
					b.setSizeAndTarget((byte) 24, (byte) 24);
					Stick link = new Stick(a, b, 50, 100, 300, 0x2000000);
					// Canvas.currentColor is reset before drawing, and undraw must then return
					// every lit pixel to dark for modes 1, 2, 3 and 5 and node styles 0 to 8.
					Canvas.currentColor = -1;
					link.draw();
					assertTrue(Sim.lit(0, 0, 640, 480) > 0);
					link.undraw();
					assertEquals("mode " + mode + " style " + style, 0, Sim.lit(0, 0, 640, 480));
				}
			}
		} finally {
			Stick.drawMode = savedMode;
			Shoals.nodeStyle = 0;
		}
	}

	@Test
	public void sparksAndSparklesFadeAndFreeTheirSlots() {
		Sim.start("40");
		Canvas.graphics = Sim.graphics;
		for (int i = 0; i < SparkPool.capacity + 10; i++) {
			SparkPool.add(100 << 8, 100 << 8, 104 << 8, 100 << 8, 256, 0, 4);
			Sparkler.addParticle(200 << 8, 200 << 8, 0, 511, 3);
		}
		// Ten adds past capacity leave both counts at capacity. Each Spark starts with a life of
		// lifetime << 2, so a lifetime of 4 gives 16.
		assertEquals(SparkPool.capacity, SparkPool.count);
		assertEquals(Sparkler.capacity, Sparkler.count);
		SparkPool.drawAll();
		Sparkler.drawParticles();
		assertTrue(Sim.lit(100, 95, 20, 10) > 0 && Sim.lit(190, 150, 20, 60) > 0);
		for (int i = 0; i < 40; i++) {
			SparkPool.drawAll();
			Sparkler.drawParticles();
		}
		// After 40 more rounds, both pools are empty and nothing lit remains on screen.
		assertEquals(0, SparkPool.count);
		assertEquals(0, Sparkler.count);
		assertEquals(0, Sim.lit(0, 0, 640, 480));
	}
}
