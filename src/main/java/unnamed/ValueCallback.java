/*
 * A RecordSink that is also notified of an int value change.
 */
package unnamed;

public interface ValueCallback extends RecordSink {

	public void onValueChanged(int checked);
	
}
