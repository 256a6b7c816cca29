package unnamed;

import java.util.Vector;

/**
 * The host session as a render pass sees it (GameEngine.session): the location source, whose
 * listeners are the roster and whose newest samples are the slots, and the position factory
 * (panel) that makes the fix records.
 */
public class EngineSession {
	private EngineServices host;

	public EngineSession(EngineServices host) {
		this.host = host;
	}

	public SessionFactory getPanel() {
		return this.host.getNetwork();
	}

	public EngineSession getRoster() {
		return this;
	}

	public EngineSession getSlots() {
		return this;
	}

	/** Who listens to the location source; the fix marker is drawn only while someone does. */
	public Vector getEntries() {
		RecordedSampleSource source = this.host.getTheme2();
		return source instanceof RecordRingBuffer ? ((RecordRingBuffer) source).listeners : null;
	}

	/** Reads the newest count samples into states; returns how many were read. */
	public int setEntries(int count, PlaybackState[] states) {
		return this.host.getTheme2().countSegments(count, states);
	}

	/** After a render pass: collects garbage once less than a quarter of the heap is free. */
	public void trim() {
		Runtime runtime = Runtime.getRuntime();
		if (runtime.freeMemory() < runtime.totalMemory() / 4)
			System.gc();
	}
}
