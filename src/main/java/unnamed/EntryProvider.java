package unnamed;

/**
 * Supplies a default entry, or one chosen for a given stream.
 */
public interface EntryProvider {
	Message getDefault();
	Message getFor(DataStream key);
}
