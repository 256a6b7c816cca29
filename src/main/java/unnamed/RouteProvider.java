/*
 * Declares access to a route's segments, waypoints, type, kind, key, raw data, level and a
 * settable zoom level.
 */
package unnamed;

public interface RouteProvider extends ByteSource3, Tally {
    void setSegments(RenderState[] segs);

    RenderState[] getSegments();

    LayoutParams[] getWaypoints();

    byte getType();

    int getKind();

    long getKey();

    byte[] getData();

    int getLevel();

    int getZoomLevel();

    void setZoomLevel(int zoomLevel);
}
