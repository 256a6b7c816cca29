/*
 * Declares four callbacks for a route event, each receiving a kind, a Surface, a tick, a ShapeSink
 * and a Place; they differ only in their trailing strings, level, extra text, EventHandler or
 * boolean flag.
 */
package unnamed;

public interface RouteEventListener {
 
    abstract void onRouteEvent(int kind, Surface ctx, int tick, ShapeSink src, Place bounds, String name, String value, int level);
 
    abstract void onRouteEventText(
            int kind, Surface ctx, int tick, ShapeSink source, Place bounds,
            String direction, String summary, int level, String extraInfo);
 
    abstract void onRouteEventDetail(
            int kind, Surface context, int tick, ShapeSink payload, Place source,
            String option, String text, int extraValue, EventHandler detail);
 
    abstract void onRouteEventFlag(
            int kind, Surface ctx, int tick, ShapeSink src, Place ref,
            String note, String path, int width, boolean flag);
 
}
