/*
 * Checks mouse handling and particle lookup in the main world. A press, two drags and a release
 * move the particle under the pointer, while a press on empty space moves nothing. Grid and
 * brute-force picks must agree, and flagged particles can be removed or edited together. Events go
 * straight to the canvas's listener methods.
 */
import static org.junit.Assert.*;

import java.awt.event.MouseEvent;

import org.junit.Test;

public class MouseTest {

	private static MouseEvent event(int id, int x, int y) {
		// Builds an event with timestamp 0, no modifiers and a click count of 1, at canvas pixel
		// (x, y).
		return new MouseEvent(Sim.canvas, id, 0L, 0, x, y, 1, false);
	}

	private static void pressDragRelease(int x, int y, int dx, int dy) {
		Sim.canvas.mousePressed(event(MouseEvent.MOUSE_PRESSED, x, y));
		// Drags halfway first, then the full distance, before releasing at the end point.
		Sim.canvas.mouseDragged(event(MouseEvent.MOUSE_DRAGGED, x + dx / 2, y + dy / 2));
		Sim.canvas.mouseDragged(event(MouseEvent.MOUSE_DRAGGED, x + dx, y + dy));
		Sim.canvas.mouseReleased(event(MouseEvent.MOUSE_RELEASED, x + dx, y + dy));
	}

	/**
	 * The first x on row y, in steps of 20, where no particle lies.
	 */
	private static int emptyX(int y) {
		int x = 0;
		while (Shoals.world.findEntityNear(x << 8, y << 8) != null) {
			x += 20;
		}
		return x;
	}

	@Test
	public void aDragMovesTheParticleUnderThePointer() {
		Sim.start("15");
		Sim.frames(2);
		Particle p = Shoals.world.pool[0];
		int x = emptyX(200);
		p.posX = x << 8;
		p.posY = 200 << 8;
		// Refreshes p's grid cell so that lookups at its new place find it.
		p.updateCell();
		pressDragRelease(x, 200, 40, -30);
		// x + 40 << 8 is (x + 40) << 8 by precedence, and 200 - 30 gives 170. The drag leaves p at
		// rest and unflagged, with the mouse up.
		assertEquals(x + 40 << 8, p.posX);
		assertEquals(170 << 8, p.posY);
		assertEquals(0, p.velX);
		assertNull(Shoals.world.findFlaggedEntity());
		assertFalse(Shoals.mouseDown);
	}

	@Test
	public void aPressOnEmptySpaceMovesNothing() {
		Sim.start("15");
		Sim.frames(2);
		int y = 10, x = emptyX(y);
		assertNull(Shoals.world.findEntityAt(x << 8, y << 8));
		int[] before = new int[Shoals.world.entityCount];
		for (int i = 0; i < before.length; i++) {
			// Takes a fingerprint of each position: posX XOR posY << 12.
			before[i] = Shoals.world.pool[i].posX ^ Shoals.world.pool[i].posY << 12;
		}
		pressDragRelease(x, y, 200, 200);
		for (int i = 0; i < before.length; i++) {
			assertEquals(before[i], Shoals.world.pool[i].posX ^ Shoals.world.pool[i].posY << 12);
		}
	}

	@Test
	public void gridAndBruteForcePicksAgree() {
		Sim.start("7");
		Sim.frames(3);
		GameWorld world = Shoals.world;
		for (int i = 0; i < world.entityCount; i += 3) {
			// Only particles at depth 0 are tried. The test point is one pixel right of and one
			// pixel above the centre, in 256ths.
			if (world.pool[i].posZ != 0) {
				continue;
			}
			int x = world.pool[i].posX + 256, y = world.pool[i].posY - 256;
			Particle grid = world.findEntityAt(x, y);
			Shoals.bruteForce = true;
			Particle brute = world.findEntityAt(x, y);
			Shoals.bruteForce = false;
			assertNotNull("brute " + i, brute);
			assertNotNull("grid " + i, grid);
			// Where particles overlap each pick may find another, but both hold the point.
			for (Particle p : new Particle[] {grid, brute}) {
				// The distance in pixels from the projected centre must be less than the radius.
				long dx = Math.abs(Bounds.projectX(p.posX, p.posZ) - x) >> 8, dy = Math.abs(Bounds.projectY(p.posY, p.posZ) - y) >> 8;
				assertTrue(dx * dx + dy * dy < p.radius * p.radius);
			}
		}
		Particle extra = world.extras[0];
		// Particles are scanned first, so the extra is moved off the edge, where none lies over it.
		extra.posX = -1000 << 8;
		assertSame(extra, world.findEntityNear(extra.posX, extra.posY));
	}

	@Test
	public void removingFlaggedParticlesTakesTheirLinksAndPlaces() {
		Sim.start("3");
		Sim.frames(2);
		GameWorld world = Shoals.world;
		Cell2 creature = world.entities.cells[0];
		Particle a = creature.members[0], b = creature.members[1];
		// Bit 19 marks particles for removeFlagged, which drops both particles along with every
		// link touching them, taking level 3's creature from 8 members to 6.
		a.flags |= 1 << 19;
		b.flags |= 1 << 19;
		int particles = world.entityCount;
		world.removeFlagged();
		assertEquals(particles - 2, world.entityCount);
		assertEquals(-1, world.indexOf(a));
		assertEquals(6, creature.count);
		assertEquals(-1, creature.indexOf(b));
		for (int i = 0; i < world.physics.count; i++) {
			Stick s = world.physics.sticks[i];
			assertTrue(s.pa != a && s.pb != a && s.pa != b && s.pb != b);
		}
		for (int i = 0; i < creature.count; i++) {
			Physics forces = creature.members[i].forces;
			for (int j = 0; j < forces.count; j++) {
				assertTrue(forces.sticks[j].otherEnd(creature.members[i]) != a);
			}
		}
	}

	@Test
	public void callsOnFlaggedParticles() {
		Sim.start("15");
		Sim.frames(2);
		GameWorld world = Shoals.world;
		Particle p = world.pool[2];
		int other = world.pool[3].colour;
		assertNull(world.findFlaggedEntity());
		p.flags = 1 << 19 | 0x3000;
		assertSame(p, world.findFlaggedEntity());
		world.setFlaggedColour(300);
		world.setFlaggedJitter((byte) 9);
		world.setFlaggedSize((byte) 40);
		// The mask clears bits 12 to 15, removing the 0x3000, and the OR adds 0x100. A size of 40
		// gives a radius of 20, and only the flagged particle changes.
		world.maskFlaggedFlags(0xffff0fff, 0x100);
		assertEquals(300, p.colour);
		assertEquals(9, p.jitter);
		assertEquals(40, p.size);
		assertEquals(20, p.radius);
		assertEquals(1 << 19 | 0x100, p.flags);
		assertTrue(Canvas.showSplash);
		assertEquals(other, world.pool[3].colour);
		Particle extra = world.extras[0];
		// The extra's grid cell is taken before removal so the test can check that the cell no
		// longer lists the extra.
		Cell cell = Grid.cellAt(extra.cellX, extra.cellY);
		assertTrue(world.removeEntity(extra));
		assertEquals(0, GameWorld.extraCount);
		assertEquals(-1, cell.indexOf(extra));
		assertTrue(world.removeEntity(p));
		assertEquals(-1, world.indexOf(p));
		// A particle that belongs to no world is not removed, and the call returns false.
		assertFalse(world.removeEntity(new Particle(0, 0, 0, 0)));
	}
}
