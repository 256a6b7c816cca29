package unnamed;

/**
 * Starts an address action (1-7: address forms, business, search, nearby, edit, map) on a screen
 * and reports the chosen place to the callback; AddressSearchPanel is the implementation.
 */
public interface AdRequestSender {
	void onActionSelected(int actionId, int originViewId, RouteView callback);

	void onActionWithItem(int actionId, int originViewId, RouteView callback, RecordInfo recordInfo);

	void onActionWithTarget(int actionId, int originViewId, RouteView callback, RecordInfo recordInfo, LocationInfo target);

	void onActionWithParams(int actionId, int originViewId, RouteView callback, boolean forward, int offset, int limit, String p6, String p7, String p8, String p9, String p10);
}
