/*
 * Describes a map view's state as implementations keep it. It covers a width and height,
 * AddressFormListener entries read by index or as a whole, an int grid, a version time, and
 * scalars such as id, zoom and limit. The default methods add no logic: each forwards its
 * arguments unchanged to one abstract method, so an implementation supplies only the abstract
 * ones.
 */
package unnamed;

import java.util.Hashtable;

public interface MapViewState
{
	public int getWidth();

    public int findCell(int n, int n2, int n3, int n4, boolean bl, int n5);

	public int refresh(boolean bl, int n2);

	public AddressFormListener getEntry( int n );

    void setOrigin(int n, int n2, int n3);

	public void setVersionTime(long newVersionTime);

	public void load( Hashtable keyStore, Hashtable lang, int[] vc,
		BufferOps cb );

	public void setVisible(boolean b);

    public void setEntries(AddressFormListener[] pmes);

    void setGrid(int[][] iArray);

	public int getHeight();

	public long getVersionTime();

	public int[][] getGrid();

    public AddressFormListener[] getAllEntries();

    int getCount();

	public int getRowCount();

    // Members below are what callers use besides the ones above; the default ones are the same
    // operation under the name a caller uses.

    public int getId();

    public void setId(int id);

    public int getZoom();

    /** The route's total length (the sum of its segments' lengths). */
    public int getLength();

    public int getDepth();

    public int getCode();

    public int getTrackId();

    public int getStartPosition();

    public int getTotal(boolean all, int kind);

    public int getLimit();

    public void setLimit(int limit);

    public void setWidth(int width);

    public void setHeight(int height);

    /**
     * The valid index range, and what a bad index returns, are whatever the implementation's
     * getEntry does; the same holds for getRoute, getLayer and getTile.
     */
    public default AddressFormListener getRow(int index) {
        return getEntry(index);
    }

    public default AddressFormListener getRoute(int index) {
        return getEntry(index);
    }

    public default AddressFormListener getLayer(int index) {
        return getEntry(index);
    }

    public default AddressFormListener getTile(int index) {
        return getEntry(index);
    }

    /**
     * Returns the implementation's getAllEntries result as it is, so whether callers share an
     * array depends on that method.
     */
    public default AddressFormListener[] getSegments() {
        return getAllEntries();
    }

    public default AddressFormListener[] getLevels() {
        return getAllEntries();
    }

    public default void setLayers(AddressFormListener[] entries) {
        setEntries(entries);
    }

    public default int size() {
        return getCount();
    }

    public default int getRouteCount() {
        return getCount();
    }

    public default int getLayerCount() {
        return getCount();
    }

    public default int getTileCount() {
        return getCount();
    }

    /**
     * Arguments keep their order: x1, y1, x2, y2, flag and level become findCell's n, n2, n3, n4,
     * bl and n5.
     */
    public default int packRange(int x1, int y1, int x2, int y2, boolean flag, int level) {
        return findCell(x1, y1, x2, y2, flag, level);
    }

    public default void setTimestamp(long time) {
        setVersionTime(time);
    }

    public default void setBounds(int[][] bounds) {
        setGrid(bounds);
    }
}
