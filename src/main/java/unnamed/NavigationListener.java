package unnamed;

/**
 * The guidance screen (NavigationScreen) as the route session and the map view call it back:
 * progress reports and results (ResultListener2), pausing and resuming updates, zoom limits and
 * steps, the selected route place, rerouting and the view's focus and lifecycle.
 */
public interface NavigationListener extends ResultListener2 {
	void suspendUpdates();

	void resumeUpdates();

	int getMinZoom();

	int getMaxZoom();

	void updateZoom(int zoom);

	void zoomIn();

	void zoomOut();

	Message getSelected();

	void onReroute();

	void onFocusGained();

	void onFocusLost();

	void onStart();

	void onPause();

	void onStop();

	void onLayoutChange();
}
