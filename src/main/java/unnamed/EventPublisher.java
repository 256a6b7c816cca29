package unnamed;

/**
 * The notification service ServiceLocator hands out, which the app starts as its push message
 * system (FenvoVelApp.startServices).
 */
public interface EventPublisher {
	/** Starts the service; called once at startup. */
	void start();
}
