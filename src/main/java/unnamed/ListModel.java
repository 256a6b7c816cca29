package unnamed;

import java.util.Vector;

/**
 * Index lookups and item vectors of a list, on top of RenderContext.
 */
public interface ListModel extends RenderContext
{
	public int indexOf( Message object );

	public int find( String object );
	
	public int find( String str, int sz, int startIndex );
	
	public int valueAt( int n, int x );

	public Vector getSortedItems();
	
	public Vector getItems();
	
}
