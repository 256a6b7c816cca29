package unnamed;

/**
 * Told once the carrier's start-up module has finished, so the location services can start.
 */
public interface ReadyCallback {
	void onReady();
}
