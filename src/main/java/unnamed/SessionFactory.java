package unnamed;

/**
 * Starts sessions and creates route callbacks from a selection, buffer and provider.
 */
public interface SessionFactory {
	public void start();
    PlaybackState getConfig();
    RouteCallback2 createSession(ItemSelection selection, BufferOps buffer, ServiceProvider provider);
}
