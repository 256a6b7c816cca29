package unnamed;

/**
 * Writes a request and reads its reply over a transport's streams in place of the built-in framing.
 */
public interface StreamHandler {
	boolean write(AceHandler listener, BlockData response, java.io.OutputStream out, boolean retry) throws Exception;

	boolean read(AceHandler listener, BlockData response, java.io.InputStream in, int length, boolean retry) throws Exception;

	// false while the handler still has data to send, so a queued request must wait.
	boolean isFinished();
}
