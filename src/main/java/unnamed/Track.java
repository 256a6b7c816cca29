package unnamed;

/**
 * A route with a start point, timing, bounds and segments, queried by timestamp.
 */
public interface Track extends RenderContext {
 
    int getStartX();
 
    int getStartY();
 
    long getTimestamp();
 
    int getSpeed();
 
    Message getBounds();
 
    int indexAt(long timestamp);
 
    Message getCenter();
 
    int countBefore(long timestamp);
 
    RouteInfo2[] getSegments();

    /** Asks for the route summary behind a commute alert (ConditionAlert), answered as type 1. */
    int load(long id);
 
}
