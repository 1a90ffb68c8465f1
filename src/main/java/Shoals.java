import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.File;

/**
 * The program: a window showing a shoal of creatures swimming after their leader.
 * Usage: java Shoals [level] [creature-file]
 */
public class Shoals {

	public static Frame frame;
	public static CameraBounds canvas;
	public static GameWorld world;
	public static boolean paused = false, mouseDown = false;
	public static int level = 0, pendingUpdate = 0, frameSkipMask = 0, renderMode = 0, nodeStyle = 0;
	public static int substeps = 0, extraPasses = 0, guideShape = 0;
	// Chances out of 1024 that a refresh mutates a link's twist, form, target and strength.
	public static int twistRate = 8, formRate = 8, targetRate = 16, strengthRate = 16;
	public static boolean sticksEnabled = true, collisionsEnabled = true, pairCollisions = false;
	public static boolean soundEnabled = true, showSparks = true, sparksEnabled = true, sparklesEnabled = true;
	public static boolean slipEnabled = false, slip3d = false, fastRelax = false;
	public static boolean showGuide = false, guideReady = false, flatGuide = false;
	public static boolean simpleMode = false, extendedMode = false, trackingMode = false, sandbox = false;
	public static boolean noTextWorlds = false, fewerSpawns = false, edgeSpawning = false, bruteForce = false;
	public static boolean ownerCollisionsOnly = false, tagsOnLoad = false;
	public static int lastMouseX, lastMouseY;
	public static int frameMillis = 33;

	public static void main(String[] args) throws Exception {
		frame = new Frame("Shoals");
		canvas = new CameraBounds(new Shoals());
		canvas.setBackground(Color.black);
		canvas.setSize(640, 480);
		frame.add(canvas);
		frame.addWindowListener(new CloseListener(new Shoals()));
		// The level is set up before the window shows, so the first paint finds it.
		setup(args, canvas.getWidth(), canvas.getHeight());
		frame.pack();
		frame.setVisible(true);
		while (frame.isVisible()) {
			// Each frame runs on the AWT event thread, and this loop waits for it to finish, so
			// frames never pile up. The 33 ms sleep comes on top of the frame's own time.
			EventQueue.invokeAndWait(Shoals::nextFrame);
			Thread.sleep(frameMillis);
		}
		// The loop ends once the window is hidden.
		System.exit(0);
	}

	/**
	 * The level (args[0], default 0) in a play area of w by h pixels, and the creature file
	 * args[1], read from the working folder, when one is given.
	 */
	public static void setup(String[] args, int w, int h) {
		// A first argument that is not a number throws NumberFormatException and stops setup.
		level = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		Bounds.width = w;
		Bounds.height = h;
		Canvas.initGame(w, h);
		Canvas.updateAll();
		try {
			// Later files are found relative to the working folder.
			Renderer.baseUrl = new File(".").toURI().toURL();
		} catch (Exception e) {
			System.out.println("TT_Error (working folder): " + e);
		}
		if (args.length > 1) {
			Renderer.loadFile(args[1]);
		}
	}

	/**
	 * One frame: offscreen, the scene is drawn into the image and then shown; directly, the
	 * repaint draws it (CameraBounds.update).
	 */
	public static void nextFrame() {
		// The scene is ticked here only once the offscreen graphics exists; otherwise the repaint
		// draws it.
		if (Canvas.useOffscreen && CameraBounds.offGraphics != null) {
			Canvas.tick();
			if (pendingUpdate != 0) processPendingUpdate();
		}
		canvas.repaint();
	}

	/**
	 * x, y in 256ths. Press (5) picks the particle there, drag (2) moves the picked ones by the
	 * mouse's move, release (4) lets them go.
	 */
	public static void handleMouse(int type, int x, int y) {
		switch (type) {
			case 5:
				Particle picked = world.findEntityAt(x, y);
				if (picked != null) {
					// Bit 19 marks a picked particle. A press on empty space picks nothing, and
					// earlier picks stay.
					picked.flags |= 1 << 19;
				}
				break;
			case 2:
				// The move since the last mouse event, in 256ths.
				world.moveFlagged(x - lastMouseX, y - lastMouseY);
				break;
			case 4:
				world.clearFlagged();
				break;
			default:
				break;
		}
		// Recorded for every event type, so the first drag measures from the press.
		lastMouseX = x;
		lastMouseY = y;
	}

	public static void processPendingUpdate() {
		switch (pendingUpdate) {
			case 1:
				Canvas.updateAll();
				break;
			case 2:
				Canvas.resetState();
				break;
			case 3:
				Canvas.updateLight();
				break;
			default:
				break;
		}
		// Cleared so the update runs once only.
		pendingUpdate = 0;
		// The old scene is cleared from the screen on the next frame.
		Canvas.showSplash = true;
	}

	/**
	 * Text was loaded into the main world: the grid takes the new particles.
	 */
	public static void afterLoad() {
		world.rebuildGrid();
	}

	/**
	 * p leaves the main world: its links and its place in its creature go with it.
	 */
	public static void onRemove(Particle p) {
		world.physics.detach(p);
		world.entities.removeNode(p);
	}

	public static void afterPaint() {
		// Flushes drawing that the toolkit may hold back, so the frame shows at once.
		Toolkit.getDefaultToolkit().sync();
	}
}
