package unnamed;

/**
 * Creates route states, preference stores, the address form listener and the route provider used
 * by AppContainer.getStorage.
 */
public interface RouteStateFactory {

    public MapViewState parseRoute(byte[] data, BufferOps dataUtil);

    public DisplayController createRoute(SessionContext host, ServerHost store, ObjectStore component, ItemSelection resource);

    public MapViewState createMapViewState();

    public PreferenceStore createPreferenceStore();

    public AddressFormListener createAddressFormListener();

}
