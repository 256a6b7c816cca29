package unnamed;

/**
 * A board decoration at a grid position that shows the corner icon (BoardView.drawDecoration).
 */
public class IconPosition extends Position {
	public IconPosition(UiFactory owner, int row, int col) {
		super(owner, row, col);
	}
}
