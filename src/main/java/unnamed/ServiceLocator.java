/*
 * Static access point that hands out the app's factory singletons. Most getters return a fixed
 * class's getInstance(). A few pick the implementation from runtime data (audio format, a stored
 * source choice, screen size, carrier name), and several give the chosen factory the Android
 * context from PersistableContext before returning it. getAppContext builds one AppContext2 lazily
 * and initializes it before publishing it.
 */
package unnamed;

import android.app.Activity;

import com.fenvovel.app.android.AndroidCommandAdapter;
import com.fenvovel.app.android.PersistableContext;
import com.fenvovel.app.android.comm.AndroidCommFactory;
import com.fenvovel.app.android.resource.AndroidMDResourceFactory;

public class ServiceLocator {
	
	/**
	 * Passed to the initialize call in getAppContext. Because these fields are mutable, a change
	 * takes effect only if made before that first call.
	 */
	public static int leftSoftKeyCode = -8;
	public static int rightSoftKeyCode = -10;
	
	private static volatile AppContext2 engine = null;

	private static Object lock = new Object();

	public static ViewProvider getRegistryFactory() {
		return OptionTableFactory.getInstance();
	}

	public static ServiceFactory getServiceFactory() {
		return ComponentFactoryImpl.getInstance();
	}

	public static ServiceFactory2 getServiceFactory2()
	{
		// Sets the context on every call, not only on first use.
		DefaultFactory context = (DefaultFactory) DefaultFactory.getInstance();
		context.setContext(PersistableContext.getInstance().getContext());
		return context;
	}

	public static ServiceManager getChannelFactory()
	{
		return ManagerSingleton.getInstance();
	}
	
	public static StringSourceFactory getResources() {
		return AndroidMDResourceFactory.getInstance();
	}
	
	public static RecordFactory getMapRenderer() {
		return TxNodeFactory.getInstance();
	}
	
	public static ResourceFactory getResourceFactory() {
		String audioFormat = ResolutionMatcher.getInstance().audioFormat;

		// Matched case-insensitively with the literal as receiver, so a null format selects
		// PlayerFactory.
		return "Mp3".equalsIgnoreCase(audioFormat) ? MpegAudioFactory
				.getInstance() : PlayerFactory.getInstance();
	}

	public static CommFactory getCommFactory() {
		return AndroidCommFactory.getInstance();
	}
	
	public static SessionFactory getGpsSourceFactory() {
		SessionFactory factory = null;
		// ManagerProvider is the default result, kept for a missing, unparsable or unknown stored
		// choice.
		factory = ManagerProvider.getInstance();
		((ManagerProvider) factory).setContext(PersistableContext
				.getInstance().getContext(), ResolutionMatcher.getInstance().hdTabletMode);
		// Reads the stored source choice from view 0 of the shared cache; record 10012 holds it as
		// decimal text.
		RecordStore data = CacheManager.shared.getView(0);
		byte[] nc = data.get(new Integer(10012));
		// -1 when no choice is stored yet
		int source = -1;
		if (nc != null) {			
			try {
				// Any exception while parsing is swallowed, so bad bytes act like no stored
				// choice.
				source = Integer.parseInt((new String(nc)));
			} catch (Throwable t) {
				
			}
		}
		switch (source) {
		case -1:

			// On first run, stores choice 1 and closes the store; the default factory from above
			// is returned.
			data.put(new Integer(10012), String
					.valueOf(1).getBytes());
			data.close();
			break;
		case 1:
			// Choice 1 gives the same ManagerProvider as the default; choices 2 and 3 switch to
			// other factories.
			factory = ManagerProvider.getInstance();
			((ManagerProvider) factory).setContext(PersistableContext
					.getInstance().getContext(), ResolutionMatcher.getInstance().hdTabletMode);
			break;
		case 2:
			factory = ActorFactory.getInstance();
			break;
		case 3:
			factory = EngineFactory.getInstance();
			break;

		}
		if (factory instanceof EngineFactory) {
			// The label comes from record 10028 of the same store, with a fixed default when that
			// record is absent.
			byte[] ip = data.get(new Integer(10028));
			String label;
			if (ip != null) {
				label = new String(ip);
			} else {
				label = "10.0.2.2";
			}
			((EngineFactory)factory).setLabel(label);
		}
		// getValue returns an option position. When it is not 1, the cache is set to the value at
		// position 1 and then reset, so later reads reload from the settings store.
		if(1 != AppContainer.getInstance().getParameterCache().getValue((short) 12)){
			AppContainer.getInstance().getParameterCache().setValueIndex((short) 12, 1);
			AppContainer.getInstance().getParameterCache().reset();
		}
		return factory;
	}

