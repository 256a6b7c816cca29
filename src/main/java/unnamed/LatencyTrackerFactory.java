package unnamed;

/**
 * Makes the value slots that hold the position data sent with requests.
 */
public interface LatencyTrackerFactory {
	ValueSlots create(BlockEncoder location, ServerHost store, StreamFactory factory, RecordedSampleSource source,
			TimedValueScheduler listener);
}
