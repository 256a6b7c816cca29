package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The map engine behind MapRenderEngine: it holds the shared parts of the map pipeline (codec, math,
 * zoom tables, clipper, projector, tile and page caches, decoders, label placement) and starts a
 * render job for each map state it is handed.
 */
public class GameEngine implements MapRenderEngine {
	/** Evicted page blocks release their segments to the pools. */
	public static boolean releaseEvicted = true;
	/** Decoded segments come from the pools instead of new objects. */
	public static boolean pooling = false;
	/** Rendered frames are cached in the board view's image (off: a paint of the cached image doesn't wake the render job waiting in BoardView.setLayer, so no frame of the map completes). */
	public static boolean cacheEnabled = false;
	/** Set while the state is not animated: the render job skips the slow passes. */
	public static boolean fastPath = true;
	/** Resources are collected and the playback controller may take over. */
	public static boolean enabled = true;
	/** Set while a tile pass runs. */
	public static boolean busy = false;
	public static long lastFrameTime = 0L;

	public Codec codec;
	public BufferOps geometry;
	public BufferOps ops;
	public BufferOps bufferOps;
	public BufferOps projection;
	public ZoomTables trig;
	public TileCache tileCache;
	public Assets assets;
	public Assets labelConfig;
	public Assets renderTargets;
	public TileFactory eventFactory;
	/** Engine properties by Integer key (2: adaptive page sizes, 3 to 7: block sizes). */
	public Hashtable properties = new Hashtable();
	/** Page blocks waiting for their data, by key. */
	public Hashtable pendingBlocks = new Hashtable();
	/** Outlines built per tile id; keys lists the ids whose outline is drawn. */
	public OutlineCache cache = new OutlineCache();
	/** Sprites placed by the last render. */
	public Vector sprites = new Vector();
	public Vector items = new Vector();
	public int zoomLevel = -1;

	private EngineServices screen;
	/** The task queue the render jobs run on. */
	private ItemSelection renderQueue;
	private ZoomTables zoomTables;
	private Clipper clipper;
	private ViewportProjector projector;
	private RequestDispatcher requestDispatcher;
	private DataDecoder dataDecoder;
	private ChunkDecoder pageDecoder;
	private PageCacheManager pageCache;
	private ContentLoader contentLoader;
	private Renderer drawer;
	private BoardView boardView;
	private GameConfig state;
	private MapRenderJob job;
	private boolean updating;
	private boolean paused;
	private boolean interactive = true;
	private int mode;
	private int phase;
	/** The host session a render pass reads the location fix from. */
	public EngineSession session;
	/** Loads the map layer along the shown route (MapRenderJob hands it each new route position). */
	private TileRenderer routeLoader;

	/**
	 * The pools hold numMetaTiles segments each; baseRegionSize is the segment size. leftOffset
	 * and topOffset are the keys that the board view takes for previous and next.
	 */
	public GameEngine(EngineServices screen, ItemSelection dataProvider1, ItemSelection dataProvider2, ServerHost dataSettings, Codec compressor, int numMetaTiles, int baseRegionSize, char leftOffset, char topOffset, ControlFactory factory) {
		this.screen = screen;
		this.renderQueue = dataProvider1;
		this.codec = compressor;
		this.geometry = this.ops = this.bufferOps = this.projection = screen.getDisplay();
		this.assets = this.labelConfig = this.renderTargets = screen.getTheme3();
		this.zoomTables = this.trig = new TrackModel(screen.getRenderer(), screen.getIconSet());
		this.eventFactory = factory;
		this.tileCache = new TileCache(screen.getSkin());
		this.clipper = factory.createClipper(this.zoomTables, this.codec);
		this.projector = new ViewportProjector(this.codec, this.zoomTables, this.bufferOps, this);
		this.requestDispatcher = new ShapeProcessor(this.zoomTables, this.codec, this.bufferOps, this.assets, (byte) 0);
		SegmentSource segments = ObjectFactory.getInstance();
		ElementHolder keyPool = factory.createHolder(segments, numMetaTiles, 11);
		ElementHolder blockPool = factory.createHolder(segments, numMetaTiles, 13);
		ElementHolder pagePool = factory.createHolder(segments, numMetaTiles, 14);
		this.dataDecoder = factory.createDecoder(this.codec, factory.createHolder(segments, numMetaTiles * baseRegionSize, 12), blockPool, factory.createHolder(segments, numMetaTiles, 15), this.bufferOps, this.zoomTables, screen);
		this.pageDecoder = new ChunkDecoder(this.bufferOps, this.codec, this.zoomTables, this.assets.getStrings(), screen.getTextStyle());
		this.pageCache = new PageCacheManager(this, screen, dataSettings, this.codec, keyPool, blockPool, pagePool);
		this.contentLoader = new ResourceCollector(this.codec, blockPool, this);
		this.drawer = new RenderDispatcher(this.codec, this, screen);
		this.session = new EngineSession(screen);
		// route tiles at level 2, the level RouteScreen matches positions on; at most one pool's worth
		this.routeLoader = new TileRenderer(this, screen, dataProvider2, this.codec, new HashtableStore(), keyPool, dataSettings, 2, 0, numMetaTiles, System.currentTimeMillis(), factory);
	}

