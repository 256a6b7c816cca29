/*
 * Lays out a table row's children side by side in equal-width cells, inset by the metrics object's
 * left, top, right and bottom values. onMeasure splits the available width among the children and
 * sizes the row to the tallest child plus the top and bottom insets. onLayout then places each
 * child at its measured size, left to right from the left and top insets.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TableRow;

public class AlignedTableRow extends TableRow {
    public final LayoutTreeView metrics;

    public AlignedTableRow(LayoutTreeView metrics, Context context) {
        super(context);
        this.metrics = metrics;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = metrics.left;
        int top = metrics.top;

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();

            child.layout(left, top, left + width, top + height);
            left += width;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        // With no children the division below would be by zero, so the default TableRow
        // measurement is used instead.
        if (count == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int parentWidth = 0;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        MeasureSpec.getMode(heightMeasureSpec);
        if (widthMode == MeasureSpec.AT_MOST
                || widthMode == MeasureSpec.EXACTLY) {
            parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            // When the width is unspecified, the display width is used as the row width.
            WindowManager wmgr = (WindowManager)getContext().
                getSystemService(Context.WINDOW_SERVICE);
            parentWidth = wmgr.getDefaultDisplay().getWidth();
        }

        // Width 300, insetLeft 10, insetRight 20 and 3 children give (300-10-20)/3 = 90. The
        // remainder of the division is dropped.
        int cellWidth = (parentWidth - metrics.left - metrics.right) / count;

        // Width a child leaves unused is carried over to the next one.
        int excess = 0;
        int height = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            excess += cellWidth;

            // A height spec of 0 is UNSPECIFIED, so each child picks its own height. The width
            // limit grows by whatever earlier children left unused: with cells of 90 and a first
            // child of 60, the second child may use up to 120.
            child.measure(MeasureSpec.makeMeasureSpec(excess, MeasureSpec.AT_MOST), 0);

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            excess -= childWidth;

            if (childHeight > height) {
                height = childHeight;
            }
        }

        height += metrics.top + metrics.bottom;
        // The row always reports the full parent width, not the sum of its child widths.
        setMeasuredDimension(parentWidth, height);
    }
}
