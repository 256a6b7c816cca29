package unnamed;

/**
 * Where a string bundle finds its fallback: the bundle of the given module in the given locale.
 */
public interface BundleRegistry {
	DataStore lookup(int moduleId, String locale);
}