	public static LatencyTrackerFactory getInputHandler() {
		return FactoryHolder.getInstance();
	}

	public static MapEngineFactory getTileFactory() {
		return ControlFactory.getInstance();
	}

	public static SessionStoreFactory getSessionStoreFactory() {
		return ProviderFactory.getInstance();
	}

	public static ComponentFactory9 getStoreFactory() {
		return DefaultComponentFactory.getInstance();
	}

	public static ConnectionSource getConnectionSource() {
		ConnectionSource layoutManager = null;
		int width = AppContainer.getInstance().getWidth();
		int height = AppContainer.getInstance().getHeight();

		// Exact width and height pairs, in either orientation, pick a layout factory: e.g. 800 by
		// 480 gives WvgaLayoutFactory, and any size not listed, such as 768 by 1024, falls to
		// SharedFactory. Every branch casts to SharedFactory to set the context, so each chosen
		// factory must be one.
		if ((width == 320 && height == 240) || (width == 240 && height == 320)) {
			layoutManager = CompactViewFactory.getInstance();
			((SharedFactory) layoutManager).setContext(PersistableContext
					.getInstance().getContext());
		} else if ((width == 480 && height == 320)
				|| (width == 320 && height == 480)) {
			layoutManager = HvgaLayoutFactory.getInstance();
			((SharedFactory) layoutManager)
					.setContext(PersistableContext
							.getInstance().getContext());
		} else if ((width == 640 && height == 360)
				|| (width == 360 && height == 640)) {
			layoutManager = NhdLayoutFactory.getInstance();
			((SharedFactory) layoutManager)
					.setContext(PersistableContext
							.getInstance().getContext());
		} else if ((width == 640 && height == 480)
				|| (width == 480 && height == 640)) {
			layoutManager = ViewFactoryImpl.getInstance();
			((SharedFactory) layoutManager)
					.setContext(PersistableContext
							.getInstance().getContext());
		} else if ((width == 480 && height == 854)
				|| (width == 854 && height == 480)) {
			layoutManager = ContextWidgetFactory.getInstance();
			((SharedFactory) layoutManager)
					.setContext(PersistableContext
							.getInstance().getContext());
		} else if ((width == 240 && height == 400)
				|| (width == 400 && height == 240)) {
			layoutManager = SecondaryConnectionFactory.getInstance();
			((SharedFactory) layoutManager)
					.setContext(PersistableContext
							.getInstance().getContext());
		} else if ((width == 480 && height == 800)
				|| (width == 800 && height == 480)) {
			layoutManager = WvgaLayoutFactory.getInstance();
			((SharedFactory) layoutManager)
					.setContext(PersistableContext
							.getInstance().getContext());
		} else if ((width == 540 && height == 960)
				|| (width == 960 && height == 540)) {
			layoutManager = ViewFactoryHolder.getInstance();
			((SharedFactory) layoutManager)
					.setContext(PersistableContext
							.getInstance().getContext());
		} else if ((width == 600 && height == 1024)
				|| (width == 1024 && height == 600)) {
			layoutManager = WsvgaLayoutFactory.getInstance();
			((SharedFactory) layoutManager)
					.setContext(PersistableContext
							.getInstance().getContext());
		} else if ((width == 720 && height == 1280)
				|| (width == 1280 && height == 720)) {
			layoutManager = HdViewFactory.getInstance();
			((SharedFactory) layoutManager)
					.setContext(PersistableContext
							.getInstance().getContext());
		}else if ((width == 800 && height == 1280)
				|| (width == 1280 && height == 800)) {
			layoutManager = WxgaLayoutFactory.getInstance();
			((SharedFactory) layoutManager)
					.setContext(PersistableContext
							.getInstance().getContext());
		}else {
			layoutManager = SharedFactory.getInstance();
			((SharedFactory) layoutManager)
					.setContext(PersistableContext
							.getInstance().getContext());
		}

		return layoutManager;
	}

	public static SegmentSource getSegmentSource() {
		return ObjectFactory.getInstance();
	}
	

	public static AttributeProviderFactory getAttributeProviderFactory() {
		return RendererFactory.getInstance();
	}
	
	public static RouteStateFactory getComponentFactory2() {
		return DefaultServiceFactory.getInstance();
	}
	
	public static DialogItemFactory getComponentFactory8() {
		// Sets the context on each call, so RequestFactory's instance must be a
		// NetworkRequestFactory for the cast.
		DialogItemFactory of = RequestFactory.getInstance();
		((NetworkRequestFactory) of).setContext(PersistableContext
				.getInstance().getContext());
		return of;
	}


	public static ResourceLookupFactory getTemplateFactory() {
		return RenderFactory.getInstance();
	}


