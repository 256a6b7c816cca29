package unnamed;

/**
 * The entry provider of the app: message and address records are SavedPlace records, new or read
 * from a stored stream.
 */
public class PlaceEntries implements EntryProvider {
	private static final PlaceEntries instance = new PlaceEntries();

	public static PlaceEntries getInstance() {
		return instance;
	}

	@Override
	public Message getDefault() {
		return new SavedPlace();
	}

	@Override
	public Message getFor(DataStream key) {
		return SavedPlace.read(key);
	}
}
