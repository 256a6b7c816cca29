/*
 * Acts as the process-wide host that builds and caches the app's services. Most getters check a
 * field, check it again inside the shared static lock, and then build the object from a
 * ServiceLocator factory, feeding it CacheManager record stores, ResourceCache entries and other
 * getters. Building one service often builds others first: getRenderer needs getDataSource, which
 * needs getRenderSettings. Java monitors are reentrant, so these nested getters take the lock
 * again on the same thread. resetAll and resetCachedServices null the caches so the next call
 * rebuilds them, hideLoading and onPause preload stores and images, and the long tail of one-line
 * methods forward to these getters.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.fenvovel.app.android.PersistableContext;
import com.fenvovel.app.android.FenvoVelApp;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The only instance is the eager static one returned by getInstance; the constructor is private.
 */
public class AppContainer implements AppHost {
   /**
    * Size handed to the map engine when getTheme first builds it, and reported by getWidth and
    * getHeight; public, so callers set it directly.
    */
   public int mapWidth;
   public int mapHeight;
   /**
    * Host object both screen stacks are built on in initScreenStacks; resetAll sets it back to
    * null, so it must be assigned again before the stacks are rebuilt.
    */
   public Object mapHost;
   /**
    * Second stack built from the same host right after screenStack; it is read as a public field
    * rather than through a getter.
    */
   public SlotHolder secondaryScreenStack;
   public DataChannel dataChannel;
   /**
    * Lazily built by getIdleTimer; resetAll leaves it in place, so the timer survives a reset.
    */
   public IdleTimer idleTimer;
   /**
    * Lazy cache fields, each filled by a getter with an unrelated name: contextProvider by
    * getRenderer, routeProvider by getStorage, dataUtil by getDisplay, navUtil by getCache,
    * gpsSource by getTheme2, gpsEncrypter by getAudio, trace by getDataSource, cli by getSettings.
    */
   private SessionStore contextProvider;
   private DisplayController routeProvider;
   private BufferOps dataUtil;
   private BoardState navUtil;
   private RecordedSampleSource gpsSource;
   private ValueSlots gpsEncrypter;
   private StatusListener trace;
   private EventCallback cli;
   /**
    * Filled by getTheme; unlike most caches, resetAll does not clear it, so the map engine
    * outlives a reset.
    */
   private MapRenderEngine navMap;
   private LocationRecorder locationTracker;
   /**
    * acTemplateManager is filled by getTileProvider, stringComposer by getLayout, displayConfig by
    * getIconSet, eventSink by getHistory, tableHandler by getOverlayManager, attributeProvider by
    * getCompass, viewControl by getSettings2 and traceCallback by getRenderSettings.
    */
   private ResourceLookup acTemplateManager;
   private StringSource stringComposer;
   /**
    * Volatile, and assigned only after the registry's flags are set, so a thread that skips the
    * lock never sees a registry without its flags.
    */
   private volatile ObjectRegistry displayConfig;
   private EventSink3 eventSink;
   private TableHandler tableHandler;
   private KeyValueStore keyValueStore;
   private AttributeProvider attributeProvider;
   private ViewControl viewControl;
   private ResultCollector traceCallback;
   /**
    * carrierApnManager is filled by getPreferences, screenStack by initScreenStacks,
    * sessionCallbacks by getOrigin, rangeController by getRenderer2, stateListener by getCache2,
    * progress by getViewRoot, reporter by getAccount and byteStream by getTimer.
    */
   private ResourceCodec carrierApnManager;
   private SlotHolder screenStack;
   private ItemObserver sessionState;
   private SessionCallbacks sessionCallbacks;
   private RangeController rangeController;
   private StateListener stateListener;
   private Progress progress;
   private Reporter2 reporter;
   private ByteStream byteStream;
   /**
    * Volatile like displayConfig and filled by getStatusBar; scrollState, sessionBase and
    * sessionCallback below are filled by getSearchResults, getNotifications and getFavorites.
    */
   private volatile ListManager addressManager;
   private ScrollState scrollState;
   private SessionBase sessionBase;
   private SessionCallback sessionCallback;
   /**
    * Filled once by getCallState and registered with the telephony service; resetAll leaves it, so
    * the registration stays for the process.
    */
   private CallStateListener callState;
   /**
    * Created eagerly when the class loads, so the constructor's ResolutionMatcher and CarrierBuild
    * lookups run at that moment.
    */
   private static AppContainer instance = new AppContainer();
   /**
    * Single monitor for every lazy getter, shutdownNav, onStart and both resets; getHandle hands
    * it out so outside code can lock the same object.
    */
   public static Object lock = new Object();
   /**
    * Placeholders; the constructor overwrites both.
    */
   private String version = "5.5.15";
   private String fullVersion = "5.5.15";

   private AppContainer() {
      // Picks version strings from the build type and, failing that, from the carrier name.
      if("Mp3".equalsIgnoreCase(ResolutionMatcher.getInstance().buildType)) {
         this.version = "5.5.15";
         this.fullVersion = this.version;
      } else if(!"T-Mobile".equalsIgnoreCase(CarrierBuild.info.carrier) && !"Rogers".equalsIgnoreCase(CarrierBuild.info.carrier) && !"SprintPcs".equalsIgnoreCase(CarrierBuild.info.carrier)) {
         this.version = "5.5.13";
         this.fullVersion = "5.5.13_free";
      } else {
         this.version = "5.5.14";
         this.fullVersion = this.version;
      }

      // Whatever branch ran above, both fields end up holding the build's version from
      // ResolutionMatcher, so getVersion, getFullVersion and getTitle all return that same string.
      this.version = ResolutionMatcher.getInstance().version;
      this.fullVersion = this.version;
   }

   /**
    * Returns the UI factory typed as Assets; isFlagSet and isOptionSet compare ids against its
    * primary and secondary ids.
    */
   @Override
   public Assets getTheme3() {
      return this.getCalloutLayer();
   }

   /**
    * The ServerManager session service; getSettings passes it to the client log, getAudio passes
    * it to the encrypter, and createVerifier returns it.
    */
   @Override
   public BlockEncoder getLocation() {
      return ServerManager.getSessionService();
   }

   /**
    * Loads one image by id through the assets' own data store, with 0 as the second argument;
    * onPause calls it only to warm the cache and drops the result.
    */
   private RenderTarget fetchBlock(Assets assets, int id) {
      return assets.loadImage(id, 0, assets.getDataStore());
   }

   /**
    * Builds a NullListener and attaches record store 12 to it. getDataSource builds its trace from this
    * object.
    */
   @Override
   public ResultCollector getRenderSettings() {
      // Double-checked: the unlocked test skips the lock once the object is built, and the locked
      // test stops two threads from both building it.
      if(this.traceCallback == null) {
         synchronized(lock) {
            if(this.traceCallback == null) {
               logStart("traceCallback");
               this.traceCallback = new NullListener(false);
               RecordStore store = CacheManager.shared.getView(12);
               NullListener listener = (NullListener)this.traceCallback;
               listener.setCallback(store);
               logEnd("traceCallback");
            }
         }
      }

      return this.traceCallback;
   }

   /**
    * Same service factory that getHistory uses to build the event log surface; not cached here.
    */
   @Override
   public ServiceFactory getTextStyle() {
      return ServiceLocator.getServiceFactory();
   }

   /**
    * Not cached: every call asks InstanceProvider's factory for a StringTables backed by a record
    * store over the map renderer's stream factory.
    */
   @Override
   public StringTables getDelegate() {
      return this.getScaleBar().createRecordStore(this.getSkin());
   }

