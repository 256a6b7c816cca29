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
	void push(FormScreen screen);

	/** Shows a screen in place of the top one. */
	void show(FormScreen screen);

	void replace(FormScreen screen);

	void remove(FormScreen screen);

	/** Takes the top screen off and shows the one below. */
	FormScreen pop();

	/** The top screen, or null. */
	FormScreen peek();

	int size();

	/** The first screen put on the stack. */
	FormScreen getRootScreen();

	void flush();

	void clearFocus();

	default void push(ScreenPage screen) {
		push((FormScreen) screen);
	}

	default void show(ScreenPage screen) {
		show((FormScreen) screen);
	}

	default void pushScreen(FormScreen screen) {
		push(screen);
	}

	default void addScreen(FormScreen screen) {
		push(screen);
	}

	default void add(FormScreen screen) {
		push(screen);
	}

	default void addItem(FormScreen screen) {
		push(screen);
	}

	default void showScreen(FormScreen screen) {
		show(screen);
	}

	default void showView(FormScreen screen) {
		show(screen);
	}

	default void display(FormScreen screen) {
		show(screen);
	}

	default void setCurrent(FormScreen screen) {
		show(screen);
	}

	default void setActive(FormScreen screen) {
		show(screen);
	}

	default void setFocus(FormScreen screen) {
		show(screen);
	}

	default FormScreen popScreen() {
		return pop();
	}

	default FormScreen removeTop() {
		return pop();
	}

	/** Closes the screen on top (a dialog or notice). */
	default FormScreen dismiss() {
		return pop();
	}

	default FormScreen hide() {
		return pop();
	}

	default FormScreen closeCurrent() {
		return pop();
	}

	// The screen that shows: the history's top, else the activity's (getThird).
	default FormScreen getCurrent() {
		return (FormScreen) getThird();
	}

	default FormScreen current() {
		return (FormScreen) getThird();
	}

	default FormScreen getTop() {
		return (FormScreen) getThird();
	}

	default FormScreen top() {
		return (FormScreen) getThird();
	}

	default FormScreen getActive() {
		return (FormScreen) getThird();
	}

	default FormScreen getActiveScreen() {
		return (FormScreen) getThird();
	}

	default FormScreen getActiveView() {
		return (FormScreen) getThird();
	}

	default FormScreen getCurrentScreen() {
		return (FormScreen) getThird();
	}

	default FormScreen getCurrentView() {
		return (FormScreen) getThird();
	}

	default FormScreen getCurrentPage() {
		return (FormScreen) getThird();
	}

	default FormScreen getFocusedScreen() {
		return (FormScreen) getThird();
	}

	default FormScreen getTopScreen() {
		return (FormScreen) getThird();
	}

	/** The screen that shows when the history has none of its own (OptionsScreen2's prompt goes on it). */
	default FormScreen getBaseView() {
		return (FormScreen) getThird();
	}

	default FormScreen getFallback() {
		return (FormScreen) getThird();
	}

	default int getDepth() {
		return size();
	}

	/** There is a screen to go back to (AbstractScreenController.navigateHistory needs a second entry). */
	default boolean hasPrevious() {
		return getSecond() != null;
	}
}
