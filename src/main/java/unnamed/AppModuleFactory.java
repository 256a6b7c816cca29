/*
 * Keeps one application-wide instance that serves two kinds of object. A few shared objects (the
 * action dispatcher, route controller, playback controls and compass module) are built on first
 * request and then returned on every later call. The first three share one monitor with a double
 * null check, and the compass module has its own lock. Many other methods build a new screen or
 * component on each call from AppContainer, ServerManager services, CacheManager or ScreenManager
 * views and resource entries, while some hand back what another class's getInstance or getCurrent
 * returns. Several chain through createNavigationState, createBrowserController or
 * getModuleCallback, and setDisplay must run before createDisplayScreen reads the stored display.
 */
package unnamed;

import android.view.Display;

import com.fenvovel.app.android.PersistableContext;
import com.fenvovel.app.android.FenvoVelApp;
import com.fenvovel.app.android.flow.AndroidBrowserController;
import com.fenvovel.compassmodule.android.CompassModule;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Creates the application's modules and screens and keeps the shared ones.
 */
public class AppModuleFactory {

	/******************** Module ********************/
	private static AppModuleFactory INSTANCE = new AppModuleFactory();
	/**
	 * One monitor guards the first build of the dispatcher, route controller and playback
	 * controls, so a thread building one holds up the first build of the others; synchronized is
	 * reentrant, so a nested getter on the same thread does not block.
	 */
	private Object lock = new Object();
	
	/**
	 * Volatile so the unlocked first null check in the getters sees either null or a fully
	 * constructed object published by the building thread.
	 */
	private volatile ActionDispatcher uiEventListener;
	private volatile PlaybackControls viewModel;
	private volatile RouteController moduleCallback;
	/**
	 * Written only under compassLock in getCompassModule, and null until its first call.
	 */
	private Callback2 compassModule;
	private Lock compassLock = new ReentrantLock();
	/**
	 * Null until setDisplay runs; createDisplayScreen passes whatever is stored when it is called.
	 */
	private Display display;
	
	/**
	 * Created when the class loads, so this never returns null and needs no locking.
	 */
	public static AppModuleFactory getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Double-checked creation: the first caller builds the dispatcher once, with logStart before
	 * construction and logEnd after it.
	 */
	public ActionDispatcher getUiEventListener() {
		 if(uiEventListener == null) {
			synchronized (lock) {
				if(uiEventListener == null) {
					AppContainer.logStart("uiEventListener");
					uiEventListener = new ActionDispatcher();
					AppContainer.logEnd("uiEventListener");
				}
			}
		}
		return uiEventListener;
	}
	
	/**
	 * The device profile and deep-link callback are read only at the first build, and later calls
	 * return that same controller; createDataSource and createProxyScreen both come through here,
	 * so whichever runs first triggers the build.
	 */
	public RouteController getModuleCallback() {
		if(moduleCallback == null) {
			synchronized(lock) {
				if(moduleCallback == null) {
					AppContainer.logStart("moduleCallback");
					moduleCallback = new RouteController(getDeviceProfile(), DeepLinkHandler.getInstance().getCallback());
					AppContainer.logEnd("moduleCallback");
				}
			}
		}
		return moduleCallback;
	}
	public PlaybackControls getViewModel() {
		if(viewModel == null) {
			synchronized(lock) {
				if(viewModel == null) {
					// Built by the app context rather than a constructor, and without the logStart
					// and logEnd calls the other two getters make.
					viewModel = ServiceLocator.getAppContext().createControls(1005, "");
				}
			}
		}
		return viewModel;
	}
	
	/**
	 * Takes the lock on every call, not only the first; the finally block releases it even if the
	 * CompassModule constructor throws, and the field then stays null so the next call tries
	 * again.
	 */
	public Callback2 getCompassModule(){
		compassLock.lock();
		try {
			if(compassModule == null){
				compassModule = new CompassModule(AppContainer.getInstance());
			}
		} finally {
			compassLock.unlock();
		}
		return compassModule;
	}
	
