package unnamed;

/**
 * Splits entry arrays at an index and merges them into an event.
 */
public interface PathSegmenter {

	Event mergePath(Event event, MenuEntry[] allSegmentIDs, MenuEntry[] segmentIDs);

	MenuEntry[] splitAllAt(MenuEntry[] segmentIDs, int index);

	MenuEntry[] splitAt(MenuEntry segmentID, int index);

	/** mergePath under the callers' names (MenuKeyHandler routes, ProgressDialog combines). */
	default TextCursor route(Event event, MenuEntry[] a, MenuEntry[] b) { return (TextCursor) mergePath(event, a, b); }

	default Event combine(Event event, MenuEntry[] a, MenuEntry[] b) { return mergePath(event, a, b); }

	/** ViewItem's menu resolver: an item's entries for its id (splitAt / splitAllAt). */
	default MenuEntry[] resolve(MenuEntry entry, int id) { return splitAt(entry, id); }

	default MenuEntry[] resolve(MenuEntry[] entries, int id) { return splitAllAt(entries, id); }

}
