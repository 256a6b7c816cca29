package unnamed;

/**
 * A screen the route navigator puts on top of the main flow (RouteNavigator); while navigating,
 * RouteController closes it instead of showing it again.
 */
public interface MainScreen {
	/** Leaves the stack it is on; forward is passed to the screen below as it is shown again. */
	void close(boolean forward);
}