	public static EventPublisher getNotificationService() {
		return DescriptorFactory.getInstance();
	}
	
	public static ConnectionFactory getTimerService() {
		// Returns the same instance as getClientInfoFactory.
		return ConnectionFactory.getInstance();
	}

	public static ComponentFactory getComponentFactory() {
		return BookmarkFactory.getInstance();
	}

	public static ItemFactory getItemFactory() {

		ItemFactory serviceFactory = null;
		// CarrierBuild.info.carrier is the receiver here, so it must be non-null. Two named
		// carriers get their own factories and all others get SingletonFactory.
		if (CarrierBuild.info.carrier.equalsIgnoreCase("cingular")) {
			serviceFactory = StateStoreFactory.getInstance();

		} else if (CarrierBuild.info.carrier.equalsIgnoreCase("Telcel")) {

			serviceFactory = DefaultSessionFactory.getInstance();

		} else {
			serviceFactory = SingletonFactory.getInstance();
		}
		return serviceFactory;
	}

	public static ViewFactory getSearchService() {
		return HistoryStoreFactory.getInstance();
	}
	
	public static SessionBaseFactory getViewFactory2() {
		return FlagStoreFactory.getInstance();
	}


	public static ContentDelegate getSensors() {
		return AntFactory.getInstance();
	}

	/**
	 * Always returns null, so callers have to handle the absence of a navigator.
	 */
	public static FallbackNavigator getFallbackNavigator() {
		return null;
	}

	public static RecordParser getLayerFactory2() {
		return RequestInterceptor.getInstance();
	}

	public static StatusListenerFactory getTraceFactory() {
		return ToolkitFactory.getInstance();
	}
	
	public static EventBatcherFactory getCliFactory() {
		return EventBatcherFactory.getInstance();
	}

	public static AppContext2 getAppContext() {
		// Double-checked locking on the volatile field builds the context once; later calls return
		// it without locking.
		if (engine == null) {
			synchronized (lock) {
				if (engine == null) {
					// This local shadows the static field, so other threads cannot see the
					// instance until initialize has run. Each implementation chosen must be a
					// DisplayFactory, since it is cast to one for that call.
					AppContext2 engine;
					// Carrier names are compared with the literal as receiver, so a null carrier
					// falls to DisplayFactory.
					if ("cingular".equalsIgnoreCase(CarrierBuild.info.carrier)
							|| "T-Mobile".equalsIgnoreCase(CarrierBuild.info.carrier) ||
							"Rogers".equalsIgnoreCase(CarrierBuild.info.carrier) ||
							"T-Mobile-UK".equalsIgnoreCase(CarrierBuild.info.carrier)) {
						engine = ResourceScreen.getInstance();
					} else if ("SprintPcs"
							.equalsIgnoreCase(CarrierBuild.info.carrier)) {
						engine = StyledWidgetFactory.getInstance();
					} else {
						engine = DisplayFactory.getInstance();
					}
					((DisplayFactory) engine).initialize(
							leftSoftKeyCode,
							rightSoftKeyCode,
							SettingsRegistry.getSettings(0),
							SharedResources.getSharedBuffer(),
							AppContainer.getInstance().getDisplay(),
							AppContainer.getInstance().getSkin(),
							ComponentCache.getInstance(2),
							ComponentCache.getInstance(3),
							ComponentCache.getInstance(1),
							ComponentCache.getInstance(7),
							engine.createSink(null),
							new AndroidCommandAdapter(engine),
							false,
							true,
							true,
							false,
							true,
							ScreenManager.instance.getView(11),
							AppContainer.getInstance(),
							ResourceCache.getEntry(6),
							PersistableContext.getInstance().getContext(),
							(Activity)PersistableContext.getInstance().getContext()
							);
					// Publishing only after initialize keeps readers of the volatile field from
					// getting a half-built context.
					ServiceLocator.engine = engine;
				}
			}
		}
		return engine;
	}

	/** Message and address records (SavedPlace). */
	public static EntryProvider getEntryProvider() {
		return PlaceEntries.getInstance();
	}

	/** Config records, new or parsed from a stream. */
	public static ResultProvider getResultProvider() {
		return StoredConfigFactory.getInstance();
	}

	/** Schedulers of timed values (the client info clock). */
	public static NodeFactory getClientInfoFactory() {
		return ConnectionFactory.getInstance();
	}

	/** Builds the carrier settings over their record store (AppContainer.getPreferences). */
	public static CarrierSettingsFactory getApnManagerFactory() {
		// Unlike the other getters, this returns a constructor reference, so each use of the
		// factory creates a new CarrierSettings.
		return CarrierSettings::new;
	}
}
