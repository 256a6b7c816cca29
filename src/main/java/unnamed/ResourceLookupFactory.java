package unnamed;

public interface ResourceLookupFactory {
	/**
	 * Builds a ResourceLookup from the two stores and the factory passed in.
	 */
	public ResourceLookup createView(RecordStore method,
			SessionStore tone, StreamFactory renderer);
}
