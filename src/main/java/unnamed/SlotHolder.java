package unnamed;

/**
 * The screen stack: getFirst takes the top off, getSecond reads it, getThird gives the screen that
 * shows, setSecond shows a screen in its place and setThird puts one on (Presenter), count is its
 * size.
 */
public abstract interface SlotHolder {

	ScreenPage getFirst();

	ScreenPage getSecond();

	ScreenPage getThird();

	void setFirst(ScreenPage state);

	void setSecond(ScreenPage state);

	void setThird(ScreenPage state);

	void clear();

	public int count();

	// The screen stack as callers use it besides the members above; the default ones are the
	// same operation under the name a caller uses.

	/** Puts a screen on top of the stack and shows it. */
	void push(MediaPlayer2 screen);

	/** Shows a screen in place of the top one. */
	void show(MediaPlayer2 screen);

	void replace(MediaPlayer2 screen);

	void remove(MediaPlayer2 screen);

	/** Takes the top screen off and shows the one below. */
	MediaPlayer2 pop();

	/** The top screen, or null. */
	MediaPlayer2 peek();

	int size();

	/** The first screen put on the stack. */
	MediaPlayer2 getRootScreen();

	void flush();

	void clearFocus();

	default void push(ScreenPage screen) {
		push((MediaPlayer2) screen);
	}

	default void show(ScreenPage screen) {
		show((MediaPlayer2) screen);
	}

	default void pushScreen(MediaPlayer2 screen) {
		push(screen);
	}

	default void addScreen(MediaPlayer2 screen) {
		push(screen);
	}

	default void add(MediaPlayer2 screen) {
		push(screen);
	}

	default void addItem(MediaPlayer2 screen) {
		push(screen);
	}

	default void addPlayer(MediaPlayer2 screen) {
		push(screen);
	}

	default void showScreen(MediaPlayer2 screen) {
		show(screen);
	}

	default void showView(MediaPlayer2 screen) {
		show(screen);
	}

	default void display(MediaPlayer2 screen) {
		show(screen);
	}

	default void setCurrent(MediaPlayer2 screen) {
		show(screen);
	}

	default void setActive(MediaPlayer2 screen) {
		show(screen);
	}

	default void setFocus(MediaPlayer2 screen) {
		show(screen);
	}

	// ItemContextMenu puts its dialog on the stack with addPlayer and then shows it with this, as
	// other screens follow push with show.
	default void removePlayer(MediaPlayer2 screen) {
		show(screen);
	}

	default MediaPlayer2 popScreen() {
		return pop();
	}

	default MediaPlayer2 removeTop() {
		return pop();
	}

	/** Closes the screen on top (a dialog or notice). */
	default MediaPlayer2 dismiss() {
		return pop();
	}

	default MediaPlayer2 hide() {
		return pop();
	}

	default MediaPlayer2 closeCurrent() {
		return pop();
	}

	// The screen that shows: the history's top, else the activity's (getThird).
	default MediaPlayer2 getCurrent() {
		return (MediaPlayer2) getThird();
	}

	default MediaPlayer2 current() {
		return (MediaPlayer2) getThird();
	}

	default MediaPlayer2 getTop() {
		return (MediaPlayer2) getThird();
	}

	default MediaPlayer2 top() {
		return (MediaPlayer2) getThird();
	}

	default MediaPlayer2 getActive() {
		return (MediaPlayer2) getThird();
	}

	default MediaPlayer2 getActiveScreen() {
		return (MediaPlayer2) getThird();
	}

	default MediaPlayer2 getActiveView() {
		return (MediaPlayer2) getThird();
	}

	default MediaPlayer2 getCurrentScreen() {
		return (MediaPlayer2) getThird();
	}

	default MediaPlayer2 getCurrentView() {
		return (MediaPlayer2) getThird();
	}

	default MediaPlayer2 getCurrentPage() {
		return (MediaPlayer2) getThird();
	}

	default MediaPlayer2 getFocusedScreen() {
		return (MediaPlayer2) getThird();
	}

	default MediaPlayer2 getTopScreen() {
		return (MediaPlayer2) getThird();
	}

	/** The screen that shows when the history has none of its own (OptionsScreen2's prompt goes on it). */
	default MediaPlayer2 getBaseView() {
		return (MediaPlayer2) getThird();
	}

	default MediaPlayer2 getFallback() {
		return (MediaPlayer2) getThird();
	}

	default int getDepth() {
		return size();
	}

	/** There is a screen to go back to (AbstractScreenController.navigateHistory needs a second entry). */
	default boolean hasPrevious() {
		return getSecond() != null;
	}
}
