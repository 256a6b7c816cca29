package unnamed;

/**
 * Feature flags of the session as the server grants them (voice, traffic, speed cameras, lanes,
 * alerts), loaded once and saved back to a record; FlagStore is the implementation.
 */
public interface SessionBase {

	public void save(DataStream flags);

	public boolean allowsVoice();

	public boolean allowsTraffic();

	public boolean allowsSpeedCameras();

	public boolean isCustomized();

	public boolean allowsLanes();

	public boolean allowsAlerts();

	public boolean isModified();

	public void ensureLoaded();

	/** Notifications are the alerts feature (flag 1): the host hands these flags out as getNotifications(). */
	public default boolean isEnabled() { return allowsAlerts(); }
	public default boolean isAllowed() { return allowsAlerts(); }
	public default boolean isAvailable() { return allowsAlerts(); }
	public default void refresh() { ensureLoaded(); }
}
