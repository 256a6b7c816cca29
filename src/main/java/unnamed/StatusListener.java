package unnamed;

/**
 * Receives plain update signals and text messages tagged with a byte severity.
 */
public interface StatusListener {

	public void onUpdate();	
	
	public void onMessage(String message, byte severity);

	// ends the log; later messages are dropped
	public void close();
	
}
