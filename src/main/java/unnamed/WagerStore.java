package unnamed;

/**
 * Keeps the entries the item selector confirms (the one handed in, with its handler's data and
 * count), so they outlive the screen.
 */
public interface WagerStore {
	void save(PlaceItem entry);
}
