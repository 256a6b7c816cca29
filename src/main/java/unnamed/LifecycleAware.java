package unnamed;

/**
 * A view that is told when the activity goes to the background and comes back.
 */
public interface LifecycleAware {
	void pause();

	void resume();
}
