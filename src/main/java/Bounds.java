import java.awt.Graphics;

/**
 * The play area: width and height of the canvas, and depth, its third side, in pixels. Points
 * deeper in z are drawn nearer the centre, by depth / (depth + z).
 */
public class Bounds {

	public static int width, height, prevWidth, prevHeight, centerX, centerY, depth = 512;

	/**
	 * A length at depth z (256ths of a pixel in z).
	 */
	public static final int scale(final int v, final int z) {
		// The long keeps v * (depth << 8) from overflowing. With depth 512, z = 131072 halves a
		// length.
		return (int) ((long) v * (depth << 8) / ((depth << 8) + z));
	}

	public static final int projectX(final int x, final int z) {
		// Scaling is about the centre, so deeper points draw nearer it.
		return (centerX << 8) + scale(x - (centerX << 8), z);
	}

	public static final int projectY(final int y, final int z) {
		return (centerY << 8) + scale(y - (centerY << 8), z);
	}

	public static final int screenX(final int x, final int z) {
		return projectX(x, z) >> 8;
	}

	public static final int screenY(final int y, final int z) {
		return projectY(y, z) >> 8;
	}

	public static final void drawLine3D(final Graphics g, final int x1, final int y1, final int z1, final int x2, final int y2, final int z2) {
		g.drawLine(screenX(x1, z1), screenY(y1, z1), screenX(x2, z2), screenY(y2, z2));
	}
}
