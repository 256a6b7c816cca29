/*
 * Declares three state queries and reset, start and stop callbacks.
 */
package unnamed;

public interface LifecycleHandler {
	boolean isActive();

	boolean isEnabled();

	boolean isVisible();

	void onReset();

	void onStart();

	void onStop();

}
