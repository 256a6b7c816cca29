package unnamed;

/**
 * A board decoration at a grid position that draws nothing (BoardView.drawDecoration).
 */
public class BlankPosition extends Position {
	public BlankPosition(UiFactory owner, int row, int col) {
		super(owner, row, col);
	}
}
