package unnamed;

/**
 * Something with a mode that may be unavailable.
 */
public interface Timed {

	public int getMode();

	public void setMode(int mode);

	public boolean isAvailable();
	// the same mode under the names the media and level toggles use
	public default int getState() { return getMode(); }
	public default void setState(int mode) { setMode(mode); }
	public default boolean isMuted() { return isAvailable(); }
	public default int getLevel() { return getMode(); }
	public default void setLevel(int mode) { setMode(mode); }
	public default boolean isConnected() { return isAvailable(); }
}
