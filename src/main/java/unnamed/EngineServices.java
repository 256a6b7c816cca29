package unnamed;

/**
 * Accessors for the collaborators a view state exposes. isFlagSet and isOptionSet take integer
 * ids, and resolveBounds takes an activity host and a cell editor.
 */
public interface EngineServices
{

    public Assets getTheme3();

    public BlockEncoder getLocation();

    public ResultCollector getRenderSettings();

    public ServiceFactory getTextStyle();

    public boolean isFlagSet(int id);

    public boolean isOptionSet(int id);

    public RouteResultSet resolveBounds(ActivityHost activity, CellEditor onRouteChangeListener);

    public SlotHolder getTouchHandler();

    public StatusListener getDataSource();

    public SessionFactory getNetwork();

    public RecordedSampleSource getTheme2();

    public ComponentFactory9 getInput();

    public BufferOps getDisplay();

    public SessionStore getRenderer();

    public DisplayController getStorage();
    
    public ValueSlots getAudio();
    
    public boolean isOnline();

    public StreamFactory getSkin();

    public ObjectRegistry getIconSet();
}
