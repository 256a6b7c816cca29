package unnamed;

import java.util.Vector;

/**
 * What screens and helpers take from the app host: string tables, UI factories, the map engine,
 * settings registries, session stores, formatters, and the app's small services (analytics,
 * capture, navigator, trip and feature state...). ScreenHost2 extends it and AppContainer supplies
 * each part. The nested interfaces are the services that callers use only through this host.
 */
public interface ScreenSource {

	// Declared here, restated by ScreenHost2
	StringSource getText();

	SessionCallbacks getOrigin();

	ItemObserver getScroller();

	// String tables
	DataStore getStrings();

	DataStore getDataStore();

	DataStore getBundle();

	DataStore getStringTable();

	/** The string table as the address screens read it: get(id). */
	StringTable strings();

	/** Session table values by table and key. */
	SessionValues settings();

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

	RenderContext getRenderContext();

	AppContext2 getUiContext();

	AppContext2 getAlignment();

	// Map and route
	MapView2 getMapView();

	ZoomTables getZoomTables();

	DisplayController getRouter();

	DisplayController getRouteData();

	RouteCallback2 getLocationTracker();

	RouteCallback2 getRouteCallback();

	/** Requests location samples for a caller. */
	RouteCallback2 getLocator();

	RouteCallback2 getAudioPlayer();

	PageHost getPageHost();

	/** The navigation mode settings (getMode/setMode, saved with the session). */
	ScrollState getModeSettings();

	Controller getController();

	RangeController getOptions();

	ViewControl getViewControl();

	Playable getPlayable();

	// Settings, sessions and records
	ObjectRegistry getRegistry();

	ObjectRegistry getSettingsStore();

	SessionStore getSessionStore();

	SessionStore getSession();

	SessionStore getStore();

	ResourceFactory2 getStreamFactory();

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

	// Services used only through the host
	Analytics getAnalytics();

	Features getFeatures();

	FeatureFlags getFeatureFlags();

	Regions regions();

	RegionManager getRegionManager();

	Records records();

	RecordReader recordFactory();

	RecordMaker getRecords();

	FolderFactory getFolders();

	/** Makes record streams (createRecord) and serializes them. */
	ResourceFactory2 getRecordFactory();

	PlaceFactory placeFactory();

	/** The record schema that recordFactory().read takes. */
	Object schema();

	ScreenNavigator getNavigator();

	Service getService();

	Remote remote();

	Capture getCapture();

	TripState getTripState();

	SystemBridge getSystemBridge();

	LevelHolder getLevelHolder();

	DisplayState getDisplayState();

	MediaState getMediaPlayer();

	AudioMode getAudioMode();

	Commands getCommands();

	/** Stream codec of stored records (RecordInfo.load takes it). */
	ResourceFactory2 codec();

	Screens screens();

	NetworkState getNetworkState();

	StateFactory getStateFactory();

	StatsLogger getStatsLogger();

	Launcher getLauncher();

	Buttons getButtons();

	LocationProvider locationProvider();

	PositionCache positionCache();

	PositionUpdater getPositions();

	LocationSource getLocationSource();

	Playback getPlayback();

	LocationFactory locationFactory();

	SoundBank getSoundBank();

	Messenger getMessenger();

	SecondaryStore getSecondaryStore();

	AccountStore getAccountStore();

	Localizer getLocalizer();

	Closable getMenuController();

	Alerts getAlerts();

	BackStack getBackStack();

	Resettable getNavigation();

	RouteState getRouteState();

	Cancelable navigation();

	Feedback feedback();

	Repaintable getCanvas();

	Repaintable painter();

	MapCache getMapCache();

	Startable getPlayer();

	AccessState getAccessState();

	Enabled getCapabilities();

	Enabled getSettingsHolder();

	LockState getLockState();

	Setup getSetup();

	Replay getReplay();

	UnitSettings getUnitSettings();

	ModeController getModeController();

	UnitSystem getDisplaySettings();

	SettingsState getSettingsState();

	RecordEditor getPrefs();

	Icons getIcons();

	Requests getRequests();

	CatalogFactory getCatalogFactory();

	TaskFactory getTaskFactory();

	LookupFactory getLookupFactory();

	ConfigFactory getConfigFactory();

	ContactFactory getContactFactory();

	Configs getConfigs();

	SurfaceFactory getSurfaceFactory();

	DetailsDecoder getDecoder();

	Items getItems();

	ItemMaker getItemFactory();

	Accounts getAccounts();

	PointStore getPointStore();

	Attributes getAttributes();

	EventBus getEventBus();

	SelectionModel getSelectionModel();

	MessageFactory getMessageFactory();

	MessageFactory getRouteFactory();

	MessageFactory getMessages();

	MessageStore getMessageStore();

	FrameBuilder getFrameBuilder();

	OverlayBuilder getOverlayBuilder();

	ByteCodec getCodec();

	Parser getParser();

	RequestMonitor getMonitor();

	Alerter getAlerter();

	FeedbackSender getFeedback();

	RangeController getRangeController();

