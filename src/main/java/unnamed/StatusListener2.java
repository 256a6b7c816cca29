/*
 * Listener contract with mode, count and index getters, progress and event callbacks, per-trip
 * enablement, three-street matching, intersection and stream acceptance, and reset, pause and
 * resume calls.
 */
package unnamed;

import java.util.Vector;

public interface StatusListener2 {
	int getMode();
	void onEvent(MenuModel source, int tripIndex, String callbackId);
	void onProgress(String message, int progress);
	boolean isEnabled(int tripIndex);
	boolean handleEvent(int param1, int param2, String callbackId);
	boolean matches(String street1, String street2, String street3);
	boolean apply(Vector intersection, boolean forward);
	boolean accept(DataStream navData, int direction);
	int getCount();
	int getIndex();
	void reset();
	void pause();
	void resume();
}
