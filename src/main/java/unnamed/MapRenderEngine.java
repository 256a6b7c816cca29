package unnamed;

/**
 * The map engine as screens and renderers see it (GameEngine implements it): the viewport
 * buffer and zoom grid, the route/map state records it draws, tile lookup, and its run state.
 */
public interface MapRenderEngine {
	/** The viewport transform of the current frame. */
	SampleSource getBuffer();

	ZoomTables getGrid();

	DataDecoder getResolver();

	/** The board view attached to the engine (cursor and state cache). */
	BoardView getRenderer();

	GameConfig getState();

	void setState(GameConfig state);

	/** Adds a state record to draw; with replace it takes the place of the one before. */
	void addRecord(GameConfig state, boolean replace);

	/** Tiles of a zoom level around a point, within a radius. */
	RouteProvider[] findTiles(int x, int y, int level, int radius);

	boolean isReady();

	boolean isRunning();

	void resume();

	void setPaused(boolean paused);

	void cancelPending();

	void setInteractive(boolean interactive);

	void setMode(int mode);

	void setPhase(int phase);

	void invalidate();

	void refresh();

	void update();

	void flush();

	void close();

	void reset();

	/** The component that holds the engine's map view. */
	AbstractViewComponent getViewHolder();

	/** When the engine last drew, in milliseconds. */
	long getLastUpdateTime();

	/** Takes a map message (tiles, labels) from the server; with flag it is drawn at once. */
	void handleMessage(DataStream message, boolean flag);

	/** The layer manager of the map screen. */
	PageHost getLayerManager();

	/** The viewport projector the engine draws through. */
	ViewportProjector getCanvas();

	/** Sizes the map view (width, height). */
	void configure(int width, int height);

	/** Frees the engine's caches when navigation shuts down. */
	void release();

	/** The engine's page cache: the page keys a route exchange asks the server for (MessageExchange). */
	PageCacheManager getPageCache();

	/** Screens that hear the engine stop (setPaused(true)) and start again (resume). */
	void addListener(ViewCallback listener);

	/** The projection the map module measures with: the viewport projector (a MapEngine). */
	default MapEngine getProjection() {
		return getCanvas();
	}

	default void setState(GameConfig state, boolean replace) {
		addRecord(state, replace);
	}
}
