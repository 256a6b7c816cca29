/*
 * Dispatches an array of playback spans from a start index, with an event type byte.
 */
package unnamed;

public interface Transmitter {
	public void dispatch(PlaybackState[] spans, int start, byte eventType);
}
