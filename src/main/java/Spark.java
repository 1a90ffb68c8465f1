/**
 * A spark of SparkPool: a line segment in screen 256ths that moves, slows and dies when its life
 * runs below 0.
 */
public class Spark {

	public int x, y, x1, y1, vx, vy, life;

	public Spark(final int x, final int y, final int x1, final int y1, final int vx, final int vy, final int lifetime) {
		init(x, y, x1, y1, vx, vy, lifetime);
	}

	/**
	 * lifetime is in units of 4 frames.
	 */
	public final void init(final int x, final int y, final int x1, final int y1, final int vx, final int vy, final int lifetime) {
		this.x = x;
		this.y = y;
		this.x1 = x1;
		this.y1 = y1;
		this.vx = vx;
		this.vy = vy;
		// A lifetime of 4 gives a life of 16 moves.
		life = lifetime << 2;
	}

	public final void move() {
		x += vx;
		y += vy;
		x1 += vx;
		y1 += vy;
		// Shrinks toward its head as it fades.
		x1 += (x - x1) >> 3;
		y1 += (y - y1) >> 3;
		// Speed keeps seven eighths each move, so 256 becomes 224; a positive speed under 8 shifts
		// to 0 and no longer slows.
		vx -= vx >> 3;
		vy -= vy >> 3;
		life--;
	}

	/**
	 * In the current colour, as undraw is.
	 */
	public final void draw() {
		// Shifting by 8 turns 256ths into pixels, so 25600 is pixel 100.
		Canvas.graphics.drawLine(x >> 8, y >> 8, x1 >> 8, y1 >> 8);
	}

	public final void undraw() {
		draw();
	}
}
