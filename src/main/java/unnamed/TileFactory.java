package unnamed;

/**
 * Creates clippers, holders, settings and config states, and releases what it holds.
 */
public interface TileFactory {
    Clipper createClipper(ZoomTables zoomLevel,Codec entry);

    GameConfig createSettings();

    ElementHolder createHolder(SegmentSource imgElement, int destX, int destY);

    ConfigState2 createConfig(int x, int y, int width, int height);

    void release();  
    /* A new map state, under the names the route screens use. */
    default GameConfig newState() { return createSettings(); }
    default GameConfig obtainSegment() { return createSettings(); }
    default GameConfig getState() { return createSettings(); }
}
