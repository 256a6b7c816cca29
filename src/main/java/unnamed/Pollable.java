package unnamed;

/**
 * A screen module that the UI context polls: it takes the layout controller, logs its prompt
 * and says whether it may be swiped away.
 */
public interface Pollable {
	void setController(ViewState controller);

	void logPrompt();

	boolean canSwipe();
}
