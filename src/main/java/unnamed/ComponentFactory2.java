package unnamed;

/**
 * Creates history managers, preferences and the route provider used by AppContainer.getStorage.
 */
public interface ComponentFactory2 {

    public HistoryManager createHistoryManager(byte[] data, BufferOps dataUtil);

    public DisplayController createRouteProvider(ServiceHost host, PreferenceStore2 store, ComponentEntry component, CachedResource resource);

    public HistoryManager createHistoryManager();

    public AutomationPreferences createAutomationPreferences();

    public Preferences createPreferences();

}
