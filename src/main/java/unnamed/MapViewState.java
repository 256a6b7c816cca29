package unnamed;

import java.util.Hashtable;

/**
 * State of a map view: position, size, rows and columns, grid, entries, flags and a version time.
 */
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

    public void setRowCount( int sz );

	public long getVersionTime();

    public void setColumnCount( int sz );

	public int getX();

    public void setSelection( int n );

	public int getY();

    public void setFlags( int n );

	public int getFlags();

	public int[][] getGrid();

    public AddressFormListener[] getAllEntries();

	public int getOffset();

    int getCount();

	public int getRowCount();

	public int getColumnCount();

	public int getMinZoom();
}
