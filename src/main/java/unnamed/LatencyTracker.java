package unnamed;

import java.util.Hashtable;

/**
 * The stored-coordinate codec the host builds under the timing name "gpsEncrypter"
 * (AppContainer.getAudio): getValue/getLimit turn a stored latitude/longitude into the one the
 * screens use, load decodes fixes in place, play encodes them, countSegments and setEntries fill
 * fixes from the current GPS source. The original encoding and its key are not in the code, so
 * this is the plain reversible form: a coordinate is stored as itself unless a slot value was set
 * for it. It also keeps the sound mode the sound key toggles (1 on, 3 off).
 */
public class LatencyTracker implements ValueSlots {
	private final Hashtable slots = new Hashtable();
	private int mode = 1;

	public LatencyTracker(BlockEncoder location, ServerHost store, StreamFactory factory, RecordedSampleSource source, TimedValueScheduler listener) {
	}

	@Override
	public synchronized int getValue(int index) {
		Integer v = (Integer) slots.get(new Integer(index));
		return v != null ? v.intValue() : index;
	}

	@Override
	public synchronized void setValue(int index, int value) {
		slots.put(new Integer(index), new Integer(value));
	}

	@Override
	public int getLimit(int index) {
		return getValue(index);
	}

	@Override
	public void setEntries(int index, PlaybackState[] entries) {
		countSegments(index, entries);
	}

	@Override
	public void load(int index, PlaybackState[] states) {
		for (int i = 0; states != null && i < states.length; i++) {
			if (states[i] != null) {
				states[i].setHeight(getValue(states[i].getHeight()));
				states[i].setSpeed(getLimit(states[i].getSpeed()));
			}
		}
	}

	/** Encoding is the inverse of load; with coordinates stored as themselves it is the same. */
	@Override
	public void play(int index, PlaybackState[] states) {
		load(index, states);
	}

	@Override
	public void countSegments(int index, PlaybackState[] states) {
		RecordedSampleSource source = AppContainer.getInstance().getTheme2();
		if (source != null) {
			source.countSegments(index, states);
		}
	}

	@Override
	public int getMode() {
		return mode;
	}

	@Override
	public void setMode(int mode) {
		this.mode = mode;
	}

	/** Sound can be turned on when the build has it enabled. */
	@Override
	public boolean isAvailable() {
		return Config.soundEnabled;
	}
}
