/*
 * Callback that receives a Reporter job when its data changes.
 */
package unnamed;

public interface Listener {
	void onDataChanged(Reporter job);
}
