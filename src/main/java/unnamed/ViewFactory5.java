package unnamed;

public interface ViewFactory5 {
	/**
	 * Builds a ResourceLookup from the two stores and the factory passed in.
	 */
	public ResourceLookup createView(RecordStore method,
			SessionStore tone, ResourceFactory2 renderer);
}
