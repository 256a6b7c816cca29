/*
 * Lays children out as a centered two-column list inside a vertical LinearLayout. layoutChildren
 * measures every child, takes the widest and tallest as the cell size, then puts each child in the
 * left or right column of a row chosen from the PanelContainer's wrap index and direction.
 * onMeasure first lets the adapter apply transitions to the current panel's items, then reports
 * the height the rows need. onLayout repeats the placement after the superclass stacks the
 * children, and focus moves up or down that find nothing become left or right searches.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class TwoColumnLayout extends LinearLayout {

	public final PanelContainer adapter;

	public TwoColumnLayout(PanelContainer adapter, Context context) {
		super(context);
		this.adapter = adapter;
		setOrientation(VERTICAL);
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		bindChildren();
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = layoutChildren(width);
		setMeasuredDimension(width, height);
	}

	private void bindChildren() {
		if (PanelContainer.getCurrentPanel(adapter) == null) {
			return;
		}
		int wrapSize = PanelContainer.currentSize(adapter);
		int actual = PanelContainer.getCurrentPanel(adapter).getCount();
		// The wrap index splits paired rows from single rows, using the same rule as
		// layoutChildren.
		int wrapIndex = PanelContainer.wrapIndexOf(adapter, actual, wrapSize, PanelContainer.isReversed(adapter));
		for (int i = 0; i < actual; i++) {
			GameState child0 = PanelContainer.getCurrentPanel(adapter).getItem(i);
			if (child0 == null) {
				continue;
			}
			if (child0 instanceof Sizeable) {
				PanelContainer.applyTransitionTo(adapter, (Sizeable) child0, i, wrapIndex, actual, wrapSize);
			}
		}
	}

	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Children are repositioned on every pass, because super.onLayout has just stacked them in
		// one column.
		{
			int width = right - left;
			layoutChildren(width);
		}
	}

	private int layoutChildren(int width) {
		int count = getChildCount();
		int itemCount = PanelContainer.currentSize(adapter);
		int wrapIndex = PanelContainer.wrapIndexOf(adapter, count, itemCount, PanelContainer.isReversed(adapter));
		int rowHeight = 0;
		int colWidth = 0;
		View child = null;
		for (int i = 0; i < count; i++) {
			child = getChildAt(i);
			// A measure spec of 0 is UNSPECIFIED, so each child reports its natural size.
			child.measure(0, 0);
			int childHeight = child.getMeasuredHeight();
			if (childHeight > rowHeight) {
				rowHeight = childHeight;
			}
			int childWidth = child.getMeasuredWidth();
			if (childWidth > colWidth) {
				colWidth = childWidth;
			}
		}
		// Row pitch includes the spacing, so rows are spaced by the tallest child plus the gap.
		rowHeight += adapter.getSpacing();
		int x, y;
		int colWidth2 = colWidth << 1;
		// Example with width 300: colWidth 100 gives x=(300-210)>>1=45 with a 5-pixel gutter each
		// side; colWidth 150 gives x=0; colWidth 200 gives x=50, one centered column.
		if (colWidth2 < width) {
			x = (width - ((colWidth + 5) << 1)) >> 1;
		} else if (colWidth2 == width) {
			x = 0;
		} else {
			x = (width - colWidth) >> 1;
		}
		int rowCount = 0;
		for (int i = 0; i < count; i++) {
			boolean flag = true;
			child = getChildAt(i);
			child.measure(0, 0);
			int width0 = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			// Zero-size children are skipped and take no row.
			if (width0 == 0 || height == 0) {
				continue;
			}
			y = rowCount * rowHeight;
			// left column by default, right column mirrors the left margin
			int childLeft = x;
			// With no more children than items, every child gets its own row at the left.
			if (itemCount >= count) {
				flag = true;
			} else if (PanelContainer.isReversed(adapter)) {
				if (i <= wrapIndex) {
					flag = true;
				} else {
					// After the wrap index, odd offsets go left and share a row with the next
					// child, which goes right and ends the row. Example with wrapIndex 2: child 3
					// goes left and child 4 goes right on one row.
					int m = i - wrapIndex;
					if (m % 2 == 0) {
						flag = true;
						childLeft = width - x - width0;
					} else {
						flag = false;
					}
				}
			} else {
				if (i < wrapIndex) {
					// Before the wrap index, even children go left and odd ones go right and end
					// the row. Example with wrapIndex 4: children 0 and 1 share row 0, 2 and 3
					// share row 1, and 4 takes row 2.
					if (i % 2 != 0) {
						flag = true;
						childLeft = width - x - width0;
					} else {
						flag = false;
					}
				} else {
					flag = true;
				}
			}
			child.layout(childLeft, y, childLeft + width0, y + height);
			if (flag) {
				rowCount++;
			}
		}
		// The spacing is dropped once because the last row has nothing after it. With no rows laid
		// out, the result is zero.
		int height = Math.max(0, rowCount * rowHeight - adapter.getSpacing());
		return height;
	}

	/**
	 * Moving down or up past the end of a column falls back to the neighbour on the right or left.
	 */
	public boolean dispatchUnhandledMove(View currentFocused, int direction) {
		if (direction == FOCUS_DOWN) {
			View next = currentFocused.focusSearch(View.FOCUS_RIGHT);
			if (next != null) {
				next.requestFocus();
				return true;
			}
		}
		if (direction == FOCUS_UP) {
			View next = currentFocused.focusSearch(View.FOCUS_LEFT);
			if (next != null) {
				next.requestFocus();
				return true;
			}
		}
		return false;
	}

}
