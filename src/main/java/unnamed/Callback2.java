/*
 * Callback receiving an event code with a route view and selection.
 */
package unnamed;

public interface Callback2 {
	public void onEvent(int code, RouteView view, ItemSelection selection);
}
