/*
 * Central factory that hands out segment, node, decoder, handler and surface objects, passing
 * itself into the objects that build further parts. One instance comes from getInstance. The
 * decoder and the surface are built once under the shared lock and then reused; the other objects
 * are created fresh on each call.
 */
package unnamed;

public class ComponentFactoryImpl implements ServiceFactory {

	private static volatile ServiceFactory instance;
	private static volatile EventSink3 eventSink;
	private Decoder mVectorUnmarshaller1;
	private static Object lock = new Object();

	private ComponentFactoryImpl() {
	}

	/**
	 * Double-checked locking on the volatile field creates a single instance, and the private
	 * constructor keeps callers from making others.
	 */
	public static ServiceFactory getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new ComponentFactoryImpl();
				}
			}
		}
		return instance;
	}

	@Override
	public Tally getSegment(int segmentClassId) {
		Tally segment = null;
		switch (segmentClassId) {
		case 17:
			segment = new ScanResult();
			break;
		case 18:
			segment = new ProtocolMessage();
			break;
		case 19:
			segment = new UnitData();
			break;
		}
		return segment;
	}

	@Override
	public RouteSummaryNode createSession(DataStream input,
			StreamFactory resourceFactory, DataStore dataStore) {
		return GroupNode.parseNode(input, resourceFactory, dataStore, this);
	}

	@Override
	public Decoder createConnection(BufferOps inputStream,
			Codec compressor, ZoomTables zoomTool,
			DataStore dataStore) {
		// Only the first call's arguments are used; later calls return the cached decoder and
		// ignore what they pass.
		if (mVectorUnmarshaller1 == null) {
			synchronized (lock) {
				if (mVectorUnmarshaller1 == null) {
					mVectorUnmarshaller1 = new ChunkDecoder(
							inputStream, compressor, zoomTool,
							dataStore, this);
				}
			}
		}
		
		return mVectorUnmarshaller1;
	}

	@Override
	public ConfigSource createHandler(DataStore dataStore) {
		return new UnitData(dataStore);
	}

	@Override
	public ConfigSource createHandlerFor(DataStream input,
			DataStore dataStore) {
		return UnitData.fromSource(input, dataStore);
	}

	@Override
	public EventSink3 createSurface(int mapMode,
			ServiceHost logger, RouteView mapModel,
			ItemSelection dataRequester, ServerHost baseClient) {
		if (eventSink == null) {
			synchronized (lock) {
				if (eventSink == null) {
					eventSink = new StreamConfig(mapMode, logger,
							mapModel, dataRequester, baseClient, this);
				}
			}
		}
		return eventSink;
	}

	@Override
	public LayerInfo getSettings() {
		return new ValueSlot();
	}

	@Override
	public PaletteState getProvider() {
		return new TypedMessage();
	}

}
