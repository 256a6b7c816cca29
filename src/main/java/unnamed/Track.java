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
 
    RouteSummaryNode[] getSegments();

    /** Asks for the route summary behind a commute alert (ConditionAlert), answered as type 1. */
    int load(long id);

    /** MapNavigationModule starts the task with the id of the route it opens: the summary request. */
    default void start(long id) {
        load(id);
    }

    /* The offline route header (MapNavigationModule) shows the summary's route, its first
     * segment: name, total distance, first item text and time; empty or 0 before the reply. */
    private RouteSummaryNode firstSegment() {
        RouteSummaryNode[] segments = getSegments();
        return segments != null && segments.length > 0 ? segments[0] : null;
    }

    default String getName() {
        return firstSegment() != null ? firstSegment().getName() : "";
    }

    default int getDistance() {
        return firstSegment() != null ? firstSegment().getTotalDistance() : 0;
    }

    default String getDescription() {
        RouteSummaryNode route = firstSegment();
        return route != null && route.getItems() != null && route.getItems().length > 0 ? route.getItems()[0] : "";
    }

    default int getDuration() {
        return firstSegment() != null ? firstSegment().getDuration() : 0;
    }
}
