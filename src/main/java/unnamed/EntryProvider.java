package unnamed;

/**
 * Supplies a default entry, or one chosen for a given stream.
 */
public interface EntryProvider {
	Message getDefault();
	Message getFor(DataStream key);

	// the same under the names callers use
	default Message create() { return getDefault(); }

	default Message createMessage() { return getDefault(); }

	default Message createAddress() { return getDefault(); }

	default Message fromStream(DataStream key) { return getFor(key); }

	default Message lookup(DataStream key) { return getFor(key); }

	default Message get(DataStream key) { return getFor(key); }

	/** A new point for the map module (its centre, a street plate): a new place. */
	default RoutePoint createPoint() { return getDefault(); }
}
