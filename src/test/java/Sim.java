/*
 * Resets the program's static flags and counters before setup so each start begins from the same
 * state, then renders frames into a 640 by 480 image and counts the non-black pixels in it.
 */
import java.awt.Graphics;
import java.awt.image.BufferedImage;

/**
 * Runs the program as Shoals.main joins it, without the window: the level is set up by
 * Shoals.setup and each frame goes through CameraBounds.update into a BufferedImage.
 */
public class Sim {

	public static CameraBounds canvas;
	public static BufferedImage image;
	public static Graphics graphics;

	public static void start(String... args) {
		Shoals.paused = false;
		Shoals.soundEnabled = false;
		Shoals.bruteForce = false;
		Shoals.trackingMode = false;
		Shoals.sandbox = false;
		Shoals.noTextWorlds = false;
		Shoals.extendedMode = false;
		Shoals.simpleMode = false;
		Shoals.pairCollisions = false;
		Shoals.ownerCollisionsOnly = false;
		Shoals.edgeSpawning = false;
		Shoals.renderMode = 0;
		Canvas.useOffscreen = false;
		Canvas.frameCount = 0;
		// These counters are static, so they are zeroed here to keep values from an earlier start
		// in the same JVM.
		SparkPool.count = 0;
		Sparkler.count = 0;
		Bounds.prevWidth = 0;
		Shoals.setup(args, 640, 480);
		canvas = new CameraBounds(null);
		canvas.setSize(640, 480);
		image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
		graphics = image.getGraphics();
	}

	public static void frames(int n) {
		// Runs the body exactly n times: for n = 3 it sees 2, 1 and 0; zero or a negative n draws
		// nothing.
		while (--n >= 0) {
			canvas.update(graphics);
		}
	}

	public static int lit(int x, int y, int w, int h) {
		int count = 0;
		// Both ranges are clipped to the image, so a rectangle partly outside counts only its
		// visible pixels.
		for (int i = Math.max(0, x); i < Math.min(image.getWidth(), x + w); i++) {
			for (int j = Math.max(0, y); j < Math.min(image.getHeight(), y + h); j++) {
				// Masking off the top byte ignores alpha, so a pixel counts when any of red, green
				// or blue is nonzero.
				if ((image.getRGB(i, j) & 0xffffff) != 0) {
					count++;
				}
			}
		}
		return count;
	}
}