	public TileRenderer getTextureCache() {
		return this.routeLoader;
	}

	/** The engine is its own scene: jobs lock it while they swap the drawn items, and submit states to it. */
	public GameEngine getScene() {
		return this;
	}

	public Object getLock() {
		return this;
	}

	/**
	 * Move mode: the perspective view takes the level table row of zoomLevel, its tilt (column 1)
	 * and its spacing (columns 2 and 3) at the current heading. The caller's reset() applies them.
	 */
	public void prepareGrid(SampleSource view, int latitude, int longitude, int zoom, int tick, int zoomLevel, int[][] grid) {
		// Before the first render job the shared grid does not exist yet: the level table itself.
		int[] row = (grid != null ? grid : this.zoomTables.getLevelTable())[zoomLevel];
		if (view instanceof ViewportProjector)
			((ViewportProjector) view).setTilt(row[1]);
		view.writeTriple(row[2], row[3], view.getIndex());
	}

	/** Renders the current state again after delayMs, as a DelayedRefresh job on the render queue. */
	public void schedule(long delayMs) {
		if (this.state != null)
			this.renderQueue.append(new DelayedRefresh(this.state, this, delayMs, false));
	}

	public void setBoardView(BoardView view) {
		this.boardView = view;
	}

	public Codec getCodec() {
		return this.codec;
	}

	public Codec getEncoder() {
		return this.codec;
	}

	public ZoomTables getZoomTables() {
		return this.zoomTables;
	}

	public ZoomTables getGrid() {
		return this.zoomTables;
	}

	/** The clipper of the view area. */
	public Clipper getEvent() {
		return this.clipper;
	}

	public ViewportProjector getCanvas() {
		return this.projector;
	}

	public ViewportProjector getSampler() {
		return this.projector;
	}

	/** The viewport transform of the current frame. */
	public SampleSource getBuffer() {
		return this.projector;
	}

	public BoardView getRenderer() {
		return this.boardView;
	}

	/**
	 * The loaded page blocks of a zoom level whose tiles lie within radius of (x, y).
	 */
	public RouteProvider[] findTiles(int x, int y, int level, int radius) {
		Vector found = new Vector();
		int minX = MercatorProjection.pixelToTile(x - radius, level), maxX = MercatorProjection.pixelToTile(x + radius, level);
		int minY = MercatorProjection.pixelToTile(y - radius, level), maxY = MercatorProjection.pixelToTile(y + radius, level);
		for (int tx = minX; tx <= maxX; tx++) {
			for (int ty = minY; ty <= maxY; ty++) {
				RouteProvider block = this.pageCache.getMeta(MercatorProjection.packTileKey(tx, ty, level), level, false);
				if (block != null)
					found.addElement(block);
			}
		}
		RouteProvider[] result = new RouteProvider[found.size()];
		found.copyInto(result);
		return result;
	}

	public ViewportProjector getProjector() {
		return this.projector;
	}

	public RequestDispatcher getRequestDispatcher() {
		return this.requestDispatcher;
	}

	public DataDecoder getDataDecoder() {
		return this.dataDecoder;
	}

	public DataDecoder getDecoder() {
		return this.dataDecoder;
	}

	public DataDecoder getResolver() {
		return this.dataDecoder;
	}

	public Decoder getPageDecoder() {
		return this.pageDecoder;
	}

	public PageCacheManager getPageCache() {
		return this.pageCache;
	}

	public ContentLoader getContentLoader() {
		return this.contentLoader;
	}

	public Renderer getDrawer() {
		return this.drawer;
	}

	/** The loader that label placement fetches nearby blocks through. */
	public ContentLoader getPlacementCache() {
		return this.contentLoader;
	}

	public PageHost getPageHost() {
		return this.boardView;
	}

	public PageHost getView() {
		return this.boardView;
	}

	/** The frame the map is drawn into, sized to the screen. */
	public RenderTarget getScreenSize() {
		return this.tileCache.getPrimary();
	}

	public boolean hasBoard() {
		return this.boardView != null;
	}

	/**
	 * The segments of the page blocks that the given tile keys name, in key order; keys whose
	 * block is not loaded are skipped.
	 */
	public Converter getConverter() {
		return new Converter() {
			@Override
			public RenderState[] toStates(DataSource keys) {
				Vector found = new Vector();
				for (int i = 0; i < keys.size(); i++) {
					RouteProvider block = pageCache.findBlockWithSize(keys.getValue(i), keys.getType(), false, false);
					RenderState[] segments = block != null ? block.getSegments() : null;
					if (segments != null) {
						for (int j = 0; j < segments.length; j++) {
							if (segments[j] != null)
								found.addElement(segments[j]);
						}
					}
				}
				RenderState[] result = new RenderState[found.size()];
				found.copyInto(result);
				return result;
			}
		};
	}