	/**
	 * A plain unlocked field, and replacing it affects only display screens built afterwards.
	 */
	public void setDisplay(Display d) {
		display = d;
	}

	/**
	 * Stored inverted: true here clears ListCache.visible, so the contact list is loaded again.
	 */
	public void setNavEnabled(boolean navEnabled) {
		ListCache.visible = !navEnabled;
	}
	
	/******************** Screen Modules ********************/
	public AddressSearchPanel createGpsScreen() {
		ActivityHost address = ServerManager.getPrimaryService(2);
		return new AddressSearchPanel(  AppContainer.getInstance(), 
					address,
					ResourceCache.getEntry(9), 
					ScreenManager.instance.getView(0));
	}	
	
	/**
	 * Each call builds a new NavigationController, but all of them share the single
	 * RouteController from getModuleCallback.
	 */
	public NavigationController createDataSource() {
		return new NavigationController(AppContainer.getInstance(), getModuleCallback(), DeepLinkHandler.getInstance(), DeepLinkHandler.getInstance().getCallback());
	}
	
	public TilePlacer createDisplayScreen() {
		// Runs on every call before the screen is built, so the image cache is set up again with
		// the current display and UI each time.
		OrientationImageCache.getInstance().setup(display, AppContainer.getInstance().getUi());
		
		return new ImagePickerScreen(AppContainer.getInstance(), ServerManager.getPrimaryService(6));
	}
	
	public FolderScreen createVoiceScreen() {
		return new FolderPresenter(AppContainer.getInstance(), CacheManager.shared.getView(0), createNavigationState(),
				ServerManager.getPrimaryService(2));
	}
	
	/** The route summary screen (the map's side menu), opened through its TileDrawListener calls. */
	public TileDrawListener createStorageService() {
			// getTileDrawListener and createPositionTracker both come here, so each caller
			// receives a separate PopupViewFactory.
			return new PopupViewFactory(PersistableContext.getInstance().getContext(), AppContainer.getInstance(), ServerManager.getPrimaryService(5));
	}

	/** RouteController's name for the same screen (a new one per call). */
	public TileDrawListener getTileDrawListener() {
		return createStorageService();
	}
	
	public AddressPickerScreen createAudioService(){
		return new AddressPickerScreen(AppContainer.getInstance(), ServerManager.getPrimaryService(2));
	}
	
	public RouteEventListener createDefaultTask() {
		return createTask(null);
	}
	
	public RouteEventListener createTask(TaskHost taskHost) {
		 return new RouteNavigator(taskHost, AppContainer.getInstance(), 
					CacheManager.shared.getView(0), createBrowserController());
	}
		
	public PanelListener createCacheScreen() {
	
		return new TownInfoScreen(createNavigationState(), AppContainer.getInstance());
	}
	
	public ConditionAlert createRouteManager() {
		// A new IconProvider from createRouteRepository is built on each call and handed to
		// getInstance.
		return (ConditionAlert) ConditionAlert.getInstance(	AppContainer.getInstance(), 
									ServerManager.getPrimaryService(6), 
									createRouteRepository());
	}

	public ActionDialog createRouteScreen() {
		return new ActionDialog(AppContainer.getInstance(), ServerManager.getPrimaryService(4), 
								CacheManager.shared.getView(0));
	}

	public ResultCallback createSearchScreen() {
		String prefix = FenvoVelApp.getVersion();
		return new MapController(AppContainer.getInstance(), CacheManager.shared.getView(0), 
								 ServerManager.getPrimaryService(6), prefix);
	}

