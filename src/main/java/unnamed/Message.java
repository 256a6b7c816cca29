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
	// A person's name and a description: no place record stores them (SavedPlace's record has no
	// such field and nothing sets one), so they are null and callers use the place's own text.
	public default String getFirstName() { return null; }
	public default String getLastName() { return null; }
	public default String getDescription() { return null; }
	// A result's category and subcategory: likewise not in the place record.
	public default String getCategory() { return null; }
	public default String getSubcategory() { return null; }
}
