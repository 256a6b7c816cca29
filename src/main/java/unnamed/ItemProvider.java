package unnamed;

import java.util.Vector;

/**
 * Provides filtered items
 */
public interface ItemProvider {
	Vector getItems(int type);

	Vector getItemsFiltered(String query, int type);

	// the same two under the names AutoCompletePopup uses
	default Vector getDefaultSuggestions(int type) {
		return getItems(type);
	}

	default Vector getSuggestions(String query, int type) {
		return getItemsFiltered(query, type);
	}
}
