/*
 * Factory for the map engine pieces: config states, object pools, clippers and settings are built
 * fresh on each call. The renderer and the decoder are built once under a shared lock and cached
 * in static fields. release clears those caches, so the next create call builds new ones from its
 * own arguments.
 */
package unnamed;

public class ControlFactory implements MapEngineFactory {

	public static volatile MapEngineFactory cachedFactory;
	public static volatile MapRenderEngine cachedInstance;
	public static volatile DataDecoder cachedSession;
	public static Object lock = new Object();

	public ControlFactory() {
	}

	public static MapEngineFactory getInstance() {
		if (cachedFactory == null) {
			synchronized (lock) {
				if (cachedFactory == null) {
					cachedFactory = new ControlFactory();
				}
			}
		}
		return cachedFactory;
	}

	@Override
	public ConfigState2 createConfig(int x, int y, int z, int size) {
		return new SimpleConfigState(x, y, z, size);
	}

	@Override
	public ElementHolder createHolder(
			SegmentSource tileSource, int numSegments,
			int numMetaTiles) {
		return new ObjectPool(tileSource, numSegments, numMetaTiles);
	}

	@Override
	public MapRenderEngine createRenderer(
			EngineServices screen, ItemSelection dataProvider1,
			ItemSelection dataProvider2,
			ServerHost dataSettings,
			Codec compressor, int numMetaTiles,
			int baseRegionSize, char leftOffset, char topOffset) {
		// Later calls return the cached engine and ignore their arguments, even when they pass
		// different sizes or offsets.
		if (cachedInstance == null) {
			synchronized (lock) {
				if (cachedInstance == null) {
					GameEngine engine = new GameEngine(
							screen, dataProvider1, dataProvider2,
							dataSettings, compressor, numMetaTiles,
							baseRegionSize, leftOffset, topOffset, this);
					BoardView logicHandler = new BoardView(
							leftOffset, topOffset, engine,
							screen);
					// The board view is attached before the engine is stored in the volatile
					// field, so no caller can get an engine without one.
					engine.setBoardView(logicHandler);
					cachedInstance = engine;
				}
			}
		}
		return cachedInstance;
	}

	@Override
	public GameConfig createSettings() {
		return new SessionSettings();
	}

	@Override
	public Clipper createClipper(
			ZoomTables zoomTool, Codec compressor) {
		return new PolygonClipper(compressor, zoomTool, this);
	}

	public DataDecoder createDecoder(
			Codec decompressor, ElementHolder tileCache,
			ElementHolder baseTileCache, ElementHolder coreTileCache,
			BufferOps inputStream, ZoomTables zoomTool,
			EngineServices baseMapModel) {
		if (cachedSession == null) {
			synchronized (lock) {
				if (cachedSession == null) {
					cachedSession = new VectorUnmarshaller(
							decompressor, tileCache, baseTileCache,
							coreTileCache, inputStream, zoomTool,
							baseMapModel);
				}
			}

		}
		return cachedSession;
	}

	@Override
	public void release() {
		// All three caches are static, so clearing them affects every ControlFactory object, not
		// only this one.
		this.cachedInstance = null;
		this.cachedFactory = null;
		this.cachedSession = null;
	}
}