	Recorder getRecorder();

	Cancelable getRequestManager();

	Routing getRouting();

	Scheduler getScheduler();

	Sender getSender();

	ResourceFactory2 getStreams();

	Tracks getTracks();

	AddressFactory getAddressFactory();

	Platform getPlatform();

	/** The UI factory that owns the platform context (getContext()). */
	WidgetFactory getHost();

	/** Environment values that parsed settings records are read against. */
	Object getEnvironment();

	/** Usage events: a code per action, and the list of items shown. */
	interface Analytics {
		void track(int code);

		void trackItems(ByteSource2[] items);

		void reset();

		boolean isPending();
	}

	/** What this build and account may use. */
	interface Features {
		boolean isTrafficSupported();

		boolean isFollowEnabled();

		boolean isRouteViewEnabled();

		boolean isDisplayInfoEnabled();

		boolean isTrackingAvailable();

		boolean isAvailable();

		boolean hasFullAccess();

		boolean hasLimitedAccess();

		void update();
	}

	interface FeatureFlags { boolean isEnabled(int feature); }

	/** Country and region codes and names. */
	interface Regions {
		String regionCode(String country, String region);

		RouteInfo region(String country, String code);

		Vector regionCodes(String country);

		Vector regionNames(String country);
	}

	interface RegionManager {
		void setRegion(int region);

		void setEnabled(boolean enabled);
	}

	/** The user's own saved records and the ones received. */
	interface Records {
		Vector mine();

		Vector others();
	}

	interface RecordReader {
		RecordInfo create();

		RecordInfo read(DataStream stream, Object schema, PlaceFactory places);
	}

	interface RecordMaker {
		RecordInfo createRecord();

		RecordInfo createEmpty();
	}

	interface FolderFactory { RecordInfo create(); }

	interface PlaceFactory { PlaceRecord create(); }

	/** The screen flow's navigator. */
	interface ScreenNavigator {
		void start();

		void back();

		void reset();

		void setActive(boolean active);

		void setListener(RouteView listener);

		void createTask(ScreenHost2 host, PreferenceStore2 store, RouteView listener);

		void createRangeTask(ScreenHost2 host, PreferenceStore2 store, RouteView listener);
	}

	/** The phone service: listeners, busy state, calls and timed jobs. */
	interface Service {
		void addSelectionListener(SelectionListener listener);

		boolean isBusy();

		void connect(String number);

		void start(int delay, int period, int count);

		void schedule(long delay, int code, int period, String name, Object argument);
	}

	interface Remote {
		boolean isBusy();

		void connect(String device);
	}

	/** Signature or image capture. */
	interface Capture {
		String getType();

		byte[] getData();

		void schedule(long delay, Transmitter listener);

		void stop();
	}

	interface TripState {
		boolean hasOrigin();

		boolean hasDestination();

		boolean isActive();

		void update(DataStream registration);
	}

	/** Sends delayed messages to the platform and opens addresses there. */
	interface SystemBridge {
		void sendDelayed(long delay, int code, int period, String name, Object argument);

		void open(String address);
	}

	interface LevelHolder {
		int getLevel();

		void setLevel(int level);

		boolean isConnected();
	}

	interface DisplayState {
		boolean isSimple();

		boolean isPremium();

		boolean isActive();

		int getCode();
	}

	interface MediaState {
		int getState();

		void setState(int state);

		boolean isMuted();
	}

	interface AudioMode {
		int getMode();

		void setMode(int mode);

		boolean isAvailable();
	}

	interface Commands {
		DataStream getTrack(byte kind);

		DataStream getCommand(int id);
	}

	interface Screens {
		ListModel searchScreen(ScreenHost2 host, PreferenceStore2 store, RouteView listener);

		void mapScreen(ScreenHost2 host, PreferenceStore2 store, RouteView listener);
	}

	interface NetworkState {
		boolean isOffline();

		boolean isLimited();
	}

	interface StateFactory { GameConfig newState(); }

	interface StatsLogger { void log(int event, long x, long y, int value, String time); }

	interface Launcher {
		boolean isBusy();

		void launch(String address);
	}

	interface Buttons {
		int getPrimaryButtonId();

		int getSecondaryButtonId();

		int getBackButtonId();
	}

	/** Location samples (PlaybackState) by request index. */
	interface LocationProvider {
		int requestPositions(int index, PlaybackState[] positions);

		void stopUpdates();
	}

	interface PositionCache { void fill(int index, PlaybackState[] positions); }

	interface PositionUpdater { void update(int index, PlaybackState[] positions); }

	interface LocationSource { PlaybackState getLastLocation(); }

	interface Playback { PlaybackState getCurrent(); }

	interface LocationFactory { PlaybackState createPosition(); }

	interface SoundBank { PlaybackState createState(); }

	interface Messenger {
		void show(String text);

		void setStatus(String text);
	}

	/** Session table values by table and key. */
	interface SessionValues { String get(byte table, byte key); }

	interface SecondaryStore { void setValue(byte table, byte key, String value); }