	public boolean isUpdating() {
		return this.updating;
	}

	/**
	 * New page data arrived: render the current state again.
	 */
	public void requestUpdate() {
		this.updating = true;
		requestRedraw();
	}

	public void requestRedraw() {
		if (this.state != null)
			addRecord(this.state, false);
	}

	/**
	 * Renders the given map state in a new job; a job still running is stopped first.
	 */
	public void addRecord(GameConfig config, boolean interactive) {
		synchronized (this) {
			this.state = config;
			if (this.paused)
				return;
			// cancel() stops the job
			if (this.job != null)
				this.job.cancel();
			this.updating = false;
			// the frame starts here; the renderers time their passes from it
			lastFrameTime = System.currentTimeMillis();
			this.job = new MapRenderJob(config, this, this.screen.getAudio(), 0L, false, this.zoomTables, this.bufferOps);
			this.renderQueue.append(this.job);
		}
	}

	public void applyState(GameConfig config, boolean interactive) {
		addRecord(config, interactive);
	}

	public void applyState(GameConfig config, boolean interactive, boolean force, boolean fast) {
		addRecord(config, interactive);
	}

	public GameConfig getState() {
		return this.state;
	}

	public void setState(GameConfig config) {
		this.state = config;
	}

	public boolean isRunning() {
		return this.job != null && !this.job.isCancelled();
	}

	public boolean isReady() {
		return this.state != null && !isRunning();
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
		if (paused)
			notifyViewCallbacks(false);
	}

	public void resume() {
		this.paused = false;
		requestRedraw();
		notifyViewCallbacks(true);
	}

	// screens that hear the engine stop and start (MapNavigationModule)
	private final Vector viewCallbacks = new Vector();

	public void addListener(ViewCallback listener) {
		if (listener != null && !this.viewCallbacks.contains(listener))
			this.viewCallbacks.addElement(listener);
	}

	private void notifyViewCallbacks(boolean started) {
		for (int i = 0; i < this.viewCallbacks.size(); i++) {
			ViewCallback callback = (ViewCallback) this.viewCallbacks.elementAt(i);
			if (started)
				callback.onStart();
			else
				callback.onStop();
		}
	}

	public void cancelPending() {
		synchronized (this) {
			if (this.job != null)
				this.job.cancel();
			this.job = null;
		}
	}

	public void setInteractive(boolean interactive) {
		this.interactive = interactive;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setPhase(int phase) {
		this.phase = phase;
	}

	public void invalidate() {
		this.tileCache.clearTiles();
		requestRedraw();
	}

	public void refresh() {
		requestRedraw();
	}

	public void update() {
		requestRedraw();
	}

	public void flush() {
		this.pageCache.flushCaches(false);
	}

	public void reset() {
		cancelPending();
		this.tileCache.reset();
		this.pageCache.resetAndClear();
		this.sprites.removeAllElements();
		this.items.removeAllElements();
		this.cache.clear();
		this.cache.keys.removeAllElements();
	}

	public void close() {
		reset();
		this.eventFactory.release();
	}

	/** At shutdown the engine is closed like a route's end: caches cleared, tile factory freed. */
	public void release() {
		close();
	}

	/** The page host is the board view. */
	public PageHost getLayerManager() {
		return getPageHost();
	}

	/** The start of the last frame (lastFrameTime, set when a render job is queued). */
	public long getLastUpdateTime() {
		return lastFrameTime;
	}

	/** The mode and phase pair the host applies on each getTheme (3, 1); both are only stored. */
	public void configure(int mode, int phase) {
		setMode(mode);
		setPhase(phase);
	}

	/**
	 * A map page the server pushed (message 1235, or a sub-node of a code 198 reply): decoded and
	 * cached like the page cache's own batches; refresh renders the current state again.
	 */
	public void handleMessage(DataStream message, boolean refresh) {
		this.pageCache.cachePage(this.pageDecoder.parseNode(message));
		if (refresh && !isUpdating())
			requestUpdate();
	}

	private AbstractViewComponent viewHolder;

	/** The overlay component over the board view, built on first use. */
	public synchronized AbstractViewComponent getViewHolder() {
		if (this.viewHolder == null)
			this.viewHolder = new OverlayView(0, com.fenvovel.app.android.PersistableContext.getInstance().getContext(), this, ServiceLocator.getAppContext(), this.boardView);
		return this.viewHolder;
	}

	/**
	 * The outline cache of OutlineBuilder.
	 */
	public static class OutlineCache extends Hashtable {
		public Vector keys = new Vector();

		/** Keeps the outline and marks the tile drawn. */
		public void store(Object id, Object outline) {
			put(id, outline);
			if (!this.keys.contains(id))
				this.keys.addElement(id);
		}
	}
}
