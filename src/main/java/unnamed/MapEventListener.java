package unnamed;

/**
 * The map module (MapNavigationModule) as the map view and its tasks call it back: results of
 * look-up and route tasks, overlay taps, paging through results, traffic, zoom limits and the
 * startup hint.
 */
public interface MapEventListener {
	void onCompleted(Reporter task, int event);

	void onFailed(Reporter task, int event, int reason);

	void onCancelled(Reporter task, int event);

	boolean onOverlayClicked(String keys);

	void showPreviousPage();

	void showNextPage();

	void showPreviousItem();

	void showNextItem();

	void onTrafficUpdate();

	void enableTraffic();

	void disableTraffic();

	int getMinZoom();

	int getMaxZoom();

	void onZoomChanged(int zoom);

	void showStartupHint();

	void cancelHint();

	boolean isModal();

	void pause();

	void resume();
}
