package unnamed;

/**
 * The map's main view as the guidance screen shows its alerts on it (NavigationScreen): the alert
 * is the view's pending info panel (MainView's setPendingInfo/clearPendingInfo).
 */
public interface MapAlertHost extends MainView {
	/** The screen hears the view's taps once it takes them (an OverlayTapListener), as the map module does. */
	default void attach(Object screen) {
		if (screen instanceof OverlayTapListener) {
			setDataSource((OverlayTapListener) screen);
		}
	}

	default void showLayer(LayerInfo info) {
		setPendingInfo(info);
	}

	/** Shows the alert placed at the screen offset. */
	default void showLayer(LayerInfo info, int offset) {
		setPendingInfo(info, offset);
	}

	default void clearLayer() {
		clearPendingInfo();
	}

	/** Drops the alert the view shows (the pages' state changed under a focused menu). */
	default void stop() {
		clearPendingInfo();
	}
}
