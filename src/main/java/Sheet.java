/**
 * The outline of the play area, drawn every frame at the edge of Bounds.
 */
public class Sheet {

	public static int width, height;
	public static int colour = 73;

	public static final void init() {
		resize();
	}

	public static final void resize() {
		width = Bounds.width;
		height = Bounds.height;
	}

	public static final void draw() {
		Canvas.nextColor = colour;
		Canvas.applyColor();
		// The -1 keeps the right and bottom edges inside the canvas.
		Canvas.graphics.drawRect(0, 0, width - 1, height - 1);
	}
}