   /**
    * Settings slot 1; getRightPanel is slot 0 and getDisplayType2 is slot 2. onPause hands this
    * one to CarrierRegion.
    */
   @Override
   public DataStore getLeftPanel() {
      return SettingsRegistry.getSettings(1);
   }

   /**
    * Slot 0, the bundle that getLayout builds the string composer from and that getStrings and its
    * aliases return.
    */
   @Override
   public DataStore getRightPanel() {
      return SettingsRegistry.getSettings(0);
   }

   /**
    * Goes through getTheme, so it can build the map engine, and it reruns configure(3, 1) on each
    * call.
    */
   @Override
   public PageHost getLayerManager() {
      return this.getTheme().getLayerManager();
   }

   @Override
   public ResourceLookup getTileProvider() {
      // Needs record store 9 plus getRenderer and getSkin; getRenderer may in turn build the trace
      // chain, all while this lock is held.
      if(this.acTemplateManager == null) {
         synchronized(lock) {
            if(this.acTemplateManager == null) {
               logStart("acTemplateManager");
               this.acTemplateManager = this.getTemplateFactory().createView(CacheManager.shared.getView(9), this.getRenderer(), this.getSkin());
               logEnd("acTemplateManager");
            }
         }
      }

      return this.acTemplateManager;
   }

   /**
    * Not cached; each of these four factory getters returns whatever ServiceLocator currently
    * hands out.
    */
   public ItemFactory getCarrierItemFactory() {
      return ServiceLocator.getItemFactory();
   }

   public ViewFactory getSearchFactory() {
      return ServiceLocator.getSearchService();
   }

   public SessionBaseFactory getSessionBaseFactory() {
      return ServiceLocator.getViewFactory2();
   }

   public CarrierSettingsFactory getApnFactory() {
      return ServiceLocator.getApnManagerFactory();
   }

   @Override
   public TableHandler getOverlayManager() {
      if(this.tableHandler == null) {
         synchronized(lock) {
            if(this.tableHandler == null) {
               // Built from record store 2 and the trace from getDataSource, which may itself be
               // built here first.
               this.tableHandler = ServiceLocator.getResourceFactory().createPipeline(CacheManager.shared.getView(2), this.getDataSource());
            }
         }
      }

      return this.tableHandler;
   }

   @Override
   public AttributeProvider getCompass() {
      if(this.attributeProvider == null) {
         synchronized(lock) {
            if(this.attributeProvider == null) {
               // Needs the key-value store (record store 10), the map renderer, the settings
               // registry and the resource factory. resetCachedServices clears it so it is rebuilt
               // from current settings.
               this.attributeProvider = ServiceLocator.getAttributeProviderFactory().create(this.getKeyValueStore(), ServiceLocator.getMapRenderer(), this.getIconSet(), this.getLocationLayer());
            }
         }
      }

      return this.attributeProvider;
   }

   @Override
   public ViewControl getSettings2() {
      if(this.viewControl == null) {
         synchronized(lock) {
            if(this.viewControl == null) {
               // The factory's concrete type decides the call: the two special factories also
               // receive the Android context and the plain one does not. All three get the same
               // remaining arguments, and the last is true when registry value 18 is 0.
               if(ServiceLocator.getResourceFactory() instanceof PlayerFactory) {
                  this.viewControl = ((PlayerFactory)ServiceLocator.getResourceFactory()).getOrCreateSession(PersistableContext.getInstance().getContext(), this, ResourceCache.getEntry(4), this.getSkin(), this.getDisplay(), CacheManager.shared.getView(2), ComponentCache.getInstance(0), this.getIconSet().getInt((short)18) == 0);
               } else if(ServiceLocator.getResourceFactory() instanceof MpegAudioFactory) {
                  this.viewControl = ((MpegAudioFactory)ServiceLocator.getResourceFactory()).createController(PersistableContext.getInstance().getContext(), this, ResourceCache.getEntry(4), this.getSkin(), this.getDisplay(), CacheManager.shared.getView(2), ComponentCache.getInstance(0), this.getIconSet().getInt((short)18) == 0);
               } else {
                  this.viewControl = ServiceLocator.getResourceFactory().createDrawable(this, ResourceCache.getEntry(4), this.getSkin(), this.getDisplay(), CacheManager.shared.getView(2), ComponentCache.getInstance(0), this.getIconSet().getInt((short)18) == 0);
               }

               // Registered as a selection listener only once, at creation, with the callbacks
               // from getOrigin.
               if(this.viewControl instanceof SelectionListener) {
                  SelectionListener listener = (SelectionListener)this.viewControl;
                  SessionCallbacks origin = this.getOrigin();
                  origin.addSelectionListener(listener);
               }
            }
         }
      }

      // Runs outside the lazy block, so every call re-reads registry value 3 and sets the active
      // state: 0 makes it inactive, any other value active.
      this.viewControl.setActive(this.getIconSet().getInt((short)3) != 0);
      return this.viewControl;
   }

   @Override
   public EventSink3 getHistory() {
      if(this.eventSink == null) {
         synchronized(lock) {
            if(this.eventSink == null) {
               // Surface kind 6, built with a ServiceHost view of this container, the module
               // callback, resource entry 7 and primary service 5.
               this.eventSink = ServiceLocator.getServiceFactory().createSurface(6, this.asServiceHost(), AppModuleFactory.getInstance().getModuleCallback(), ResourceCache.getEntry(7), ServerManager.getPrimaryService(5));
            }
         }
      }

      return this.eventSink;
   }

   @Override
   public Controller getZoomControl() {
      // Forwards through getController, which asks AppModuleFactory on each call.
      return this.getController();
   }

   @Override
   public CodeGenFactory getScaleBar() {
      // InstanceProvider's factory, behind createRequest, resolveBounds, getDelegate, the
      // ServiceHost view and the request aliases.
      return InstanceProvider.getInstance();
   }

   @Override
   public SegmentSource getMarkerLayer() {
      return ServiceLocator.getSegmentSource();
   }

   @Override
   public TileFactory getRouteLayer() {
      return ServiceLocator.getTileFactory();
   }

   @Override
   public EntryProvider getEntryProvider() {
      return ServiceLocator.getEntryProvider();
   }

   @Override
   public AppContext2 getCalloutLayer() {
      return ServiceLocator.getAppContext();
   }

   @Override
   public ResourceFactory getLocationLayer() {
      return ServiceLocator.getResourceFactory();
   }

   @Override
   public ConnectionSource getGestureHandler() {
      return ServiceLocator.getConnectionSource();
   }

   @Override
   public DialogItemFactory getPopupManager() {
      return ServiceLocator.getComponentFactory8();
   }

   @Override
   public RouteStateFactory getDialogHost() {
      return ServiceLocator.getComponentFactory2();
   }

   @Override
   public RecordParser getToolbar() {
      return ServiceLocator.getLayerFactory2();
   }

   @Override
   public ComponentFactory getMenu() {
      return ServiceLocator.getComponentFactory();
   }

   @Override
   public RouteResultSet resolveBounds(ActivityHost store, CellEditor listener) {
      // The factory builds a route result set on each call, with this container as host; it is not
      // cached here.
      return this.getScaleBar().createRouteResultSet(this, store, listener);
   }

