package unnamed;

/**
 * One host interface combining the screen, context, service, tile and session contracts, so one
 * object can be passed wherever any of them is expected.
 */
public interface AppHost extends ScreenHost, ContextProvider, ServiceProvider, TileProvider, EngineServices, ComponentHost, SessionContext, ScreenSource, Session, Delegating {

  /**
   * Overrides here restate or narrow return types from the parent interfaces; implementations must
   * return these types.
   */
  @Override
  BlockEncoder getLocation();
  
  @Override
  ResultCollector getRenderSettings();

  @Override
  ServiceFactory getTextStyle();

  @Override
  StringTables getDelegate();   

  DataStore getLeftPanel();

  DataStore getRightPanel();

  PageHost getLayerManager();

  /** The layer manager the navigation status screen disables (PageHost.setEnabled) and the route
   * selection re-enables when it lets the status view go. */
  default PageHost getDisplayManager() { return getLayerManager(); }

  ResourceLookup getTileProvider();

  TableHandler getOverlayManager();

  AttributeProvider getCompass();

  ViewControl getSettings2();

  EventSink3 getHistory();

  Controller getZoomControl();

  CodeGenFactory getScaleBar();

  SegmentSource getMarkerLayer();

  TileFactory getRouteLayer();

  EntryProvider getEntryProvider();

  AppContext2 getCalloutLayer();

  ResourceFactory getLocationLayer();

  ConnectionSource getGestureHandler();
  
  DialogItemFactory getPopupManager();
  
  RouteStateFactory getDialogHost();

  RecordParser getToolbar();

  ComponentFactory getMenu();

  ListManager getStatusBar();
   
  @Override
  StringSource getText();

  /**
   * The boolean overload comes from a parent interface; the no-argument isReady further down is
   * declared here as a separate method.
   */
  @Override
  boolean isReady(boolean _ignore);

  ScrollState getSearchResults();

  SessionCallback getFavorites();

  SessionBase getNotifications();

  ResultProvider getDownloads();

  ResourceCodec getPreferences();

  Reporter2 getAccount();

  /** GpsSettingsPage's prompt picks string 0x2df or 0x2bc by the same account state that picks
   * OptionsScreen2's 736 (0x2e0) or 706 (getAccount().getType() == 0). */
  default Reporter2 getSettingsState() {
    return getAccount();
  }

  /** ActionDialog's setup state: the same settings/account state (0: the choice list is skipped
   * and result 72 goes back, as GpsSettingsPage and OptionsScreen2 branch on 0). A reading. */
  default Reporter2 getSetup() {
    return getSettingsState();
  }

  /** The request sender (getLocation): ConditionAlert's cancel drops its queued requests. */
  default BlockEncoder getRequestManager() {
    return getLocation();
  }

  /** The voice prompt player (getSettings2) under the name PreferenceScreen uses: setting 18
   * enables it as AppContainer does at creation, and the carrier region list sets its region. */
  default ViewControl getRegionManager() {
    return getSettings2();
  }

  StateListener getCache2();

  SlotHolder getConfig();
  
  void showLoading();
  
  void hideLoading();

  void onResume();

  void onPause();
            
  ByteStream getTimer();
             
  boolean isReady();

  DataChannel getClock();

  void onStart();

  void onStop();

  BlockEncoder getStyle();

  String getTitle();

    @Override
    Object getHandle();

    @Override
    MapRenderEngine getTheme();

    @Override
    int getWidth();

    @Override
    int getHeight();

    @Override
    SlotHolder getTouchHandler();

    @Override
    TimedValueScheduler getFrame();

    @Override
    StatusListener getDataSource();

    @Override
    EventCallback getSettings();

    @Override
    RangeController getRenderer2();

    @Override
    Progress getViewRoot();

    @Override
    SessionFactory getNetwork();

    @Override
    RecordedSampleSource getTheme2();

    @Override
    ComponentFactory9 getInput();

    /** The map module's route marker (the Countable overlay the board draws) comes from the store factory. */
    default ComponentFactory9 getMarkerFactory() { return getInput(); }

    @Override
    BufferOps getDisplay();

    @Override
    BoardState getCache();

    @Override
    ZoomTables getNetwork2();

    @Override
    SessionStore getRenderer();

    @Override
    DisplayController getStorage();

  @Override
  ValueSlots getAudio();

  @Override
  boolean isOnline();

    @Override
    SessionCallbacks getOrigin();

    /** The phone service that keeps registered listeners (MapController's StatusPoller, as
     * NavigationScreen registers StatusMonitor through getOrigin). */
    default SessionCallbacks getEventBus() { return getOrigin(); }

    /** The map module's points are places, so the place factory makes them. */
    default EntryProvider getPointFactory() { return placeFactory(); }

    @Override
    ItemObserver getScroller();

    @Override
    StreamFactory getSkin();

    @Override
    ObjectRegistry getIconSet();
}
