package unnamed;

/**
 * What screens and helpers take from the app host: string tables, UI factories, the map engine,
 * settings registries, session stores, formatters and the app's services, under the names the
 * callers use. AppHost extends it; AppContainer returns for each one of the objects it keeps.
 */
public interface ScreenSource {

	// Declared here, restated by AppHost
	StringSource getText();

	SessionCallbacks getOrigin();

	ItemObserver getScroller();

	// String tables
	DataStore getStrings();

	DataStore getDataStore();

	DataStore getBundle();

	DataStore getStringTable();

	/** Session table values by table and key. */
	SessionStore settings();

	StringSource getFormatter();

	StringSource formatter();

	StringSource getStringSource();

	/** Formats user-facing values (names, places, counts). */
	StringSource getUserName();

	// UI factories
	AppContext2 getAppContext();

	AppContext2 getAppContext2();

	AppContext2 getUi();

	AppContext2 ui();

	AppContext2 getComponentFactory();

	AppContext2 getViews();

	AppContext2 getFactory7();

	AppContext2 getComponentBuilder();

	WidgetFactory getFactory();

	WidgetFactory getUiFactory();

	WidgetFactory getWidgetFactory();

	AppContext2 getUiContext();

	AppContext2 getAlignment();

	// Map and route
	MapRenderEngine getMapView();

	ZoomTables getZoomTables();

	DisplayController getRouter();

	DisplayController getRouteData();

	RecordedSampleSource getLocationTracker();

	RecordedSampleSource getRouteCallback();

	/** Requests location samples for a caller. */
	RecordedSampleSource getLocator();

	RecordedSampleSource getAudioPlayer();

	PageHost getPageHost();

	/** The map's page host under the name the map module uses. */
	default PageHost getMapCanvas() {
		return getPageHost();
	}

	/** The navigation mode settings (getMode/setMode, saved with the session). */
	ScrollState getModeSettings();

	Controller getController();

	RangeController getOptions();

	ViewControl getViewControl();

	// Settings, sessions and records
	ObjectRegistry getRegistry();

	ObjectRegistry getSettingsStore();

	SessionStore getSessionStore();

	SessionStore getSession();

	SessionStore getStore();

	StreamFactory getStreamFactory();

	// Host state
	boolean isPaused();

	boolean isRunning();

	boolean isSuspended();

	boolean isExiting();

	boolean isInputLocked();

	boolean isTouchMode();

	/** Whether the server connection may be retried (after error 12). */
	boolean retryConnection();

	void markDirty();

	void onUserActivity();

	void onPromptShown();

	void prepare();

	void reset();

	// The host's services under the names callers use
	ViewControl getAnalytics();

	Prefs getFeatures();

	/** The access switches ActionDialog tests (Prefs.isFirstSet/isSecondSet). */
	default Prefs getLockState() { return getFeatures(); }

	Prefs getFeatureFlags();

	ResourceLookup regions();

	ListManager records();

	/** A rated record is kept as seen in the address manager (markSeen), so its rating counts once. */
	default WagerStore getWagerStore() {
		return records()::markSeen;
	}

	/** The address manager whose current record PreferenceScreen's details page clears. */
	default ListManager getMapCache() {
		return records();
	}

	/** Snoozes the commute alert (ConditionAlert: schedule(snooze minutes, alert text)). */
	default AlertScheduler getScheduler() {
		return new AlertScheduler();
	}

	/** The request factory PreferenceScreen takes its settings requests from. */
	default CodeGenFactory getServiceFactory() {
		return getRequests();
	}

	ComponentFactory recordFactory();

	ComponentFactory getRecords();

	ComponentFactory getFolders();

	ComponentFactory getFolderFactory();

	/** The record (node) factory: streams to fill and parse. */
	RecordFactory getRecordFactory();

	EntryProvider placeFactory();

	/** The record schema that recordFactory().read takes. */
	RecordParser schema();

	RecordedSampleSource getNavigator();

	SessionCallbacks getService();

	SessionCallbacks remote();

	SessionCallbacks getSystemBridge();

	ValueSlots getLevelHolder();

	Prefs getDisplayState();

	ValueSlots getMediaPlayer();

	ValueSlots getAudioMode();

	SessionStore getCommands();

	/** Stream codec of stored records (RecordInfo.load takes it). */
	StreamFactory codec();

	CodeGenFactory screens();

	TileFactory getStateFactory();

	SessionCallback getStatsLogger();

	SessionCallbacks getLauncher();

	AppContext2 getButtons();

	RecordedSampleSource locationProvider();

	LocationCache positionCache();

	RecordedSampleSource getPositions();

	RecordedSampleSource getLocationSource();

	SessionFactory getPlayback();

	SessionFactory locationFactory();

	SessionFactory getSoundBank();

	SessionStore getSecondaryStore();

	SessionStore getAccountStore();

	StringSource getLocalizer();

	SlotHolder getAlerts();

	SlotHolder getBackStack();

	DisplayController getRouteState();

	FormScreen getCanvas();

	FormScreen painter();

	RecordedSampleSource getPlayer();

	Prefs getAccessState();

	Prefs getCapabilities();

	/** The account's trip switches (RouteController's drive choice, the 1102 item and section
	 * 115's features): the capabilities, as OptionsScreen tests them for the same menu items. */
	default Prefs getTripState() { return getCapabilities(); }

	RecordedSampleSource getReplay();

	ScrollState getUnitSettings();

	ScrollState getModeController();

	StreamFactory getPrefs();

	ObjectRegistry getIcons();

	CodeGenFactory getRequests();

	CodeGenFactory getCatalogFactory();

	CodeGenFactory getTaskFactory();

	CodeGenFactory getLookupFactory();

	ResultProvider getConfigFactory();

	ResultProvider getContactFactory();

	/** The map state factory: a fresh map state for a route shown on the map (RouteSummaryPage). */
	TileFactory getConfigs();

	ComponentFactory9 getSurfaceFactory();

	AttributeProvider getDecoder();

	SessionFactory getAccounts();

	SessionStore getAttributes();

	EntryProvider getMessageFactory();

	EntryProvider getRouteFactory();

	EntryProvider getMessages();

	EntryProvider getMessageStore();

	ComponentFactory9 getFrameBuilder();

	AttributeProvider getOverlayBuilder();

	BufferOps getCodec();

	RecordParser getParser();

	EventCallback getMonitor();

	RangeController getRangeController();

	CodeGenFactory getRouting();

	StreamFactory getStreams();

	SessionFactory getTracks();

	EntryProvider getAddressFactory();

	SessionCallbacks getPlatform();

	DisplayController getDisplayController();

	SessionFactory getLocationProvider();

	SessionCallbacks getPlatformServices();

	SessionCallbacks getSelectionModel();

	/** The voice clip recorder (a 30 s feedback message, a 5 s capture). */
	DataChannel getRecorder();

	DataChannel getCapture();

	DeviceServices feedback();

	DeviceServices getAlerter();

	DeviceServices getNetworkState();

	/** The UI factory that owns the platform context (getContext()). */
	WidgetFactory getHost();

	/** Environment values that parsed settings records are read against. */
	EntryProvider getEnvironment();

	/** The status text, the paused and resumed views and on-screen messages. */
	ViewManager getViewManager();

	ViewManager getMessenger();

	/** The carrier module's stored entries. */
	EntryList getItems();

}
