package unnamed;

/**
 * A stored place or address as the rest of the program passes it around; SavedPlace is the
 * implementation.
 */
public interface Message extends Place {

	// the priority byte, which getStatus also gives
	public default int getPriority() { return getStatus(); }
	// the same byte read as the place's type (6: a temporary point, as RouteSelectScreen builds one)
	public default int getType() { return getStatus(); }
	public default int getLatitude() { return getQos(); }
	public default int getLongitude() { return getRetries(); }
}
