import java.awt.Image;

/**
 * A node: fixed-point position and velocity (8 fractional bits), a diameter that grows toward its
 * target, a palette colour and flags. The low flag byte counts down while the particle is dying.
 */
public class Particle {

	public int posX, posY, posZ, velX, velY, velZ;
	public byte size, targetSize, growRate, jitter, prevAngle;
	public int radius; // in whole units, half the size
	public char colour;
	public int flags;
	public Cell2 cell;
	/**
	 * -1 means in no grid cell; Grid.remove skips it.
	 */
	public int cellX = -1, cellY = -1;
	public Physics forces = new Physics();
	// Where the last draw went, so erase covers it: 0 nothing, 1 a shape, 2 a disc.
	public int drawnAs, drawnX, drawnY, drawnSize;

	public static World world;
	public static int maxSpeed = 16000, drag = 10, slip = 64;
	/**
	 * The masks equal tableSize - 1 and work only while tableSize is a power of two.
	 */
	public static int tableSize = 128, tableMask = 127, sinMask = 127, sinShift = 8;
	public static byte zeroByte = 0;
	public static int[] sinTable;
	public static Image[] images = new Image[tableSize];
	public static Image image;
	public static Renderer2 painter;
	public static Hortensius32Fast rng = new Hortensius32Fast();
	public static int index;

	public Particle(final int x, final int y, final int z, final int random) {
		reset(x, y, z, random);
	}

	public Particle(final Particle p) {
		copyFrom(p);
	}

	/**
	 * The sine table (128 steps a turn, scaled by 1 << sinShift); the cached disc images go.
	 */
	public static final void initTables() {
		sinTable = new int[tableSize];
		index = tableSize;
		while (--index >= 0) {
			// For example, index 32 is a quarter turn and holds 256.
			sinTable[index] = (int) Math.round(Math.sin(index * 2 * Math.PI / tableSize) * (1 << sinShift));
		}
		// The disc cache is keyed by size, so it is dropped with the old table.
		images = new Image[tableSize];
		image = null;
	}

	/**
	 * Still, at (x, y, z), of the world's default size, heading chosen by random.
	 */
	public final void reset(final int x, final int y, final int z, final int random) {
		posX = x;
		posY = y;
		posZ = z;
		velX = 0;
		velY = 0;
		velZ = 0;
		setSizeAndTarget(GameWorld.entityPad, GameWorld.entityPad);
		growRate = 0;
		jitter = 0;
		prevAngle = (byte) (random & tableMask);
		colour = 511;
		flags = 0;
		unplaced();
	}

	/**
	 * Takes p's place, motion, size and look; not its creature, grid cell or links.
	 */
	public final void copyFrom(final Particle p) {
		posX = p.posX;
		posY = p.posY;
		posZ = p.posZ;
		velX = p.velX;
		velY = p.velY;
		velZ = p.velZ;
		size = p.size;
		targetSize = p.targetSize;
		radius = p.radius;
		growRate = p.growRate;
		jitter = p.jitter;
		prevAngle = p.prevAngle;
		colour = p.colour;
		flags = p.flags;
		unplaced();
	}

	/**
	 * In no creature, grid cell or link yet, and not on screen.
	 */
	private void unplaced() {
		cell = null;
		cellX = -1;
		cellY = -1;
		forces.clear();
		drawnAs = 0;
	}

	public final void setSize(final byte size) {
		this.size = size;
		radius = size >> 1;
	}

	public final void setSizeAndTarget(final byte size, final byte target) {
		setSize(size);
		targetSize = target;
	}

	public final void setGrowRate(final byte rate) {
		growRate = rate;
	}

	public final void addForce(final Stick stick) {
		forces.add(stick);
	}

	/**
	 * One frame: drag, the speed cap, motion, a bounce off each side of Bounds, growth by one
	 * toward the target, and the dying countdown.
	 */
	public void update() {
		if (Shoals.trackingMode && world == Shoals.world) {
			posX += GameWorld.camDeltaX;
			posY += GameWorld.camDeltaY;
		}
		// 10/256 of the speed goes each frame. Division truncates, so speeds below 26 (in 256ths)
		// no longer slow down.
		velX -= velX * drag / 256;
		velY -= velY * drag / 256;
		velZ -= velZ * drag / 256;
		// 16000 is 62.5 pixels a frame.
		velX = velX > maxSpeed ? maxSpeed : velX < -maxSpeed ? -maxSpeed : velX;
		velY = velY > maxSpeed ? maxSpeed : velY < -maxSpeed ? -maxSpeed : velY;
		velZ = velZ > maxSpeed ? maxSpeed : velZ < -maxSpeed ? -maxSpeed : velZ;
		posX += velX;
		posY += velY;
		posZ += velZ;
		// Reverses the velocity only; clampToBounds then brings the position back inside.
		if (posX < 0 || posX >= Bounds.width << 8) {
			velX = -velX;
		}
		if (posY < 0 || posY >= Bounds.height << 8) {
			velY = -velY;
		}
		if (posZ < 0 || posZ >= Bounds.depth << 8) {
			velZ = -velZ;
		}
		clampToBounds();
		// Grows or shrinks one step a frame until it reaches targetSize.
		if (size != targetSize) {
			setSize((byte) (size < targetSize ? size + 1 : size - 1));
		}
		// A nonzero low byte is a countdown; the particle dies when it reaches 0.
		if ((flags & 0xff) != 0) {
			flags--;
			if ((flags & 0xff) == 0) {
				die();
			}
		}
	}

