package unnamed;

/**
 * Extends Lifecycle with segment counting and creation, mode and status queries, and listener
 * setters.
 */
public interface RouteCallback2 extends Lifecycle {
	void beginUpdate();
	void endUpdate();
	int getCount();
	int countSegments(int trip, PlaybackState[] sections);
	Transmitter getBounds();
	byte getMode();
	byte getStatus();
	void flush();
	Playable createSegment(int trip, PlaybackState[] sections, long timestamp, Transmitter bounds);
	void setCallback(Surface callback);
	void setActive(boolean visible);
	void setListener(SlotListener listener);
	void setRange(int index, int count);
	void clearState();
}
