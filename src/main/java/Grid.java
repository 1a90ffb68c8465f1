/**
 * The collision grid over Bounds, in cells of 1 << shift (256ths of a pixel).
 */
public class Grid {

	public static Cell[][] cells;
	public static int shift, columns, rows;
	public static int index, subIndex;

	public Grid(final int shift) {
		Grid.shift = shift;
		// The +1 gives a cell to positions on the far edge. For example, width 640 and shift 12
		// give 40 + 1 = 41 columns.
		columns = ((Bounds.width << 8) >> shift) + 1;
		rows = ((Bounds.height << 8) >> shift) + 1;
		cells = new Cell[columns][rows];
		index = columns;
		while (--index >= 0) {
			subIndex = rows;
			while (--subIndex >= 0) {
				cells[index][subIndex] = new Cell();
			}
		}
	}

	/**
	 * Clamps the cell into the grid, so a point off the edge goes to the nearest border cell.
	 */
	public static final Cell cellAt(final int cx, final int cy) {
		// Only the far side is clamped; cx and cy must not be negative.
		return cells[cx < columns ? cx : columns - 1][cy < rows ? cy : rows - 1];
	}

	public static final void insert(final int cx, final int cy, final Particle p) {
		cellAt(cx, cy).add(p);
	}

	/**
	 * -1 is no cell: nothing to remove.
	 */
	public static final void remove(final int cx, final int cy, final Particle p) {
		// -1 is what Particle uses for "in no cell yet".
		if (cx >= 0 && cy >= 0) {
			cellAt(cx, cy).remove(p);
		}
	}
}