   @Override
   public ListManager getStatusBar() {
      if(this.addressManager == null) {
         synchronized(lock) {
            if(this.addressManager == null) {
               logStart("addressmanager");
               // Built from record store 1 with the stream factory, the record parser and the
               // entry provider.
               this.addressManager = this.getMenu().createListManager(CacheManager.shared.getView(1), this.getSkin(), this.getToolbar(), this.getEntryProvider());
               // load() runs once, inside the lock, right after the list manager is created.
               this.addressManager.load();
               logEnd("addressmanager");
            }
         }
      }

      return this.addressManager;
   }

   @Override
   public StringSource getLayout() {
      if(this.stringComposer == null) {
         synchronized(lock) {
            if(this.stringComposer == null) {
               logStart("stringComposer");
               // Uses registry value 1 and the slot-0 settings bundle; getInstance() is this same
               // singleton.
               this.stringComposer = ServiceLocator.getResources().newElement(this.getIconSet().getInt((short)1), getInstance().getRightPanel());
               logEnd("stringComposer");
            }
         }
      }

      return this.stringComposer;
   }

   // Nothing calls this. Verifier is the request sender (BlockEncoder, as in ServerManager) and
   // RequestListener the request's CellEditor; the component factory builds no sender, so the
   // session service that sends every request for a store is returned.
   public BlockEncoder createVerifier(ServerHost store, CellEditor listener) {
      return this.getLocation();
   }

   public LatencyTrackerFactory getStorageFactory() {
      return ServiceLocator.getInputHandler();
   }

   public ResourceLookupFactory getTemplateFactory() {
      return ServiceLocator.getTemplateFactory();
   }

   /**
    * Errors from navMap.release are swallowed so that the shared buffer release and trace.close still
    * run. Expects getDataSource to have created trace already; this method does not create it.
    */
   public CacheManager getCacheManager() {
      // The shared CacheManager whose numbered record stores the getters in this class open.
      return CacheManager.shared;
   }

   public void shutdownNav() {
      // Holds the lock for the whole teardown so no lazy getter runs in between; the order is map
      // engine, then shared buffer, then trace. The cached fields themselves are left as they are.
      synchronized(lock) {
         try {
            if(this.navMap != null) {
               this.navMap.release();
            }
         } catch (Throwable e) {
            ;
         }

         SharedResources.releaseSharedBuffer();
         this.trace.close();
      }
   }

   public void resetCachedServices() {
      // Drops only the attribute provider and the string composer, the two built from registry and
      // settings values; getCompass and getLayout rebuild them on their next call.
      synchronized(lock) {
         this.attributeProvider = null;
         this.stringComposer = null;
      }
   }

   @Override
   public DataChannel getClock() {
      if(this.dataChannel == null) {
         synchronized(lock) {
            if(this.dataChannel == null) {
               // Casts the channel factory to ManagerSingleton, so any other factory type throws
               // ClassCastException here; passes the Android context, resource entry 9 and this
               // container.
               this.dataChannel = ((ManagerSingleton)ServiceLocator.getChannelFactory()).getService(PersistableContext.getInstance().getContext(), ResourceCache.getEntry(9), this);
            }
         }
      }

      return this.dataChannel;
   }

   public IdleTimer getIdleTimer() {
      if(this.idleTimer == null) {
         synchronized(lock) {
            if(this.idleTimer == null) {
               this.idleTimer = new IdleTimer();
            }
         }
      }

      return this.idleTimer;
   }

   @Override
   public ScrollState getSearchResults() {
      if(this.scrollState == null) {
         synchronized(lock) {
            if(this.scrollState == null) {
               // Record store 0 with the map renderer. onPause reads its count and
               // getNotifications uses it, so either call can be the one that builds it.
               this.scrollState = this.getCarrierItemFactory().create(CacheManager.shared.getView(0), ServiceLocator.getMapRenderer());
            }
         }
      }

      return this.scrollState;
   }

   @Override
   public SessionCallback getFavorites() {
      if(this.sessionCallback == null) {
         synchronized(lock) {
            if(this.sessionCallback == null) {
               this.sessionCallback = this.getSearchFactory().createView(CacheManager.shared.getView(0), ServiceLocator.getMapRenderer());
            }
         }
      }

      return this.sessionCallback;
   }

   @Override
   public SessionBase getNotifications() {
      if(this.sessionBase == null) {
         synchronized(lock) {
            if(this.sessionBase == null) {
               // Needs getSearchResults, which re-enters the lock on this thread to build the
               // scroll state if it is missing.
               this.sessionBase = this.getSessionBaseFactory().createSession(ServiceLocator.getMapRenderer(), CacheManager.shared.getView(0), this.getSearchResults());
            }
         }
      }

      return this.sessionBase;
   }

   @Override
   public ResultProvider getDownloads() {
      return ServiceLocator.getResultProvider();
   }

   @Override
   public ResourceCodec getPreferences() {
      if(this.carrierApnManager == null) {
         synchronized(lock) {
            if(this.carrierApnManager == null) {
               logStart("carrierApnManager");
               // Record store 14 with the session store and the stream factory.
               this.carrierApnManager = this.getApnFactory().create(CacheManager.shared.getView(14), this.getRenderer(), this.getSkin());
               logEnd("carrierApnManager");
            }
         }
      }

      return this.carrierApnManager;
   }

   @Override
   public void showLoading() {}

   @Override
   public void hideLoading() {
		// Warm-up sequence in which most calls are made only to build or open a cache. Any
		// Throwable is swallowed and ends the sequence, so the steps after the failing one wait
		// until their first real use.
		try{
	      FenvoVelApp.getInstance().initialize();
	      FenvoVelApp.startServices();
	      ComponentCache.getInstance(1);
	      ComponentCache.getInstance(2);
	      ComponentCache.getInstance(3);
	      CacheManager.shared.getView(0);
	      CacheManager.shared.getView(1);
	      RecordStore store = CacheManager.shared.getView(2);
	      Enumeration keys = store.keys();
	      // A null enumeration skips the table copy; an empty one still calls loadTable with an
	      // empty table.
	      if(keys != null) {
	         Hashtable values = new Hashtable<>();
	         while(keys.hasMoreElements()) {
	            // Keys are cast to Integer; a key of another type throws, and the outer catch
	            // turns that into an early end of the warm-up.
	            Integer key = (Integer)keys.nextElement();
	            values.put(key, store.get(key));
	         }
	         // getInstance() is this object, so this builds the session store (and with it the
	         // trace chain) if it is missing, then hands it record store 2's entries.
	         getInstance().getRenderer().loadTable(values);
	      }
	      CacheManager.shared.getView(4);
	      CacheManager.shared.getView(6);
	      CacheManager.shared.getView(7);
	      CacheManager.shared.getView(8);
	      CacheManager.shared.getView(9);
	      CacheManager.shared.getView(10);
	      CacheManager.shared.getView(11);
	      CacheManager.shared.getView(13);
	      // Stores the one-byte reboot flag under key 0 of record store 21; consumeRebootFlag also
	      // clears the preference, so the flag is seen only once.
	      CacheManager.shared.getView(21).put(new Integer(0), this.consumeRebootFlag());
	      ResourceCache.getEntry(0);
	      ResourceCache.getEntry(2);
	      ResourceCache.getEntry(4);
	      ResourceCache.getEntry(9);
	      ResourceCache.getEntry(6);
	      ServerManager.getSessionService();
		}catch(Throwable t){
			
		}
   }

