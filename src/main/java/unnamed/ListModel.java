package unnamed;

import java.util.Vector;

/**
 * The server search behind an address list (ListPanel), on top of RenderContext: requests go
 * out by place, text or text near a point; results come back as address lines (getItems) and
 * place records (getEntries).
 */
public interface ListModel extends RenderContext
{
	public int attachItem( Message object );

	public int sendText( String object );
	
	public int submitSearch( String str, int sz, int startIndex );
	
	public int notifyCoordinates( int n, int x );
	// looks up the street at the point
	default void start(int x, int y) { notifyCoordinates(x, y); }

	public Vector getEntries();
	
	public Vector getItems();

	public default int searchPlace( Message place ) {
		return attachItem(place);
	}

	public default int searchName( String name ) {
		return sendText(name);
	}

	public default int lookup( String text ) {
		return sendText(text);
	}

	public default int searchNear( String query, int lat, int lon ) {
		return submitSearch(query, lat, lon);
	}

	public default Vector getAddressLines() {
		return getItems();
	}

	public default Vector messages() {
		return getItems();
	}

	public default Vector getResults() {
		return getEntries();
	}

	public default Vector results() {
		return getEntries();
	}

	/** The reply's int values (the extra ints beside getData's bytes), which the home screen saves. */
	public default int[] getValues() {
		return getSizes();
	}
}