	public RouteCallback createNetworkScreen() {
		
		// Read fresh on each call from the preferences with the two byte keys; createMessageScreen
		// and createSyncService repeat the same lookup.
		String prefix = AppContainer.getInstance().getPreferences().getString((byte) 1, (byte) 0);
		// Unlike createMessageScreen, this screen also receives a new NavigationState; both pass a
		// list cache built from the contact factory, strings, prefix and origin.
		return new SendToContactsScreen(AppContainer.getInstance(), ServerManager.getPrimaryService(2),
							createNavigationState(), ListCache.getInstance(AppContainer.getInstance().getContactFactory(), AppContainer.getInstance().getStrings(),
							prefix, AppContainer.getInstance().getOrigin()), ResourceCache.getEntry(9));
	}

	public LayoutListener createMessageScreen() {
			
		String prefix = AppContainer.getInstance().getPreferences().getString((byte) 1, (byte) 0);
		return new ContactPickerScreen(AppContainer.getInstance(), ServerManager.getPrimaryService(2),
						ListCache.getInstance(AppContainer.getInstance().getContactFactory(), AppContainer.getInstance().getStrings(),
						prefix, AppContainer.getInstance().getOrigin()), ResourceCache.getEntry(9));
	}
	
	public ItemSelectorScreen createUpdateService() {
		return new ItemSelectorScreen(AppContainer.getInstance(), ServerManager.getPrimaryService(3));
	}
	
	public SessionState createMapController() {
		return SessionState.getInstance(CacheManager.shared.getView(0),AppContainer.getInstance());
	}
	public DialogListener createLoginService(){
		return new MainMenuScreen(AppContainer.getInstance(), CacheManager.shared.getView(0),
				createNavigationState(), ServerManager.getPrimaryService(2));
	}
	
	public ServerConfig createTrafficService() {
		return ServerConfig.getInstance(AppContainer.getInstance());
	}
	public ItemConsumer createSettingsScreen() {
		// ServerManager.SERVER_LIST becomes the string table that KeySequenceHandler's constructor
		// hands to its base class.
		return new KeySequenceHandler(AppContainer.getInstance(), CacheManager.shared.getView(0), 
							ServerManager.SERVER_LIST);
	}
	
	public ParameterCache createLocationService() {
		return ParameterCache.createInstance(AppContainer.getInstance(), CacheManager.shared.getView(0));
	}
	
	public RouteStepController createPhoneScreen() {
		return new RouteStepController(AppContainer.getInstance());
	}
	
	public PoiSearchPage createAccountScreen() {
		return new PoiSearchPage(AppContainer.getInstance(), CacheManager.shared.getView(0),
				createNavigationState(), ServerManager.getPrimaryService(3));
	}
	
	public Controller createSensorFactory() {
		// createStatusScreen calls this once for each status screen it builds.
		return DefaultComponentFactory.getInstance().createController(SharedResources.getSharedBuffer(), ResourceCache.getEntry(1), AppContainer.getInstance());
	}

	public NavigationScreen createStatusScreen() {
		// Pairs a new navigation callback and controller with ComponentCache 0, the same store
		// getRouteCache returns.
		return new NavigationScreen(AppContainer.getInstance(), 
				CacheManager.shared.getView(0), 
				createNavigationCallback(), ComponentCache.getInstance(0), 
				ResourceCache.getEntry(1), createSensorFactory());
	}

	public PlayerHandler createTimerScreen() {
		return new PlayerHandler(AppContainer.getInstance(), ComponentCache.getInstance(0), createNavigationCallback());
	}