   /**
    * Resource entry 9 is the same entry getClock passes to the data channel.
    */
   @Override
   public void onResume() {
      // Each call queues a new FocusWatcher, the staged warm-up.
      ResourceCache.getEntry(9).append(new FocusWatcher());
   }

   /**
    * Builds the four shared modules (the staged warm-up), then preloads images whose ids depend on whether
    * search results are empty. Empty results load 380, 383, 386 and 389 twice each, plus 392
    * twice. Otherwise they load 400/401, 403/404, 406/407 and 409/410. The loaded images are
    * discarded.
    */
   @Override
   public void onPause() {
      // Builds settings slots 0 to 2 and the four shared modules before any image is loaded.
      SettingsRegistry.getSettings(0);
      SettingsRegistry.getSettings(1);
      SettingsRegistry.getSettings(2);
      AppModuleFactory.getInstance().getUiEventListener();
      AppModuleFactory.getInstance().getModuleCallback();
      AppModuleFactory.getInstance().getViewModel();
      AppModuleFactory.getInstance().getCompassModule();
      AppContext2 appContext = getCalloutLayer();
      // Builds the scroll state from record store 0 if it is not there yet; a count of 0 selects
      // the first set of image ids.
      boolean isEmpty = getInstance().getSearchResults().getCount() == 0;
      fetchBlock(appContext, isEmpty?380:401);
      fetchBlock(appContext, isEmpty?380:400);
      fetchBlock(appContext, isEmpty?383:404);
      fetchBlock(appContext, isEmpty?383:403);
      fetchBlock(appContext, isEmpty?386:407);
      fetchBlock(appContext, isEmpty?386:406);
      fetchBlock(appContext, isEmpty?389:410);
      fetchBlock(appContext, isEmpty?389:409);
      if(isEmpty) {
         fetchBlock(appContext, 392);
         fetchBlock(appContext, 392);
      }

      // Registry options 10 and 9 and the slot-1 settings go to CarrierRegion's table setup on
      // every pause, not only the first.
      ObjectRegistry iconSet = getInstance().getIconSet();
      OptionEntry firstSettings = iconSet.getSettings((short)10);
      OptionEntry secondSettings = iconSet.getSettings((short)9);
      DataStore leftPanel = this.getLeftPanel();
      CarrierRegion.getInstance().initTables(firstSettings, secondSettings, leftPanel);
   }

   @Override
   public ByteStream getTimer() {
      if(this.byteStream == null) {
         synchronized(lock) {
            if(this.byteStream == null) {
               // Record store 0 again, this time through the session store factory's
               // createRequest.
               this.byteStream = ServiceLocator.getSessionStoreFactory().createRequest(CacheManager.shared.getView(0));
            }
         }
      }

      return this.byteStream;
   }

   @Override
   public boolean isReady() {
      // isReady(boolean) ignores its argument and returns true, so both overloads, and the
      // ServiceHost view's isReady, always report ready.
      return this.isReady(true);
   }

   @Override
   public boolean isReady(boolean enabled) {
      return true;
   }

   @Override
   public boolean isFlagSet(int id) {
      // True only when id equals the UI factory's primary id; isOptionSet does the same with the
      // secondary id.
      return id == this.getTheme3().getPrimaryId();
   }

   @Override
   public boolean isOptionSet(int id) {
      return id == this.getTheme3().getSecondaryId();
   }

   @Override
   public void onStart() {
      synchronized(lock) {
         // Drops the GPS source so the next getTheme2 creates a new session and sets its default
         // location again; the encrypter from getAudio keeps whatever source it was given.
         this.gpsSource = null;
      }
   }

   @Override
   public void onStop() {
      // Cancels the location cache's task; the cached GPS source is not touched.
      LocationCache.getInstance().cancelTask();
   }

   @Override
   public BlockEncoder getStyle() {
      // The secondary ServerManager service, whereas getLocation returns the session service.
      return ServerManager.getSecondaryService();
   }

   @Override
   public String getTitle() {
      return this.version;
   }

   public String getVersion() {
      return this.version;
   }

   public String getFullVersion() {
      return this.fullVersion;
   }

   /**
    * The shared parameter cache, made by the module factory on first use.
    */
   public ParameterCache getParameterCache() {
      return AppModuleFactory.getInstance().createLocationService();
   }

   /**
    * The build's run state: paused while in the background, ready once started.
    */
   public CarrierBuild getRunState() {
      return ResolutionMatcher.getInstance();
   }

   /**
    * The menu handler, told when the options menu opens and closes.
    */
   public ContextMenuHandler getMenuListener() {
      return MenuKeyHandler.getInstance();
   }

   /**
    * Listens to the phone's call state from the first call on.
    */
   public CallStateListener getCallState() {
      if(this.callState == null) {
         synchronized(lock) {
            if(this.callState == null) {
               this.callState = new CallStateListener(ScreenManager.instance, null);
               // Registered with the platform TelephonyManager for call-state changes only, once
               // per process because resetAll does not clear this field; nothing in this class
               // unregisters it.
               TelephonyManager tm = (TelephonyManager)PersistableContext.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
               tm.listen(this.callState, PhoneStateListener.LISTEN_CALL_STATE);
            }
         }
      }

      return this.callState;
   }

   public static AppContainer getInstance() {
      return instance;
   }

   public byte[] consumeRebootFlag() {
      // Read-then-clear: the stored flag is returned and the preference is set back to false with
      // a synchronous commit. If the flag was true the result is {(byte)255}, which Java reads as
      // -1, and the next call returns {0}; a missing key counts as false.
      SharedPreferences pref1 = PersistableContext.getInstance().getContext().getSharedPreferences("fenvovel_prefs", Context.MODE_PRIVATE);
      boolean isReboot = pref1.getBoolean("IS_ANDROID_REBOOT", false);
      SharedPreferences.Editor shp = pref1.edit();
      shp.putBoolean("IS_ANDROID_REBOOT", false);
      shp.commit();
      return isReboot?new byte[]{(byte)255} : new byte[]{(byte)0};
   }

   public void initScreenStacks() {
      if(this.screenStack == null) {
         synchronized(lock) {
            if(this.screenStack == null) {
               logStart("screenStack");
               // Both stacks come from the current UI factory and mapHost, which must be set
               // first; only screenStack is tested, so the pair is always built together.
               this.screenStack = ServiceLocator.getAppContext().createSlotHolder(this.mapHost);
               this.secondaryScreenStack = ServiceLocator.getAppContext().createSlotHolder(this.mapHost);
               logEnd("screenStack");
            }
         }
      }

   }

   public void resetAll() {
      // Clears every lazy cache except navMap, callState and idleTimer, and also mapHost and the
      // secondary stack; the final fields, the version strings and the lock are untouched. The
      // next getter call rebuilds from scratch, and initScreenStacks needs mapHost assigned again.
      synchronized(lock) {
         this.contextProvider = null;
         this.routeProvider = null;
         this.dataUtil = null;
         this.navUtil = null;
         this.gpsSource = null;
         this.gpsEncrypter = null;
         this.trace = null;
         this.cli = null;
         this.locationTracker = null;
         this.acTemplateManager = null;
         this.stringComposer = null;
         this.displayConfig = null;
         this.eventSink = null;
         this.tableHandler = null;
         this.keyValueStore = null;
         this.attributeProvider = null;
         this.viewControl = null;
         this.traceCallback = null;
         this.carrierApnManager = null;
         this.screenStack = null;
         this.sessionState = null;
         this.sessionCallbacks = null;
         this.rangeController = null;
         this.stateListener = null;
         this.progress = null;
         this.reporter = null;
         this.byteStream = null;
         this.addressManager = null;
         this.scrollState = null;
         this.sessionBase = null;
         this.sessionCallback = null;
         this.mapHost = null;
         this.secondaryScreenStack = null;
         this.dataChannel = null;
      }
   }

