package unnamed;

/**
 * Receives a request's reply as the transport delivers it: reply blocks as they arrive or
 * finish, and status events (type, value, view).
 */
public interface AceHandler {
	void handleEvent(byte type, byte value, RouteView view);

	void attach(BlockData response);

	/** One chunk of the reply arrived; with replace it supersedes the chunk before. */
	void attachOrReplace(BlockData response, boolean replace);

	void detach(BlockData response);

	boolean isActive2();

	/** Drops a reply block that is no longer wanted. */
	default void remove(BlockData response) {
		detach(response);
	}
}
