package unnamed;

/**
 * Creates layers, canvases and bitmaps, and releases what it holds.
 */
public interface TileFactory {
    Layer createLayer(ZoomTables zoomLevel,Codec entry);

    GameConfig getRenderer();

    ElementHolder createCanvas(SegmentSource imgElement, int destX, int destY);

    ConfigState2 createBitmap(int x, int y, int width, int height);

    void release();  
}
