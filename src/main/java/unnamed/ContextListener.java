package unnamed;

/**
 * Told by the phone service about the context an action runs in: a pause when a call rings or is
 * taken and sends the app to the background.
 */
public interface ContextListener {
	void onPause();
}
