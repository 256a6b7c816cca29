package unnamed;

public interface Surface {

    public int mix(int color1, int color2);

    public AddressFormListener getRoot();

    public void setMode(int mode);

    /**
     * Indexes, distance, position and time arrive in one call. Only time is a long.
     */
    public void configure(int routeIndex, int shapeIndex, int pointIndex, int distance, int x, int y, long time);

    public void attach(MapViewState ds);

    /**
     * The parameter is any Surface, so state can be copied between different implementations.
     */
    public void copyFrom(Surface ds);

    public boolean isValid(int routeIndex, int shapeIndex, int pointIndex);

    public PreferenceStore getBuffer();

    public void setFlags(int distance);

    public int getWidth();
    public int getHeight();

    public int getX();

    public int getY();

    public int getDepth();

    public void reset();

    public boolean isActive();

    public int getCount();

    public int getIndex();

    public int getLength();

    public int getOffset();

    public int getSize();

    public PlaybackState getHandler();

    public int getCapacity();

    public MapViewState getEntry();

    public int getStride();

    public boolean isReady();

    /* Further names callers use: the map state is the entry, the layer index is the route
     * index (stride), the x/y offsets are the shape and point indexes (RouteCursor). */

    /** The route index (stride); the route list's page is this plus one (PageNavigator). */
    public default int getLevel() {
        return getStride();
    }

    public default MapViewState getMapState() {
        return getEntry();
    }

    public default int getLayerIndex() {
        return getStride();
    }

    public default int getOffsetX() {
        return getOffset();
    }

    public default int getOffsetY() {
        return getSize();
    }
}