	public RegistrationModule createCarrierModule() {
		RegistrationModule module = null;
		// The build's carrier name, compared case-insensitively, picks one of six classes, and
		// each branch passes the same eight arguments with a new NavigationState and
		// StartupListener. The first comparison calls equalsIgnoreCase on the carrier itself, so
		// it must be non-null, and any name outside the five listed, an empty one included, falls
		// to UpdatePromptScreen.
		if (CarrierBuild.current.carrier.equalsIgnoreCase("cingular")) {
			// StartScreen: after a reboot (flag in store 21) it sends the flow to the cellular connection
			module = new StartScreen(createNavigationState(), getDeviceProfile(), 
					AppContainer.getInstance(), 
					ServerManager.getPrimaryService(4), 
					ServerManager.getSecondaryService(), 
					ScreenManager.instance.getView(0), 
					ResourceCache.getEntry(4), 
					new StartupListener(AppContainer.getInstance()));
		} else if (CarrierBuild.current.carrier.equalsIgnoreCase("Rogers")) {
			 module = new LoginScreen(createNavigationState(), getDeviceProfile(), 
					AppContainer.getInstance(), 
					ServerManager.getPrimaryService(4), 
					ServerManager.getSecondaryService(), 
					ScreenManager.instance.getView(0), 
					ResourceCache.getEntry(4), 
					new StartupListener(AppContainer.getInstance()));
		} else if (CarrierBuild.current.carrier.equalsIgnoreCase("SprintPcs")) {
			 module = new GpsSettingsPage(createNavigationState(), getDeviceProfile(), 
					AppContainer.getInstance(), 
					ServerManager.getPrimaryService(4), 
					ServerManager.getSecondaryService(), 
					ScreenManager.instance.getView(0), 
					ResourceCache.getEntry(4), 
					new StartupListener(AppContainer.getInstance()));
		} else if ("NII".equalsIgnoreCase(CarrierBuild.current.carrier)) {
			 module = new SearchInputPanel(createNavigationState(), getDeviceProfile(), 
					AppContainer.getInstance(), 
					ServerManager.getPrimaryService(4), 
					ServerManager.getSecondaryService(), 
					ScreenManager.instance.getView(0), 
					ResourceCache.getEntry(4), 
					new StartupListener(AppContainer.getInstance()));
		} else if ("Telcel".equalsIgnoreCase(CarrierBuild.current.carrier)) {
			 module = new PtnVerifyPage(createNavigationState(), getDeviceProfile(), 
					AppContainer.getInstance(), 
					ServerManager.getPrimaryService(4), 
					ServerManager.getSecondaryService(), 
					ScreenManager.instance.getView(0), 
					ResourceCache.getEntry(4), 
					new StartupListener(AppContainer.getInstance()));
		} else {
			module = new UpdatePromptScreen(createNavigationState(), getDeviceProfile(), 
					AppContainer.getInstance(), ServerManager.getPrimaryService(4), 
					ServerManager.getSecondaryService(), 
					ScreenManager.instance.getView(0), 
					ResourceCache.getEntry(4), 
					new StartupListener(AppContainer.getInstance()));
		}
		// Never null here, because every branch of the chain assigns module.
		return module;
	}


	public ContactListController createSyncService() {
		// Same preference lookup as createNetworkScreen; this one adds ComponentCache 4.
		String prefix = AppContainer.getInstance().getPreferences().getString((byte) 1, (byte) 0);
		return new ContactListController(AppContainer.getInstance(), ServerManager.getPrimaryService(6),
				ListCache.getInstance(AppContainer.getInstance().getContactFactory(), AppContainer.getInstance().getStrings(), prefix, AppContainer
						.getInstance().getOrigin()), ComponentCache.getInstance(4), ResourceCache
						.getEntry(9));
	}

	public RouteSelectScreen createProxyScreen() {
		// Shares the one RouteController, so this triggers its build if nothing else has yet.
		return new RouteSelectScreen(7, AppContainer.getInstance(), getModuleCallback()); 
	}

	
	/******************** Component Providers ********************/
	 
	public EventHandler createBrowserController() {
		// createTask and createProfileService each get a fresh controller built here over service
		// 4 and views 16 and 17.
		ActivityHost activityHost = ServerManager.getPrimaryService(4);
		return new AndroidBrowserController(AppContainer.getInstance(), activityHost, 
								ScreenManager.instance.getView(16), 
								ScreenManager.instance.getView(17));
	}
	
