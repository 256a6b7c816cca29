package unnamed;

/**
 * Starts sessions and creates route callbacks from a selection, buffer and provider.
 */
public interface SessionFactory {
	public void start();
    PlaybackState getConfig();
    /** The connector's number in record 10012 (ServiceLocator): 1 ManagerProvider, 2 ActorFactory, 3 EngineFactory. */
    int getType();
    RecordedSampleSource createSession(ItemSelection selection, BufferOps buffer, ServiceProvider provider);

	// a new fix state, and the same under the names some callers use
	public default PlaybackState create() { return getConfig(); }

	public default PlaybackState acquire() { return getConfig(); }

	public default PlaybackState createState() { return getConfig(); }

	public default PlaybackState getCurrent() { return getConfig(); }
	public default PlaybackState createPosition() { return getConfig(); }
	public default PlaybackState getAccount() { return getConfig(); }
	public default PlaybackState getTrack() { return getConfig(); }

	// drops the cached session
	public default void reset() { start(); }
}
