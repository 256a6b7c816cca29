package unnamed;

/**
 * A screen that is opened at a cell of the page grid, reporting back to the given view.
 */
public interface TilePlacer {
	void place(int column, int row, RouteView view);
}
