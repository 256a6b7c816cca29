package unnamed;

import java.util.Vector;

/**
 * Provides filtered items
 */
public interface ItemProvider {
	Vector getItems(int type);

	Vector getItemsFiltered(String query, int type);
}
