package unnamed;

/**
 * Sets a view's mode, items, visibility and enabled state, and can stop it.
 */
public interface ViewControl
{
	void setMode(int progress);
	void setEnabled(boolean enabled);
	void setItems(PromptUnit[] items);
	boolean isActive();
	void stop();
	void setVisible(boolean state);

	// the country code of the carrier region the user picks (PreferenceScreen's region list)
	void setRegion(int country);

	// the same under the names callers use
	default void show(PromptUnit[] items) { setItems(items); }

	default boolean isBusy() { return isActive(); }

	default void clear() { stop(); }

	default void record(int mode) { setMode(mode); }

	default void setActive(boolean enabled) { setEnabled(enabled); }

	default void trackItems(PromptUnit[] items) { setItems(items); }

	default boolean isPending() { return isActive(); }

	default void reset() { stop(); }

	// plays the one clip stored under the code
	default void track(int code) {
		PromptUnit clip = new ResultData();
		clip.setLength(code);
		setItems(new PromptUnit[] { clip });
	}
}
