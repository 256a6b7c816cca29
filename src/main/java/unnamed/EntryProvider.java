package unnamed;

/**
 * Supplies a default entry, or one chosen for a given stream.
 */
public interface EntryProvider {
	ProviderEntry getDefault();
	ProviderEntry getFor(DataStream key);
}