	interface AccountStore { String getString(byte table, byte key); }

	interface Localizer { String formatValue(Object owner, String format); }

	interface Closable { void close(); }

	interface Alerts { void dismiss(); }

	interface BackStack { void clear(); }

	interface Resettable { void reset(); }

	interface RouteState {
		void reset();

		PlaybackState[] getSegments();
	}

	interface Cancelable { void cancel(); }

	interface Feedback { void click(); }

	interface Repaintable { void repaint(); }

	interface MapCache { void invalidate(Object region); }

	interface Startable { void start(); }

	interface AccessState { boolean isUnrestricted(); }

	interface Enabled { boolean isEnabled(); }

	interface LockState {
		boolean isFirstSet();

		boolean isSecondSet();
	}

	interface Setup { int getState(); }

	interface Replay {
		boolean isRunning();

		void restart();
	}

	interface UnitSettings { int getUnitFormat(); }

	interface ModeController { void setMode(int mode); }

	interface UnitSystem { void applyUnitSystem(int system); }

	interface SettingsState { int getValue(); }

	interface RecordEditor { DataStream getEditor(); }

	interface Icons { int getIcon(short id); }

	/** Request factories of the update and upload screens. */
	interface Requests {
		EventTracker createTracker(ScreenHost2 host, int code, RouteView listener);

		Catalog createCatalogRequest(ScreenHost2 host, Object params, RouteView listener);

		CloudTransfer createTransfer(ScreenHost2 host, PreferenceStore2 store, RouteView listener);
	}

	interface CatalogFactory {
		Catalog create(ScreenHost2 host, PreferenceStore2 store, RouteView listener);

		Catalog createDialer(ScreenHost2 host, PreferenceStore2 store, RouteView listener);
	}

	interface TaskFactory {
		Track createRouteTask(ScreenHost2 host, ActivityHost mapHost, RouteView listener);

		StreetSearch createStreetSearch(ScreenHost2 host, ActivityHost mapHost, RouteView listener);
	}

	interface StreetSearch { void start(int x, int y); }

	interface LookupFactory { ListModel create(ScreenHost2 host, PreferenceStore2 address, RouteView listener); }

	interface ConfigFactory { Config2 create(); }

	interface ContactFactory { Config2 createContact(); }

	interface Configs { GameConfig getState(); }

	interface SurfaceFactory { Surface create(SessionFactory network); }

	interface DetailsDecoder { ByteSource2[] decode(DataStream details); }

	/** Saved entries (title, subtitle, description) and their byte form. */
	interface Items {
		Vector getEntries();

		byte[] save(TextValuesHolder entry);

		TextValuesHolder load(byte[] data);
	}

	interface ItemMaker { Object create(int kind); }

	interface Accounts { PlaybackState getAccount(); }

	interface PointStore { Vector getPoints(int chunk); }

	interface Attributes { DataStream get(byte key); }

	interface EventBus { void register(StatusPoller poller); }

	interface SelectionModel {
		void addListener(SelectionListener listener);

		void setValue(String value);
	}

	/** Makes message records, new or read from a stream. */
	interface MessageFactory {
		Message create();

		Message createMessage();

		Message fromStream(DataStream stream);
	}

	interface MessageStore { Message get(DataStream key); }

	interface FrameBuilder { FrameSource build(MapViewState cache, int index, int offset, byte kind, int x, int y, boolean full); }

	interface OverlayBuilder { ByteSource2[] build(ObjectStore view, FrameSource center, Object filter); }

	interface ByteCodec { int readInt(byte[] data, int offset); }

	/** Reads the parts of a search reply. */
	interface Parser {
		Object parseSegment(DataStream stream);

		Object parseOwner(DataStream stream);

		Object parseAuxEntry(DataStream stream);

		Handler2 parseHandler(DataStream stream);

		SettingsStore2 parseSettings(DataStream stream, Object environment);
	}

	/** Told about each request a connection sends (type, value, priority, operation, fields). */
	interface RequestMonitor { void onRequest(byte type, byte value, short priority, int operation, String[] fields); }

	interface Alerter { void signal(int tone, int duration, int volume); }

	/** Sends user feedback (subject, texts and an attachment) to the server. */
	interface FeedbackSender {
		String getUserName();

		void submitData(String subject, String text, String footer, String fileName, byte[] data);
	}

	/** Audio recording for a voice message. */
	interface Recorder {
		void start(long maxTime);

		void stop();

		boolean isBusy();

		String getContentType();

		byte[] getData();
	}

	interface Routing { RouteCalculator createCalculator(ScreenHost2 host, PreferenceStore2 store, RouteView listener); }

	interface Scheduler { void schedule(long delay, String text); }

	interface Sender { void sendFormatted(int kind, PlaybackState[] path); }

	interface Tracks { PlaybackState getTrack(); }

	/** Address records: new ones, and ones read from a stored stream. */
	interface AddressFactory {
		Message create();

		Message lookup(DataStream stream);
	}

	/** Hands a text (number, address) to the platform to act on. */
	interface Platform { void request(String text); }
}
