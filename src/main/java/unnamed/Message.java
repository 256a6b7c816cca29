package unnamed;

/**
 * A stored place or address as the rest of the program passes it around; SavedPlace is the
 * implementation.
 */
public interface Message extends Place, RoutePoint {

	// the priority byte, which getStatus also gives
	public default int getPriority() { return getStatus(); }
	// the same byte read as the place's type (6: a temporary point, as RouteSelectScreen builds one)
	public default int getType() { return getStatus(); }
	public default int getLatitude() { return getQos(); }
	public default int getLongitude() { return getRetries(); }
	// A person's name and a description: no place record stores them (SavedPlace's record has no
	// such field and nothing sets one), so they are null and callers use the place's own text.
	public default String getFirstName() { return null; }
	public default String getLastName() { return null; }
	public default String getDescription() { return null; }
	// A result's category and subcategory: likewise not in the place record.
	public default String getCategory() { return null; }
	public default String getSubcategory() { return null; }
	// A place is the point the map module hands on (getPointFactory makes places). Its x is the
	// latitude and its y the longitude, as MapNavigationModule.getCenterX/getCenterY give them
	// (BoardView: getWidth = centre latitude, getX = centre longitude); the label is its name.
	public default void setX(int x) { setSize(x); }
	public default void setY(int y) { setQos(y); }
	public default void setLabel(String label) { setDestination(label); }
}