   public KeyValueStore getKeyValueStore() {
      if(this.keyValueStore == null) {
         synchronized(lock) {
            if(this.keyValueStore == null) {
               // Record store 10 with the map renderer.
               this.keyValueStore = ServiceLocator.getStoreFactory().createStore(ServiceLocator.getMapRenderer(), CacheManager.shared.getView(10));
            }
         }
      }

      return this.keyValueStore;
   }

   public DataStore getDisplayType2() {
      return SettingsRegistry.getSettings(2);
   }

   @Override
   public Object getHandle() {
      return lock;
   }

   @Override
   public SessionListener createRequest(ServerHost store, CellEditor listener) {
      // The factory builds a session listener for each request, with this container as host.
      return this.getScaleBar().createSessionListener(this, store, listener);
   }

   /**
    * Empty: the named bracket around each lazy build does nothing.
    */
   public static void logStart(String name) {}

   public static void logEnd(String name) {}

   /**
    * mapWidth and mapHeight are read only when the device is first built, so they must be set
    * before the first call. Later changes do not resize it. For the carriers listed, the carrier
    * skin (BarSkin) is set as the page of the map's page host.
    */
   @Override
   public MapRenderEngine getTheme() {
      // Runs on every call, outside the lazy block, as does configure below.
      logStart("navMap");
      if(this.navMap == null) {
         synchronized(lock) {
            if(this.navMap == null) {
               // The ControlFactory singleton is touched before the renderer is created; its
               // return value is not used.
               ControlFactory.getInstance();
               // Reads mapWidth and mapHeight only here, together with resource entries 5 and 8,
               // primary service 1 and the shared buffer.
               this.navMap = ServiceLocator.getTileFactory().createRenderer(this, ResourceCache.getEntry(5), ResourceCache.getEntry(8), ServerManager.getPrimaryService(1), SharedResources.getSharedBuffer(), this.mapWidth, this.mapHeight, 'q', 'p');
               // For the listed carriers, the map's page host gets a BarSkin built over the
               // engine, its grid, the buffer ops and the UI factory.
               if("cingular".equalsIgnoreCase(CarrierBuild.info.carrier) || "T-Mobile".equalsIgnoreCase(CarrierBuild.info.carrier) || "Rogers".equalsIgnoreCase(CarrierBuild.info.carrier) || "SprintPcs".equalsIgnoreCase(CarrierBuild.info.carrier) || "T-Mobile-UK".equalsIgnoreCase(CarrierBuild.info.carrier) || "Telcel".equalsIgnoreCase(CarrierBuild.info.carrier)) {
                  BarSkin settings = new BarSkin(this.navMap, this.navMap.getGrid(), this.getDisplay(), SharedResources.getSharedBuffer(), ServiceLocator.getAppContext(), ServiceLocator.getAppContext().getDataStore());
                  PageHost layerManager = this.navMap.getLayerManager();
                  layerManager.setPage(settings);
               }
            }
         }
      }

      // Applied on every call, so any caller of getTheme, including getLayerManager and
      // getNetwork2, resets this configuration.
      this.navMap.configure(3, 1);
      logEnd("navMap");
      return this.navMap;
   }

   @Override
   public int getWidth() {
      return this.mapWidth;
   }

   @Override
   public int getHeight() {
      return this.mapHeight;
   }

   @Override
   public SlotHolder getTouchHandler() {
      // Null until initScreenStacks has run, and null again after resetAll.
      return this.screenStack;
   }

   @Override
   public SlotHolder getConfig() {
      // Each module keeps its own history of screens, on the screen stack whose root is form 17
      // (startServices).
      SlotHolder stack = this.getTouchHandler();
      // A Presenter stack is wrapped in a new Presenter built from it on each call; any other
      // stack, or null, is returned as is.
      return stack instanceof Presenter ? new Presenter((Presenter) stack) : stack;
   }

   @Override
   public Object getSoundPlayer() {
      return null;
   }

   @Override
   public TimedValueScheduler getFrame() {
      // Not cached here: each call asks the client info factory with resource entry 2.
      return ServiceLocator.getClientInfoFactory().createView(ResourceCache.getEntry(2));
   }

   @Override
   public StatusListener getDataSource() {
      if(this.trace == null) {
         synchronized(lock) {
            if(this.trace == null) {
               logStart("trace");
               // Built from the NullListener of getRenderSettings, 0x400 and an empty argument
               // array; getRenderer, getOverlayManager and the ServiceHost view depend on it.
               this.trace = ServiceLocator.getTraceFactory().onResult(this.getRenderSettings(), 0x400, new String[0]);
               logEnd("trace");
            }
         }
      }

      return this.trace;
   }

   @Override
   public EventCallback getSettings() {
      if(this.cli == null) {
         synchronized(lock) {
            if(this.cli == null) {
               logStart("cli");
               // Four strings are read from the session store by (table, key) as (4,2), (1,0),
               // (4,3), (4,0) and passed to createBatcher in the order (1,0), (4,3), (4,0), (4,2).
               String cliArg4 = this.getRenderer().getValue((byte)4, (byte)2);
               String cliArg1 = this.getRenderer().getValue((byte)1, (byte)0);
               String cliArg2 = this.getRenderer().getValue((byte)4, (byte)3);
               String cliArg3 = this.getRenderer().getValue((byte)4, (byte)0);
               // Record 218 holds the server to use; without it the batcher gets no server and the
               // defaults 255 and 20.
               DataStream serverRecord = this.getRenderer().getRecord(218);
               int recordValue2 = 20;
               ServerHost serverStore;
               int recordValue1;
               if(serverRecord != null) {
                  // the first field holds "host:port"
                  String address = serverRecord.getStringAt(0);
                  // 58 is ':'. The address is split at its first colon, so "h:80" gives host "h"
                  // and port "80".
                  int separator = address.indexOf(58);
                  String host = address.substring(0, separator);
                  String port = address.substring(separator + 1, address.length());
                  recordValue1 = 255;
                  // Field 2 is parsed before field 1. If field 2 is not a number, both keep their
                  // defaults (20 and 255); if only field 1 fails, recordValue2 keeps its parsed
                  // value and recordValue1 stays 255.
                  try {
                     recordValue2 = Integer.parseInt(serverRecord.getStringAt(2));
                     recordValue1 = Integer.parseInt(serverRecord.getStringAt(1));
                  } catch (Exception e) {
                  }
                  // A service for that host and port, with null as the third argument.
                  serverStore = ServerManager.createService(host, port, null);
               } else {
                  recordValue1 = 255;
                  recordValue2 = 20;
                  serverStore = null;
               }

               // recordValue2 (field 2, default 20) is passed before recordValue1 (field 1,
               // default 255); record store 18, the session service, the map renderer and a frame
               // from getFrame complete the arguments.
               this.cli = ServiceLocator.getCliFactory().createBatcher(cliArg1, cliArg2, cliArg3, cliArg4, CacheManager.shared.getView(18), serverStore, this.getLocation(), ServiceLocator.getMapRenderer(), recordValue2, recordValue1, this.getFrame());
               logEnd("cli");
            }
         }
      }

      return this.cli;
   }

