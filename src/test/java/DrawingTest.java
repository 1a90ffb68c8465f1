/*
 * Checks what is drawn: running frames must leave no lit pixel outside the current places of
 * particles, extras and links, both directly and through an offscreen image, in render modes 0 and
 * 2. Further tests cover the alpha of a rendered disc, depth projection, rebuilding on resize and
 * the guide shapes. trails builds a 640 by 480 mask of allowed pixels from each world's drawn
 * boxes and links, then counts the lit pixels outside it.
 */
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;

import org.junit.Test;

public class DrawingTest {

	private static boolean[][] allowed;

	private static void allow(int x0, int y0, int x1, int y1) {
		// Marks the box spanned by the two corners, given in either order, grown by one pixel and
		// clipped to 0..639 and 0..479.
		for (int x = Math.max(0, Math.min(x0, x1) - 1); x <= Math.min(639, Math.max(x0, x1) + 1); x++) {
			for (int y = Math.max(0, Math.min(y0, y1) - 1); y <= Math.min(479, Math.max(y0, y1) + 1); y++) {
				allowed[x][y] = true;
			}
		}
	}

	private static void allowWorld(World world) {
		for (int i = 0; i < world.entityCount; i++) {
			Particle p = world.pool[i];
			// Allows the drawn box plus one pixel, so with allow's own margin each particle gets
			// two pixels of slack.
			allow(p.drawnX - 1, p.drawnY - 1, p.drawnX + p.drawnSize + 1, p.drawnY + p.drawnSize + 1);
		}
		for (int i = 0; i < world.physics.count; i++) {
			Stick s = world.physics.sticks[i];
			allow(s.sx0, s.sy0, s.sx1, s.sy1);
		}
	}

	/**
	 * Counts the lit pixels of image that lie outside what is drawn now: the particles, links and
	 * the sheet's outline. Trails of old places would be there.
	 */
	private static int trails(BufferedImage image) {
		allowed = new boolean[640][480];
		allowWorld(Shoals.world);
		for (int i = 0; i < GameWorld.extraCount; i++) {
			Particle p = Shoals.world.extras[i];
			allow(p.drawnX - 1, p.drawnY - 1, p.drawnX + p.drawnSize + 1, p.drawnY + p.drawnSize + 1);
		}
		for (int i = 0; i < Spawner.count; i++) {
			allowWorld(Spawner.worlds[i]);
		}
		int count = 0;
		// The outermost row and column are not counted, and getRGB's alpha byte is masked off so
		// that only colour decides what counts as lit.
		for (int x = 1; x < 639; x++) {
			for (int y = 1; y < 479; y++) {
				if ((image.getRGB(x, y) & 0xffffff) != 0 && !allowed[x][y]) {
					count++;
				}
			}
		}
		return count;
	}

	@Test
	public void bothModesDrawWithoutTrails() {
		for (int renderMode : new int[] {0, 2}) {
			Sim.start("15");
			Shoals.renderMode = renderMode;
			Sim.frames(40);
			// More than 500 lit pixels shows that the frame drew something, so a count of zero
			// trails is not just an empty screen.
			assertTrue(Sim.lit(0, 0, 640, 480) > 500);
			assertEquals("direct, render mode " + renderMode, 0, trails(Sim.image));

			Sim.start("15");
			Shoals.renderMode = renderMode;
			Sim.frames(1);
			Canvas.useOffscreen = true;
			BufferedImage off = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
			CameraBounds.offImage = off;
			CameraBounds.offGraphics = off.getGraphics();
			// The frame count is noted so the loop can be checked to have run exactly 40 ticks.
			int frame = Canvas.frameCount;
			for (int i = 0; i < 40; i++) {
				Canvas.tick();
				Sim.canvas.update(Sim.graphics);
			}
			assertEquals(frame + 40, Canvas.frameCount);
			assertEquals("offscreen, render mode " + renderMode, 0, trails(off));
			// The offscreen image is shown at (4, 4).
			assertEquals(off.getRGB(300, 200), Sim.image.getRGB(304, 204));
			Canvas.useOffscreen = false;
		}
		Shoals.renderMode = 0;
	}

	@Test
	public void discsHaveATransparentCentreAndAnOpaqueRing() {
		Renderer2 painter = new Renderer2();
		painter.renderImage(40);
		BufferedImage disc = new BufferedImage(42, 42, BufferedImage.TYPE_INT_ARGB);
		assertTrue(disc.getGraphics().drawImage(painter.image, 0, 0, null));
		// Alpha is the top byte: it is 0 at the centre (20, 20) and at the corner (0, 0), and 255
		// on the ring at (20, 2).
		assertEquals(0, disc.getRGB(20, 20) >>> 24);
		assertEquals(255, disc.getRGB(20, 2) >>> 24);
		assertEquals(0, disc.getRGB(0, 0) >>> 24);
	}

	@Test
	public void deeperPointsAreDrawnNearerTheCentre() {
		Bounds.centerX = 320;
		Bounds.centerY = 240;
		assertEquals(320 << 8, Bounds.projectX(320 << 8, 5000));
		assertEquals(240 << 8, Bounds.projectY(240 << 8, 5000));
		// At depth 0, screenX is posX >> 8, so 100 << 8 gives 100. At depth 200 << 8 the point
		// moves toward the centre 320 but not past it.
		assertEquals(100, Bounds.screenX(100 << 8, 0));
		int deeper = Bounds.screenX(100 << 8, 200 << 8);
		assertTrue(deeper > 100 && deeper < 320);
		assertTrue(Bounds.screenY(400 << 8, 200 << 8) < 400);
		assertTrue(Bounds.scale(1000, 200 << 8) < 1000);
	}

	@Test
	public void resizingRebuildsTheGridAndSheet() {
		Sim.start("15");
		Sim.frames(2);
		int columns = Grid.columns;
		Sim.canvas.setSize(320, 240);
		Sim.frames(2);
		assertTrue(Grid.columns < columns);
		// Columns are the width in 256ths shifted by Grid.shift, plus one; a width of 320 is 81920
		// before the shift.
		assertEquals(((320 << 8) >> Grid.shift) + 1, Grid.columns);
		assertEquals(((240 << 8) >> Grid.shift) + 1, Grid.rows);
		assertEquals(320, Sheet.width);
		assertEquals(160 << 8, CameraBounds.centerX);
		for (int i = 0; i < Shoals.world.entityCount; i++) {
			assertTrue(Shoals.world.pool[i].posX < 320 << 8);
		}
	}

	@Test
	public void guideShapesAreDrawn() {
		Sim.start("40");
		// The first frame sets the centre the shapes are drawn about.
		Sim.frames(1);
		Canvas.graphics = Sim.graphics;
		Shoals.showGuide = true;
		Shoals.guideReady = true;
		try {
			for (boolean flat : new boolean[] {true, false}) {
				Shoals.flatGuide = flat;
				for (int shape = 0; shape < 8; shape++) {
					Sim.graphics.clearRect(0, 0, 640, 480);
					Shoals.guideShape = shape << 1;
					Canvas.drawShapes();
					assertTrue("flat " + flat + " shape " + shape, Sim.lit(0, 0, 640, 480) > 0);
					if (flat && (shape == 5 || shape == 6)) {
						// One ring only: the next shape's ring, on the centre row, stays dark.
						int next = (int) (240 * (shape == 5 ? 0.3827 : 0.9239));
						assertEquals("shape " + shape, 0, Sim.lit(320 + next - 2, 236, 5, 9));
					}
				}
			}
		} finally {
			Shoals.showGuide = false;
			Shoals.guideReady = false;
		}
	}
}
