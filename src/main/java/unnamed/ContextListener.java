package unnamed;

/**
 * Told by the phone service and its timer about the context an action runs in: ticks, timeouts,
 * pauses and changes.
 */
public interface ContextListener {
	void onTick(long time);

	void onPause();

	void markDirty(int type);

	void onTimeout(long id);
}
