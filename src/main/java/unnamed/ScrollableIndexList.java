/*
 * A searchable list whose selected value is read from a paged grid adapter, using the current page
 * and the column count.
 */
package unnamed;

import android.content.Context;

public class ScrollableIndexList extends SearchableListView {

	public ScrollableIndexList(String selectedIndex, String newAdapter,
			int defaultColor, int selectedColor, int toleratedWidth,
			Context ctx, AppContext2 factory) {
		super(selectedIndex, newAdapter, defaultColor, selectedColor,
				toleratedWidth, ctx, factory);
	}

	public ScrollableIndexList(String selectedIndex, String newAdapter,
			int newHeight, Context ctx, AppContext2 factory) {
		super(selectedIndex, newAdapter, newHeight, ctx, factory);
	}

	public ScrollableIndexList(String selectedIndex, String newAdapter,
			int newHeight, int defaultSpacing, Context ctx,
			AppContext2 factory) {
		super(selectedIndex, newAdapter, newHeight, defaultSpacing, ctx, factory);
	}

	@Override
	public int getCount() {
		// Returns -1 when there is no selected value.
		return (getValue() == null) ? -1 : adapter.indexOf((GameState) getValue());
	}

	@Override
	public Object getValue() {
		// Clamps currentIndex into 0..size-1 of filteredItems and stores it back; an empty list
		// leaves -1 and returns null. Otherwise, page 2 with 4 columns and index 1 reads item 9.
		currentIndex = (currentIndex < 0) ? 0 : currentIndex;
		currentIndex = (currentIndex >= filteredItems.size()) ? (filteredItems
				.size() - 1) : currentIndex;
		if (currentIndex < 0) {
			return null;
		}
		return ((PagedGrid) adapter).getItemAt(((PagedGrid) adapter).page
				* ((PagedGrid) adapter).columns + currentIndex);
	}
}
