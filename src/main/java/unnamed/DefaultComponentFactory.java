/*
 * Process-wide factory. getInstance lazily creates one instance with double-checked locking on a
 * volatile field, and most create methods build a new object on every call. createBoardState and
 * createController instead cache their first result in static fields, so arguments passed on later
 * calls are ignored. release drops the singleton and the cached controller but keeps the cached
 * board state.
 */
package unnamed;

public class DefaultComponentFactory implements ComponentFactory9 {
	private static volatile ComponentFactory9 instance;
	private static BoardState cachedRenderer;
	private static Controller cachedEngine;
	private static Object lock = new Object();
	
	public static ComponentFactory9 getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null)
					instance = new DefaultComponentFactory();
			}
		}
		return instance;
	}
	
	@Override
	public KeyValueStore createStore(RecordFactory controller, RecordStore page) {
		return new ConfigStore(controller, page);
	}
		
	@Override
	public BoardState createBoardState(ComponentHost container) {
		// Built only from the first container passed in.
		if (cachedRenderer == null) {
			cachedRenderer = new CombatTuning(container.getDisplay(), container.getDataSource(), container.getRenderer());
		}
		return cachedRenderer;
	}
	
	@Override
	public PlayerRecord createPlayerRecord() {
		return new PoiItem();
	}
	
	@Override
	public Surface createSurface(SessionFactory controller) {
		return new RouteCursor(controller);
	}
	
	@Override
	public FrameSource createFrameSource(MapViewState model, int row, int distance, byte kind, int eventType, int value, boolean ready) {
		return new DirectionalMarker(model, row, distance, kind, eventType, value, ready);
	}
	
	@Override
	public CountProvider2 createCountProvider(int size) {
		return new FixedCountProvider(size);
	}
	
	@Override
	public NavSession createNavSession(PlaybackState model, Surface provider) {
		return new PathMatchState(model, provider);
	}

	@Override
	public synchronized Controller createController(Codec streamDatabase, ItemSelection eventSink, ComponentHost container) {
		// Passes the fixed arguments 16 and 2500 to getEngine. Both methods lock the factory
		// instance, so concurrent first calls build one controller.
		return getEngine(streamDatabase, eventSink, container, 16, 2500);
	}
	
	public synchronized Controller getEngine(Codec streamDatabase, ItemSelection eventSink, ComponentHost container, int cacheSize, int secondsToEvict) {
		// Cached across calls, so a later call with different settings still gets the first engine
		// until release clears it.
		if (cachedEngine == null) {
			cachedEngine = new RouteScreen( container.getNetwork(), container.getTheme2(), container.getAudio(), 
								container.getDataSource(), container.getInput(), container.getDisplay(), container.getCache(), 
								container.getNetwork2(), container.getTheme(), container.getStorage(), 
								streamDatabase, eventSink, cacheSize, secondsToEvict);
		}
		
		return cachedEngine;
	}
	
	@Override
	public Countable getCountable(int size) {
		return new LevelItem(size);
	}
	
	@Override
	public void release() {
		instance = null;
		cachedEngine = null;
	}
}
