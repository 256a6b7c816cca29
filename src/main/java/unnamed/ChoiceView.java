package unnamed;

/**
 * Shows a message with one optional button; the listener gets the button's event.
 */
public interface ChoiceView {
	void show(String message, int index, MenuEntry button, EventHandler3 listener);
}