   @Override
   public RangeController getRenderer2() {
      if(this.rangeController == null) {
         synchronized(lock) {
            if(this.rangeController == null) {
               this.rangeController = ServiceLocator.getServiceFactory2().createRangeController();
            }
         }
      }

      return this.rangeController;
   }

   @Override
   public StateListener getCache2() {
      if(this.stateListener == null) {
         synchronized(lock) {
            if(this.stateListener == null) {
               // Registry value 13 is passed as the app type along with the singleton.
               this.stateListener = ServiceLocator.getServiceFactory2().createStateListener(instance, this.getIconSet().getInt((short)13));
            }
         }
      }

      return this.stateListener;
   }

   @Override
   public Progress getViewRoot() {
      if(this.progress == null) {
         synchronized(lock) {
            if(this.progress == null) {
               this.progress = ServiceLocator.getServiceFactory2().createProgress(instance);
            }
         }
      }

      return this.progress;
   }

   @Override
   public Reporter2 getAccount() {
      if(this.reporter == null) {
         synchronized(lock) {
            if(this.reporter == null) {
               // Record store 0 is the reporter's record.
               this.reporter = ServiceLocator.getServiceFactory2().createReporter(instance, CacheManager.shared.getView(0));
            }
         }
      }

      return this.reporter;
   }

   @Override
   public SessionFactory getNetwork() {
      // The GPS source factory; not cached, and behind the many session-factory aliases.
      return ServiceLocator.getGpsSourceFactory();
   }

   @Override
   public RecordedSampleSource getTheme2() {
      if(this.gpsSource == null) {
         synchronized(lock) {
            if(this.gpsSource == null) {
               logStart("gpsSource");
               this.gpsSource = this.getNetwork().createSession(ResourceCache.getEntry(3), this.getDisplay(), this);
               // The fixed default location is set once, on creation; a source rebuilt after
               // onStart gets it again.
               this.gpsSource.setDefaultLocation(1943286, -9913267);
               logEnd("gpsSource");
            }
         }
      }

      return this.gpsSource;
   }

   @Override
   public ComponentFactory9 getInput() {
      return ServiceLocator.getStoreFactory();
   }

   @Override
   public BufferOps getDisplay() {
      if(this.dataUtil == null) {
         synchronized(lock) {
            if(this.dataUtil == null) {
               logStart("dataUtil");
               // Made by the map renderer's stream factory; getSettings2, getTheme2 and the
               // BarSkin in getTheme all use it.
               this.dataUtil = this.getSkin().createBufferOps();
               logEnd("dataUtil");
            }
         }
      }

      return this.dataUtil;
   }

   @Override
   public BoardState getCache() {
      if(this.navUtil == null) {
         synchronized(lock) {
            if(this.navUtil == null) {
               logStart("navUtil");
               this.navUtil = ServiceLocator.getStoreFactory().createBoardState(this);
               logEnd("navUtil");
            }
         }
      }

      return this.navUtil;
   }

   @Override
   public ZoomTables getNetwork2() {
      // Builds or reconfigures the map engine through getTheme before reading its grid.
      return this.getTheme().getGrid();
   }

   @Override
   public SessionStore getRenderer() {
      if(this.contextProvider == null) {
         synchronized(lock) {
            if(this.contextProvider == null) {
               logStart("contextProvider");
               // Needs the trace from getDataSource, so the first call builds the NullListener,
               // then the trace and then this store, all under the one lock.
               this.contextProvider = ServiceLocator.getSessionStoreFactory().createSession(this.getSkin(), this.getDataSource(), CacheManager.shared.getView(0), this);
               // Session value (3, 10) mirrors the build's feature flag as "1" or "0" and is set
               // once, when the store is created.
               if(ResolutionMatcher.getInstance().featureEnabled) {
                  this.contextProvider.setValue((byte)3, (byte)10, "1");
               } else {
                  this.contextProvider.setValue((byte)3, (byte)10, "0");
               }

               logEnd("contextProvider");
            }
         }
      }

      return this.contextProvider;
   }

   @Override
   public DisplayController getStorage() {
      if(this.routeProvider == null) {
         synchronized(lock) {
            if(this.routeProvider == null) {
               logStart("routeProvider");
               // Primary service 0, component cache 0 and resource entry 1.
               this.routeProvider = ServiceLocator.getComponentFactory2().createRoute(this, ServerManager.getPrimaryService(0), ComponentCache.getInstance(0), ResourceCache.getEntry(1));
               logEnd("routeProvider");
            }
         }
      }

      return this.routeProvider;
   }

   @Override
   public ValueSlots getAudio() {
      if(this.gpsEncrypter == null) {
         synchronized(lock) {
            if(this.gpsEncrypter == null) {
               logStart("gpsEncrypter");
               // Passes the gpsSource field as it is, without calling getTheme2, so the encrypter
               // gets null if no GPS source has been built yet.
               this.gpsEncrypter = this.getStorageFactory().create(this.getLocation(), ServerManager.getPrimaryService(8), ServiceLocator.getMapRenderer(), this.gpsSource, this.getFrame());
               logEnd("gpsEncrypter");
            }
         }
      }

      return this.gpsEncrypter;
   }

   @Override
   public boolean isOnline() {
      // Always false, so retryConnection, isSuspended, isExiting, isInputLocked and isTouchMode,
      // which forward here, are always false too.
      return false;
   }

   @Override
   public SessionCallbacks getOrigin() {
      if(this.sessionCallbacks == null) {
         synchronized(lock) {
            if(this.sessionCallbacks == null) {
               // Created with a null callback object.
               this.sessionCallbacks = ServiceLocator.getServiceFactory2().createSessionCallbacks((Object)null);
            }
         }
      }

      return this.sessionCallbacks;
   }

   @Override
   public ItemObserver getScroller() {
      return this.sessionState;
   }

   @Override
   public StreamFactory getSkin() {
      return ServiceLocator.getMapRenderer();
   }

   @Override
   public ObjectRegistry getIconSet() {
      if(this.displayConfig == null) {
         synchronized(lock) {
            if(this.displayConfig == null) {
               // The registry is built from the map renderer and the session store, then given the
               // session store's flags with carrier-specific changes.
               ObjectRegistry config = ServiceLocator.getRegistryFactory().createScreen(ServiceLocator.getMapRenderer(), this.getRenderer());
               // The array must have at least 30 entries, because index 29 is always written.
               int[] flags = this.getRenderer().getFlags();
               if("Rogers".equalsIgnoreCase(CarrierBuild.info.carrier)) {
                  // One listed carrier clears flag 1 and another sets flag 19; every build sets
                  // flag 29 to 1.
                  flags[1] = 0;
               } else if("SprintPcs".equalsIgnoreCase(CarrierBuild.info.carrier)) {
                  flags[19] = 1;
               }

               flags[29] = 1;
               config.setValues(flags);
               this.displayConfig = config;
            }
         }
      }

      return this.displayConfig;
   }

   /*
    * The host getters that callers reach through ScreenSource under several names, over the
    * objects this container already keeps.
    */
   public StringSource getText() { return this.getLayout(); }
   /**
    * Aliases of getLayout, all returning the string composer that resetCachedServices drops.
    */
   public StringSource getFormatter() { return this.getLayout(); }
   public StringSource formatter() { return this.getLayout(); }
   public StringSource getStringSource() { return this.getLayout(); }
   public StringSource getUserName() { return this.getLayout(); }

