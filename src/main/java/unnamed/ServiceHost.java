package unnamed;

/**
 * What the map data stream needs from the app: its settings store, the status listener, the pool
 * of playback states, the factory of the data sets it fills, and whether the connection is up.
 */
public interface ServiceHost {
	SessionStore getSettingsStore();

	StatusListener getProvider();

	SessionFactory getPool();

	GameData create(ServerHost store, BestRouteSelector scheduler);

	boolean isReady();
}
