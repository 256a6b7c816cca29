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
}
