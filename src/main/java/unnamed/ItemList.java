/*
 * Holds one public Vector of untyped items, empty when created.
 */
package unnamed;

import java.util.Vector;

public class ItemList
{
	public Vector items = new Vector<>();
}
