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
}
