/*
 * Adds route-update notifications with old and new routes and their position, plus pause and
 * resume hooks, to RouteView.
 */
package unnamed;

public interface NavigationCallback extends RouteView {
    
    public void onRouteUpdate(int direction, Message route, Message updatedRoute, int routeIndex, int position, boolean isCurrentRoute, boolean isSelected);
    
    public void onPause();
    
    public void onResume();
}