	/**
	 * Burnt out: sparkles are left, an owner's private world hatches into this world, and the
	 * particle leaves its creature, its links and its world. The loop that updates this world goes
	 * on, so its shared counters are kept.
	 */
	public final void die() {
		// removeParticle changes these shared loop counters, so they are saved here and restored
		// after removal.
		final int loop = World.loopIndex, outer = World.index;
		index = 4;
		while (--index >= 0) {
			// Four sparkles, each within radius pixels to the right of and below posX, posY.
			Sparkler.addParticle(posX + (rng.nextInt(radius + 1) << 8), posY + (rng.nextInt(radius + 1) << 8), posZ, colour, 2 + (radius >> 2));
		}
		// Bit 17 marks the owner of a private world.
		if ((flags & 0x20000) != 0) {
			Spawner.transferEntities(this, world);
		}
		world.entities.removeParticle(this);
		World.loopIndex = loop;
		World.index = outer;
	}

	/**
	 * Starts dying: burning, with the countdown at 255 (Stick.constrain reads its stages).
	 */
	public final void kill() {
		// Sets bit 20 (burning) and a countdown of 255, so the particle dies 255 updates later.
		flags = (flags & ~0xff) | 0x100000 | 255;
	}

	/**
	 * The fire of source reaches target.
	 */
	public static final void ignite(final Particle target, final Particle source) {
		target.kill();
	}

	public final void applyThrust(final int amount) {
		index = (prevAngle + zeroByte) & tableMask;
		// Cosine is the table a quarter turn on (+32). For example, amount 262144 at heading 0
		// adds 256 to velX, one pixel a frame.
		velX += (amount >> 10) * sinTable[(index + (tableSize >> 2)) & sinMask] >> sinShift;
		velY += (amount >> 10) * sinTable[index] >> sinShift;
	}

	public final void clampToBounds() {
		// Clamps to the last 256th inside the area.
		posX = posX < 0 ? 0 : posX >= Bounds.width << 8 ? (Bounds.width << 8) - 1 : posX;
		posY = posY < 0 ? 0 : posY >= Bounds.height << 8 ? (Bounds.height << 8) - 1 : posY;
		posZ = posZ < 0 ? 0 : posZ >= Bounds.depth << 8 ? (Bounds.depth << 8) - 1 : posZ;
	}

	/**
	 * Moves the particle to the grid cell its position falls in.
	 */
	public final void updateCell() {
		// The position is never negative after clampToBounds, so the unsigned shift is a plain
		// division.
		final int x = posX >>> Grid.shift, y = posY >>> Grid.shift;
		if (x != cellX || y != cellY) {
			// Inserts before removing. The first placement removes from -1, which does nothing.
			Grid.insert(x, y, this);
			Grid.remove(cellX, cellY, this);
			cellX = x;
			cellY = y;
		}
	}

	public final void removeFromCell() {
		Grid.remove(cellX, cellY, this);
		cellX = -1;
		cellY = -1;
	}

	/**
	 * Back at a random place in Bounds, still.
	 */
	public final void respawn() {
		// Whole-pixel positions; posZ is kept.
		posX = rng.nextInt(Bounds.width) << 8;
		posY = rng.nextInt(Bounds.height) << 8;
		velX = 0;
		velY = 0;
		velZ = 0;
	}

	/**
	 * The shaded disc of this size, made once and cached.
	 */
	public Image discImage() {
		// size & 127, so the cache has one slot for each value modulo 128.
		index = size & tableMask;
		if (images[index] == null) {
			images[index] = render(index);
		}
		return images[index];
	}

	public static final Image render(final int size) {
		if (painter == null) {
			painter = new Renderer2();
		}
		painter.renderImage(size);
		return painter.image;
	}

	/**
	 * Render modes 2 and 3 draw shaded discs; the others palette-coloured circles.
	 */
	public final void draw() {
		drawnSize = Bounds.scale(size, posZ);
		drawnX = Bounds.screenX(posX, posZ) - (drawnSize >> 1);
		drawnY = Bounds.screenY(posY, posZ) - (drawnSize >> 1);
		if (Shoals.renderMode == 2 || Shoals.renderMode == 3) {
			// The disc image is drawn one pixel larger on each side.
			Canvas.graphics.drawImage(discImage(), drawnX - 1, drawnY - 1, drawnSize + 2, drawnSize + 2, null);
			drawnAs = 2;
		} else {
			Canvas.nextColor = colour & 511;
			Canvas.applyColor();
			Canvas.graphics.fillOval(drawnX, drawnY, drawnSize, drawnSize);
			drawnAs = 1;
		}
	}

	/**
	 * Covers what the last draw drew, in black. It may run again before the next draw: an erase
	 * from outside a frame (a mouse handler) can go to a graphics that is no longer on screen.
	 */
	public final void erase() {
		if (drawnAs != 0) {
			Canvas.resetColor();
			if (drawnAs == 2) {
				// Covers two pixels around the disc, wider than the one pixel the draw added.
				Canvas.graphics.fillOval(drawnX - 2, drawnY - 2, drawnSize + 4, drawnSize + 4);
			} else {
				Canvas.graphics.fillOval(drawnX, drawnY, drawnSize, drawnSize);
			}
		}
	}
}
