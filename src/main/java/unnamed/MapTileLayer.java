package unnamed;

/**
 * The tile layer behind AppModuleFactory.createSessionService: it keeps the host, the shared store
 * (view 0), the callback factory, primary service 6, the version string and the map library name
 * it was built with. Nothing in the code calls createSessionService or a member of the layer.
 */
public class MapTileLayer implements MapLayer {
	private final AppHost host;
	private final RecordStore store;
	private final LayerOptions options;
	private final ActivityHost service;
	private final String version;
	private final String mapLib;

	public MapTileLayer(AppHost host, RecordStore store, LayerOptions options, ActivityHost service,
			String version, String mapLib) {
		this.host = host;
		this.store = store;
		this.options = options;
		this.service = service;
		this.version = version;
		this.mapLib = mapLib;
	}
}
