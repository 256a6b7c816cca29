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
}
