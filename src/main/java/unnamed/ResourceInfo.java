package unnamed;

/**
 * The location screen RouteController opens when no position can be found (state event 7):
 * show(action, index, listener) starts the address screen's action as screen index of the
 * listener, which hears 1 with the chosen place or 2 at back (RouteController's group 13).
 * AddressSearchPanel (AppModuleFactory.createGpsScreen) is the implementation.
 */
public interface ResourceInfo extends AdRequestSender {
	default void show(int action, int index, RouteView listener) {
		onActionSelected(action, index, listener);
	}
}
