/*
 * Callbacks for each node reached and for the finished route result.
 */
package unnamed;

import java.util.Vector;

public interface RouteCallback {

   void onNodeReached(RecordInfo node);

   void onRouteFound(int status, RecordInfo node, Vector routes, int count, ShapeSink result);
}
