package unnamed;

/**
 * A source read in chunks from an offset, reporting to a listener (StreamLoader).
 */
public interface DataChannel {

	public void close();

	public void setOffset(long offset);

	public void requestChunk(long offset, LifecycleListener listener);

	public boolean isReady();

	public String getMimeType();

	public byte[] readAll();
	// the recorder front's names (AudioMessageField, ActionDialog) for the same members
	public default void start(long maxTime) { setOffset(maxTime); }
	public default void stop() { close(); }
	public default boolean isBusy() { return !isReady(); }
	public default String getContentType() { return getMimeType(); }
	public default String getType() { return getMimeType(); }
	public default byte[] getData() { return readAll(); }
	public default void schedule(long offset, LifecycleListener listener) { requestChunk(offset, listener); }
}
