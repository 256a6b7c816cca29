package unnamed;

/**
 * Told when the user picks a map popup's icon (touch on it, or centre/Enter while it has focus).
 */
public interface PopupListener {
	void onClick();
}
