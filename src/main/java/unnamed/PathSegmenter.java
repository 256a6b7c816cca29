package unnamed;

/**
 * Splits entry arrays at an index and merges them into an event.
 */
public interface PathSegmenter {

	Event mergePath(Event event, MenuEntry[] allSegmentIDs, MenuEntry[] segmentIDs);

	MenuEntry[] splitAllAt(MenuEntry[] segmentIDs, int index);

	MenuEntry[] splitAt(MenuEntry segmentID, int index);

}
