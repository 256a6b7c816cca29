package unnamed;

/**
 * The screen areas already taken by map labels, kept in cells of 4x4 pixels. A point with a
 * radius stands for the square of that half size around it; areas outside the board are free.
 */
public class CollisionGrid {
	private static final int CELL_SHIFT = 2;
	private static CollisionGrid instance;
	private boolean[] cells = new boolean[0];
	private int columns;
	private int rows;

	public static synchronized CollisionGrid getInstance() {
		if (instance == null)
			instance = new CollisionGrid();
		return instance;
	}

	/**
	 * Sizes the grid for a board of the given size and frees every cell.
	 */
	public synchronized void resize(int width, int height) {
		this.columns = Math.max(0, (width >> CELL_SHIFT) + 1);
		this.rows = Math.max(0, (height >> CELL_SHIFT) + 1);
		if (this.cells.length != this.columns * this.rows)
			this.cells = new boolean[this.columns * this.rows];
		else
			java.util.Arrays.fill(this.cells, false);
	}

	public void mark(int x, int y, int radius) {
		markRegion(x - radius, y - radius, radius << 1, radius << 1);
	}

	public synchronized void markRegion(int x, int y, int width, int height) {
		int c1 = Math.max(0, x >> CELL_SHIFT), c2 = Math.min(this.columns - 1, (x + width) >> CELL_SHIFT);
		int r1 = Math.max(0, y >> CELL_SHIFT), r2 = Math.min(this.rows - 1, (y + height) >> CELL_SHIFT);
		for (int r = r1; r <= r2; r++)
			for (int c = c1; c <= c2; c++)
				this.cells[r * this.columns + c] = true;
	}

	public boolean isMarked(int x, int y, int radius) {
		return isMarked(x - radius, y - radius, radius << 1, radius << 1);
	}

	public synchronized boolean isMarked(int x, int y, int width, int height) {
		int c1 = Math.max(0, x >> CELL_SHIFT), c2 = Math.min(this.columns - 1, (x + width) >> CELL_SHIFT);
		int r1 = Math.max(0, y >> CELL_SHIFT), r2 = Math.min(this.rows - 1, (y + height) >> CELL_SHIFT);
		for (int r = r1; r <= r2; r++)
			for (int c = c1; c <= c2; c++)
				if (this.cells[r * this.columns + c])
					return true;
		return false;
	}
}
