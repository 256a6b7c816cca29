package unnamed;

/**
 * A list component whose option menu offers a toggle (labels MarkupText.layerOne/layerTwo):
 * state 2 while on, 0 while off.
 */
public abstract class ToggleList implements GameState {
	public boolean toggleEnabled;
	private int toggleState;

	public int getToggleState() {
		return toggleState;
	}

	public void setToggleState(int state) {
		toggleState = state;
	}
}