   /** The UI strings: the core-ri bundle the UI factory is initialized with. */
   public DataStore getStrings() { return this.getRightPanel(); }
   public DataStore getDataStore() { return this.getRightPanel(); }
   public DataStore getBundle() { return this.getRightPanel(); }
   public DataStore getStringTable() { return this.getRightPanel(); }

   /** Images by id (getImage) and from bytes (createImage) come from the UI factory. */
   public AppContext2 getResourceFactory() { return this.getCalloutLayer(); }
   public AppContext2 getAppContext() { return this.getCalloutLayer(); }
   public AppContext2 getAppContext2() { return this.getCalloutLayer(); }
   public AppContext2 getUi() { return this.getCalloutLayer(); }
   public AppContext2 ui() { return this.getCalloutLayer(); }
   public AppContext2 getComponentFactory() { return this.getCalloutLayer(); }
   public AppContext2 getViews() { return this.getCalloutLayer(); }
   public AppContext2 getFactory7() { return this.getCalloutLayer(); }
   public AppContext2 getComponentBuilder() { return this.getCalloutLayer(); }

   /** The UI factory is always a DisplayFactory (see ServiceLocator.getAppContext). */
   public WidgetFactory getFactory() { return (WidgetFactory)this.getCalloutLayer(); }
   public WidgetFactory getUiFactory() { return (WidgetFactory)this.getCalloutLayer(); }
   public WidgetFactory getWidgetFactory() { return (WidgetFactory)this.getCalloutLayer(); }
   public WidgetFactory getHost() { return (WidgetFactory)this.getCalloutLayer(); }

   /**
    * Each alias forwards to one lazy getter, so the first call through any of these names builds
    * the shared object.
    */
   public MapRenderEngine getMapView() { return this.getTheme(); }
   public ZoomTables getZoomTables() { return this.getNetwork2(); }
   public DisplayController getRouter() { return this.getStorage(); }
   public DisplayController getRouteData() { return this.getStorage(); }
   public RecordedSampleSource getLocationTracker() { return this.getTheme2(); }
   public RecordedSampleSource getRouteCallback() { return this.getTheme2(); }
   public RecordedSampleSource getLocator() { return this.getTheme2(); }
   public RecordedSampleSource getAudioPlayer() { return this.getTheme2(); }
   public PageHost getPageHost() { return this.getLayerManager(); }
   public RangeController getOptions() { return this.getRenderer2(); }
   public RangeController getRangeController() { return this.getRenderer2(); }
   public ViewControl getViewControl() { return this.getSettings2(); }
   public ObjectRegistry getRegistry() { return this.getIconSet(); }
   public ObjectRegistry getSettingsStore() { return this.getIconSet(); }
   public SessionStore getSessionStore() { return this.getRenderer(); }
   public SessionStore getSession() { return this.getRenderer(); }
   public SessionStore getStore() { return this.getRenderer(); }
   public StreamFactory getStreamFactory() { return this.getSkin(); }
   public StreamFactory getStreams() { return this.getSkin(); }

   /** The display mode (1: short version) kept with the scroll state, as FenvoVelApp sets it. */
   public ScrollState getModeSettings() { return this.getSearchResults(); }

   /** The run state that getRunState sets. */
   public boolean isPaused() { return ResolutionMatcher.getInstance().paused; }
   /**
    * Reads ResolutionMatcher's field directly on each call, like isPaused.
    */
   public boolean isRunning() { return ResolutionMatcher.getInstance().ready; }

   /*
    * Host services that callers name after their use; each is one of the objects above.
    */
   /** The session tables (table, key) are the context provider's. */
   public SessionStore settings() { return this.getRenderer(); }
   public SessionStore getSecondaryStore() { return this.getRenderer(); }
   public SessionStore getAccountStore() { return this.getRenderer(); }

   /** Trip statistics (code, position, value, time) go to the navigation history. */
   public SessionCallback getStatsLogger() { return this.getFavorites(); }

   /** Each request a connection sends is logged through the client log. */
   public EventCallback getMonitor() { return this.getSettings(); }

   /** Location samples come from the GPS source, or the location cache in front of it. */
   public RecordedSampleSource getLocationSource() { return this.getTheme2(); }
   public RecordedSampleSource locationProvider() { return this.getTheme2(); }
   public RecordedSampleSource getPositions() { return this.getTheme2(); }
   public LocationCache positionCache() { return LocationCache.getInstance(); }

   /** New location samples are made by the GPS source factory. */
   public SessionFactory getPlayback() { return this.getNetwork(); }
   public SessionFactory getSoundBank() { return this.getNetwork(); }
   public SessionFactory locationFactory() { return this.getNetwork(); }
   public SessionFactory getAccounts() { return this.getNetwork(); }
   public SessionFactory getTracks() { return this.getNetwork(); }
   public SessionFactory getLocationProvider() { return this.getNetwork(); }

   public ComponentFactory9 getSurfaceFactory() { return this.getInput(); }
   public ComponentFactory9 getFrameBuilder() { return this.getInput(); }

   /** The audio mode (1 on, 3 off) of the voice prompts. */
   public ValueSlots getAudioMode() { return this.getAudio(); }
   public ValueSlots getMediaPlayer() { return this.getAudio(); }
   public ValueSlots getLevelHolder() { return this.getAudio(); }

   /** The map engine's settings state, and new ones from the tile factory. */
   public TileFactory getConfigs() { return this.getRouteLayer(); }
   public TileFactory getStateFactory() { return this.getRouteLayer(); }

   public SlotHolder getBackStack() { return this.getTouchHandler(); }
   public SlotHolder getAlerts() { return this.getTouchHandler(); }

   /** Soft key ids of the UI factory. */
   public AppContext2 getButtons() { return this.getCalloutLayer(); }

   /** Country and region names and codes of the address templates. */
   public ResourceLookup regions() { return this.getTileProvider(); }

   /** The user's addresses and the received ones. */
   public ListManager records() { return this.getStatusBar(); }

   /** Server requests of the screens (trackers, catalogs, transfers, routes, lookups). */
   public CodeGenFactory getRequests() { return this.getScaleBar(); }
   public CodeGenFactory getCatalogFactory() { return this.getScaleBar(); }
   public CodeGenFactory getTaskFactory() { return this.getScaleBar(); }
   public CodeGenFactory getRouting() { return this.getScaleBar(); }
   public CodeGenFactory getLookupFactory() { return this.getScaleBar(); }
   public CodeGenFactory screens() { return this.getScaleBar(); }

   /** Message and address records, new or read from a stream. */
   public EntryProvider getMessageFactory() { return this.getEntryProvider(); }
   public EntryProvider getRouteFactory() { return this.getEntryProvider(); }
   public EntryProvider getMessages() { return this.getEntryProvider(); }
   public EntryProvider getAddressFactory() { return this.getEntryProvider(); }
   public EntryProvider getMessageStore() { return this.getEntryProvider(); }

   public DisplayController getRouteState() { return this.getStorage(); }
   public DisplayController getDisplayController() { return this.getStorage(); }

   /** Detail attributes and map overlay items are decoded by the attribute provider. */
   public AttributeProvider getDecoder() { return this.getCompass(); }
   public AttributeProvider getOverlayBuilder() { return this.getCompass(); }

   /** Config records (contacts, settings). */
   public ResultProvider getConfigFactory() { return this.getDownloads(); }
   public ResultProvider getContactFactory() { return this.getDownloads(); }

