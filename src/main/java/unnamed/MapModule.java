package unnamed;

import java.util.Vector;

/**
 * The map module as the flow opens it (MapNavigationModule): open with a menu, results and
 * route data, show a location or a street plate, and read the current zoom.
 */
public interface MapModule
{
    
    public int getCurrentZoom();

    void openRoute(RouteView m, int menuIndex, int zoomState);

    void open(RouteView m, int menuIndex, int actionMode, Vector searchResults, int viewIndex, DisplayController r,
            boolean isRouteMode, boolean hasWaypoints, int zoomIndex, boolean hasLocation, RouteGuidanceScreen routeRequest,
            boolean useContinuous);
    
    void open(RouteView m, int menuIndex, int actionMode, Vector searchResults, int viewIndex, DisplayController r,
            boolean isRouteMode, boolean hasWaypoints, boolean startZoom, boolean hasLocation, RouteGuidanceScreen routeRequest,
            boolean useContinuous);

    void showStreetPlate(RoutePoint r);

    void showLocation(int x, int y, int zIdx);

    void showLocationWithAccuracy(int x, int y, int zIdx);

}
