package unnamed;

/**
 * Makes the value slots that hold the position data sent with requests.
 */
public interface LatencyTrackerFactory {
	ValueSlots create(BlockEncoder location, PreferenceStore2 store, ResourceFactory2 factory, RouteCallback2 source,
			SelectionListener2 listener);
}
