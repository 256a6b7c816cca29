/*
 * Receives a from index and a to index together with the RouteView before and after a change.
 */
package unnamed;

public interface PointPairListener {
    void onPointsChanged(int fromIndex, int toIndex, RouteView old, RouteView updated);
}
