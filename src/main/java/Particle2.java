/**
 * A sparkle of Sparkler at a 3-D point (256ths): a short cross of length pixels that rises and
 * shrinks while its life lasts.
 */
public class Particle2 {

	public int x, y, z, colour, length, life;
	public int drawnX, drawnY, drawnLength;

	public Particle2(final int x, final int y, final int z, final int colour, final int length) {
		reset(x, y, z, colour, length);
	}

	public final void reset(final int x, final int y, final int z, final int colour, final int length) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.colour = colour;
		this.length = length;
		// For example, length 3 lives 20 updates.
		life = 8 + length * 4;
		// -1 means not drawn yet, so erase does nothing.
		drawnLength = -1;
	}

	public final void update() {
		// Rises half a pixel a frame.
		y -= 128;
		life--;
		// Shrinks by one every fourth update. Length 3 reaches 0 with 8 updates of life left.
		if ((life & 3) == 0 && length > 0) {
			length--;
		}
	}

	public final void draw() {
		drawnX = Bounds.screenX(x, z);
		drawnY = Bounds.screenY(y, z);
		drawnLength = length;
		Canvas.graphics.drawLine(drawnX - length, drawnY, drawnX + length, drawnY);
		Canvas.graphics.drawLine(drawnX, drawnY - length, drawnX, drawnY + length);
	}

	/**
	 * Covers the last draw in the current colour.
	 */
	public final void erase() {
		if (drawnLength >= 0) {
			Canvas.graphics.drawLine(drawnX - drawnLength, drawnY, drawnX + drawnLength, drawnY);
			Canvas.graphics.drawLine(drawnX, drawnY - drawnLength, drawnX, drawnY + drawnLength);
		}
	}
}