	public LayerFactory createRouteRepository() {
		// A new IconProvider per call, so createRouteManager and createPositionTracker each get
		// their own.
		return new IconProvider(AppContainer.getInstance());
	}
	
	/**
	 * Each call builds a new NavigationState, so callers never share one.
	 */
	public LayerOptions createNavigationState() {
		return new NavigationState(AppContainer.getInstance(), CacheManager.shared.getView(0));
	}

	/** The preference screen with level checks (ItemActionListener); RouteController opens it with a range. */
	public ItemActionListener createPoiService() {
		return new MenuInputHandler(AppContainer.getInstance(), ServerManager.getPrimaryService(6), 
								CacheManager.shared.getView(0), null);
	}
	
	public MainMenuListener createProfileService(){
			return new MainMenuListener(AppContainer.getInstance(), CacheManager.shared.getView(0), createBrowserController());
	}
	
	public RecentSearchCache createSpeedService() {
		return RecentSearchCache.createInstance(AppContainer.getInstance());
	}
	
	public LocationInfo getDeviceProfile() {
		// Delegates on every call with no caching here; createCarrierModule and the
		// RouteController build both read it through this.
		return DeviceProfiles.getProfile();
	}

	/** The route module (guidance with the route summary menu) over the shared map view. */
	public BaseHandler createPositionTracker2() {
		// Builds inline the same kind of AudioMessageField that createNavigationCallback returns,
		// and wraps it with ComponentCache 0.
		return new BaseHandler(AppContainer.getInstance(), ComponentCache.getInstance(0),
				new AudioMessageField(AppContainer.getInstance(), CacheManager.shared.getView(0),
						createNavigationState(), ServerManager.getPrimaryService(6)));
	}

	public PointPairListener createNavigationCallback() {
		return new AudioMessageField(AppContainer.getInstance(), CacheManager.shared.getView(0), 
				createNavigationState(), ServerManager.getPrimaryService(6));
	}

	public MapNavigationModule createPositionTracker() {
		
			// Each map module gets its own storage service, route repository and navigation state,
			// since all three of those create methods build new objects; getRoutePlanner returns
			// this too.
			return new MapNavigationModule(AppContainer.getInstance(), ScreenManager.instance.getView(0), ServerManager
					.getPrimaryService(1), createStorageService(), createRouteRepository(), createNavigationState());
	}

	public MapLayer createSessionService() {
		// Both strings are read from FenvoVelApp on each call and passed to the tile layer.
		String stringCache = FenvoVelApp.getVersion();
		String mapLib = FenvoVelApp.getMapLib();		
		return new MapTileLayer(AppContainer.getInstance(), CacheManager.shared.getView(0), 
								createNavigationState(), ServerManager.getPrimaryService(6),
								stringCache, mapLib);
	}
	

	/** The screen navigation put on top: the route navigator opened last (RouteNavigator). */
	public MainScreen getMainScreen() {
		return RouteNavigator.getCurrent();
	}

	/** The main-menu dispatcher (RouteController's menu module) is the UI event listener. */
	public ActionDispatcher getBuildInfo() {
		return getUiEventListener();
	}

	/** A route planner is a new map module, as NavMenuScreen opens it for a location. */
	public MapModule getRoutePlanner() {
		return createPositionTracker();
	}

	/** The route data cache: ComponentCache 0, the store the route provider (TrackLoader) and the
	 * guidance screens keep route data in (RouteController clears it when the mode changes). */
	public ObjectStore getRouteCache() {
		return ComponentCache.getInstance(0);
	}

	/** RouteController's request event 5 screen (a new one per call). */
	public ResultScreen getResultScreen() {
		return new ResultScreen(AppContainer.getInstance());
	}

	/** The location screen RouteController opens when no position is found: the address screen. */
	public ResourceInfo getResourceInfo() {
		// Returns a new AddressSearchPanel on each call, because createGpsScreen builds one per
		// call.
		return createGpsScreen();
	}

}
