package unnamed;

/**
 * Starts and stops a state and tracks its index.
 */
public interface StateController {
	int getStateId();

	void stop();

	void start();

	int getStateIndex();

	void setStateIndex(int index);

	// Members below are what callers use besides the ones above.

	int getMinLevel();

	int getMaxLevel();

	void setLevel(int level);

	void activate();

	void deactivate();

	void cancel();
}