   /** Calls, addresses and delayed platform messages go through the phone services. */
   public SessionCallbacks getService() { return this.getOrigin(); }
   public SessionCallbacks remote() { return this.getOrigin(); }
   public SessionCallbacks getLauncher() { return this.getOrigin(); }
   public SessionCallbacks getSystemBridge() { return this.getOrigin(); }
   public SessionCallbacks getPlatform() { return this.getOrigin(); }
   public SessionCallbacks getPlatformServices() { return this.getOrigin(); }
   public SessionCallbacks getSelectionModel() { return this.getOrigin(); }

   /** Reply parts (settings, handlers, records) are read by the layer factory with the entries. */
   public RecordParser getParser() { return this.getToolbar(); }
   public RecordParser schema() { return this.getToolbar(); }
   public EntryProvider placeFactory() { return this.getEntryProvider(); }
   public EntryProvider getEnvironment() { return this.getEntryProvider(); }

   /** Address groups, new or read from a stream. */
   public ComponentFactory recordFactory() { return this.getMenu(); }
   public ComponentFactory getRecords() { return this.getMenu(); }
   public ComponentFactory getFolders() { return this.getMenu(); }
   public ComponentFactory getFolderFactory() { return this.getMenu(); }

   public BufferOps getCodec() { return this.getDisplay(); }
   public SessionStore getAttributes() { return this.getRenderer(); }
   public SessionStore getCommands() { return this.getRenderer(); }

   /** New record streams to fill. */
   public StreamFactory getPrefs() { return this.getSkin(); }

   public ObjectRegistry getIcons() { return this.getIconSet(); }

   /** The carrier's feature switches. */
   public Prefs getFeatureFlags() { return Prefs.getInstance(); }

   public StringSource getLocalizer() { return this.getLayout(); }

   /** What this build and account may use: the carrier's switches. */
   public Prefs getFeatures() { return Prefs.getInstance(); }
   public Prefs getDisplayState() { return Prefs.getInstance(); }
   public Prefs getAccessState() { return Prefs.getInstance(); }
   public Prefs getCapabilities() { return Prefs.getInstance(); }

   /** The voice prompt player: prompts to play, pending while one plays, reset stops it. */
   public ViewControl getAnalytics() { return this.getSettings2(); }

   /** The GPS source, started, replayed and pointed at a listener by the navigation screens. */
   public RecordedSampleSource getPlayer() { return this.getTheme2(); }
   public RecordedSampleSource getReplay() { return this.getTheme2(); }
   public RecordedSampleSource getNavigator() { return this.getTheme2(); }

   /** The screen on top of the stack, to repaint. */
   public FormScreen getCanvas() { return this.getTouchHandler().peek(); }
   /**
    * Needs initScreenStacks to have run; before that getTouchHandler returns null and peek throws
    * NullPointerException.
    */
   public FormScreen painter() { return this.getTouchHandler().peek(); }

   /** The distance unit format is the display mode kept with the scroll state. */
   public ScrollState getUnitSettings() { return this.getSearchResults(); }
   public ScrollState getModeController() { return this.getSearchResults(); }

   public RecordFactory getRecordFactory() { return ServiceLocator.getMapRenderer(); }
   public StreamFactory codec() { return this.getSkin(); }
   public AppContext2 getUiContext() { return this.getCalloutLayer(); }
   public AppContext2 getAlignment() { return this.getCalloutLayer(); }

   /** The route engine (one for the process), started with the services. */
   public Controller getController() { return AppModuleFactory.getInstance().createSensorFactory(); }

   /** A request that failed with error 12 (no connection) is retried only while online. */
   public boolean retryConnection() { return this.isOnline(); }
   public boolean isSuspended() { return this.isOnline(); }
   public boolean isExiting() { return this.isOnline(); }
   public boolean isInputLocked() { return this.isOnline(); }
   public boolean isTouchMode() { return this.isOnline(); }

   /** User activity starts the idle timer again. */
   public void markDirty() { this.getIdleTimer().startTimer(); }
   /**
    * Each call restarts the same timer from getIdleTimer, building it on first use.
    */
   public void onUserActivity() { this.getIdleTimer().startTimer(); }
   public void onPromptShown() { this.getIdleTimer().startTimer(); }

   /** Builds the session store if it is not there yet (before screens check isLoaded). */
   public void prepare() { this.getRenderer(); }

   /** Drops the services built from settings, so they are built again. */
   public void reset() { this.resetCachedServices(); }

   /** The location services, stopped before the app exits. */
   public RecordedSampleSource getServiceController() { return this.getTheme2(); }

   /** Voice clips are recorded by the data channel's sessions. */
   public DataChannel getRecorder() { return this.getClock(); }
   public DataChannel getCapture() { return this.getClock(); }

   /** Key click, alert tones and the network state of the device. */
   public DeviceServices feedback() { return DeviceServices.getInstance(); }
   public DeviceServices getAlerter() { return DeviceServices.getInstance(); }
   public DeviceServices getNetworkState() { return DeviceServices.getInstance(); }

   /** One status and views manager, and one entry list, for the whole app. */
   private final ViewManager viewManager = new ViewManager();
   /**
    * Final and created along with the singleton, so resetAll never replaces these objects.
    */
   private final EntryList items = new EntryList();
   public ViewManager getViewManager() { return this.viewManager; }
   public ViewManager getMessenger() { return this.viewManager; }
   public EntryList getItems() { return this.items; }

   /**
    * The host as the event log's ServiceHost (getHistory): the session store (record 56), the
    * trace, the playback-state pool and the route results built by the component factory.
    */
   private ServiceHost asServiceHost() {
      final AppContainer host = this;
      // Each method looks its service up when called rather than capturing it, so the event log
      // sees services rebuilt after resetAll.
      return new ServiceHost() {
         public SessionStore getSettingsStore() { return host.getRenderer(); }
         public StatusListener getProvider() { return host.getDataSource(); }
         public SessionFactory getPool() { return host.getNetwork(); }
         public GameData create(ServerHost store, BestRouteSelector scheduler) { return host.getScaleBar().createGameData(host, store, scheduler); }
         public boolean isReady() { return host.isReady(); }
      };
   }

   /** The request statistics observer (one for the app), handed to the server connection. */
   private final RequestStats requestStats = new RequestStats();
   public Observer getObserver() { return this.requestStats; }

   /** The push message system: the notification service ServiceLocator hands out. */
   public EventPublisher getPushMessageSystem() { return ServiceLocator.getNotificationService(); }

   /**
    * The staged warm-up's steps (FocusWatcher): each builds one lazily made service ahead of its
    * first use, the ones hideLoading leaves: buffers, route provider, resource lookup, phone
    * services, GPS source, board state and the UI engine.
    */
   public void initDisplay() { this.getDisplay(); }
   public void initStorage() { this.getStorage(); }
   public void initResources() { this.getTileProvider(); }
   public void initServices() { this.getOrigin(); }
   public void initSensors() { this.getTheme2(); }
   public void initCache() { this.getCache(); }
   /**
    * getUi is getCalloutLayer, which only fetches the UI factory from ServiceLocator.
    */
   public void initUi() { this.getUi(); }

   /** The server's session token for this run (RouteController, reply section 33). */
   private final TokenStore tokenStore = new TokenStore();
   public TokenStore getTokenStore() { return this.tokenStore; }

   /** The user the stores belong to: the login key the server sent (section 118, session (2, 5)). */
   public String getUserId() { return this.getSession().getString((byte) 2, (byte) 5); }
}
