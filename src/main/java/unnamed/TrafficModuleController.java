package unnamed;

/**
 * Screen controller that owns the map's side menu (the route summary panel); the subclass builds
 * that menu on first request.
 */
public abstract class TrafficModuleController extends AbstractScreenController implements InputEventHandler {
	public SideMenu routeRequest;
	public ServerHost store;
	// Without a server connection the side menu leaves out the online rows.
	public boolean offlineMode;

	public TrafficModuleController(AppHost container, ServerHost store) {
		super(container);
		this.store = store;
	}

	public abstract SideMenu getRouteRequest();

	/** The index the flow opened this controller with; the side menu's screens carry it. */
	public int getScreenId() {
		return this.currentIndex;
	}
}
