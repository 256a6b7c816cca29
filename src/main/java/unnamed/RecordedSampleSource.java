package unnamed;

/**
 * Extends Lifecycle with segment counting and creation, mode and status queries, and listener
 * setters.
 */
public interface RecordedSampleSource extends Lifecycle {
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

	// Members below are what callers use besides the ones above; the default ones are the same
	// operation under the name a caller uses.

	int getState();

	int getUserId();

	PlaybackState getCurrentState();

	void reset();

	void suspend();

	void resume();

	void restore();

	void stop();

	void cancel();

	void close();

	void setLocationCache(LocationCache cache);

	void setDefaultLocation(int x, int y);

	void centerOn(int x, int y);

	/** Asks for samples; the listener is called back when they arrive (createSegment). */
	default void request(int trip, PlaybackState[] sections, long timeout, Transmitter listener) {
		createSegment(trip, sections, timeout, listener);
	}

	default void fetchSamplesAsync(int trip, PlaybackState[] sections, long timeout, Transmitter listener) {
		createSegment(trip, sections, timeout, listener);
	}

	default void schedule(int trip, PlaybackState[] sections, long timeout, Transmitter listener) {
		createSegment(trip, sections, timeout, listener);
	}

	default void play(int trip, PlaybackState[] sections, long timeout, Transmitter listener) {
		createSegment(trip, sections, timeout, listener);
	}

	/** Fills the sections with the samples held now (countSegments). */
	default int readPoints(int trip, PlaybackState[] sections) {
		return countSegments(trip, sections);
	}

	default void fetchSamples(int trip, PlaybackState[] sections) {
		countSegments(trip, sections);
	}

	default void query(int trip, PlaybackState[] sections) {
		countSegments(trip, sections);
	}

	default void update(int trip, PlaybackState[] sections) {
		countSegments(trip, sections);
	}

	default void fetchSamplesAt(int index, int count) {
		setRange(index, count);
	}

	default Transmitter getPending() {
		return getBounds();
	}

	default void setSurface(Surface surface) {
		setCallback(surface);
	}

	default void setEnabled(boolean enabled) {
		setActive(enabled);
	}

	default int resolve(int trip, PlaybackState[] sections) {
		return countSegments(trip, sections);
	}

	/** Fills the sections with the samples held now; returns their count. */
	default int requestPositions(int trip, PlaybackState[] sections) {
		return countSegments(trip, sections);
	}

	default void stopUpdates() {
		stop();
	}

	default PlaybackState getLastLocation() {
		return getCurrentState();
	}

	/** Starts the source over from the beginning (a replayed route). */
	default void restart() {
		reset();
		start();
	}
}
