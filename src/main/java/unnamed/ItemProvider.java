package unnamed;

import java.util.Vector;

/**
 * Provides filtered items
 */
public interface ItemProvider {
	Vector getItems(int fieldId);

	Vector getItemsFiltered(String query, int fieldId);

	// the same two under the names AutoCompletePopup uses
	default Vector getDefaultSuggestions(int fieldId) {
		return getItems(fieldId);
	}

	default Vector getSuggestions(String query, int fieldId) {
		return getItemsFiltered(query, fieldId);
	}
}
