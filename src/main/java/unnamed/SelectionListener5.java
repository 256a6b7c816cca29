/*
 * Callback taking two ints and a RouteView when onSelected fires.
 */
package unnamed;

public interface SelectionListener5 {
    void onSelected(int i, int i2, RouteView routeView);
}
