/*
 * Callback that receives an event code plus an item, an index, a flag and a route view.
 */
package unnamed;

public interface EventListener {
  public void onEvent(int eventCode, PlaceItem store, int idx, boolean state, RouteView view);
}
