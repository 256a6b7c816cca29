package unnamed;

/**
 * Deferred action that moves owner's cursor to index when run.
 */
public class CursorMoveTask implements Invalidatable {

	public final EditTextField owner;
	public final int index;
	
	public CursorMoveTask(EditTextField field, int position) {
		owner = field;
		index = position;
	}
	
	@Override
	public void run() {
		EditTextField.setCursorPosition(owner, index);
	}
	
}
