/*
 * Lays out one page of a PagedGrid's items in a vertical linear view. render clears the view,
 * applies the adapter's layout animation, adds the views of the items on the current page, then
 * sends the adapter events of type 18 or 19 for its two paging sides, calls endLayout and moves
 * focus. The adapter's column count serves as the page size.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;

public class PagedContainer extends BaseViewLayout
{

    public VerticalLinearView container;
    
    public PagedContainer(Context context, AppContext2 objCache)
    {
        super(context, objCache);
        container = new VerticalLinearView(this, context);
    }
    
    /**
     * The adapter must be a PagedGrid; any other group throws ClassCastException at the first
     * cast.
     */
    @Override
    public void render(GameStateGroup adapter)
    {
        int items = ((PagedGrid)adapter).getItemCount();
        int pages = ((PagedGrid)adapter).pageCount();
        boolean empty = items == 0;
        
        // Views are removed before the page check, so an out-of-range page leaves the view empty.
        container.removeAllViewsInLayout();
        
        if (adapter.getAnimation() != null)
        {
            LayoutAnimationController c = (LayoutAnimationController)adapter.getAnimation().getValue();
            container.setLayoutAnimation(c);
        }
        
        // Write container layout
        if (!empty)
        {
            // An out-of-range page returns at once, skipping the events, endLayout and focus
            // handling.
            if (((PagedGrid)adapter).getPage() < 0 || (((PagedGrid)adapter).getPage() + 1) > pages)
                return;

            // Page p covers indices p*columns up to (p+1)*columns, capped at the item count: 10
            // items, 4 columns and page 2 give indices 8 and 9.
            int first = (((PagedGrid)adapter).getPage() * ((PagedGrid)adapter).getColumns());
            int mark = ((PagedGrid)adapter).getPage() + 1;
            int last = (mark * ((PagedGrid)adapter).getColumns());
            last = last < items ? last : items;

            for (int i = first; i < last; i++)
            {
                GameState m = ((PagedGrid)adapter).getItemAt(i);

                // Items that are not AbstractViewComponent or have no view are skipped, so the
                // child count can be below last - first.
                if (m instanceof AbstractViewComponent)
                {
                    if (((AbstractViewComponent)m).getView() != null)
                        container.addView(((AbstractViewComponent)m).getView(), createDefaultParams());
                }
            }
        }

        // Type 19 goes out with argument 2 on the first page and with argument 1 on the last, type
        // 18 otherwise; with one page or none, both arguments get type 19.
        if (pages > 1)
        {
            if (((PagedGrid)adapter).getPage() == 0)
            {
                Event disableLeft = host.createEvent(19, 0, 2, null);
                disableLeft.setTarget(adapter);
                adapter.handleEvent(disableLeft);
            }
            else
            {
                Event enableLeft = host.createEvent(18, 0, 2, null);
                enableLeft.setTarget(adapter);
                adapter.handleEvent(enableLeft);
            }

            if (((PagedGrid)adapter).getPage() == (pages - 1))
            {
                Event disableRight = host.createEvent(19, 0, 1, null);
                disableRight.setTarget(adapter);
                adapter.handleEvent(disableRight);
            }
            else
            {
                Event enableRight = host.createEvent(18, 0, 1, null);
                enableRight.setTarget(adapter);
                adapter.handleEvent(enableRight);
            }
        }
        else
        {
            Event disableLeft = host.createEvent(19, 0, 2, null);
            disableLeft.setTarget(adapter);
            adapter.handleEvent(disableLeft);

            Event disableRight = host.createEvent(19, 0, 1, null);
            disableRight.setTarget(adapter);
            adapter.handleEvent(disableRight);
        }

        container.invalidate();
        adapter.endLayout();

        int totalSize = container.getChildCount();
        boolean isSelected = ((PagedGrid)adapter).isSelected();
        boolean isFocused = ((PagedGrid)adapter).isFocused();

        // A selected adapter focuses the last child, otherwise a focused one takes the first; with
        // no children, or neither flag set, the current selected index is reapplied instead.
        if (totalSize > 0 && (isFocused || isSelected))
        {
            int index = (isSelected ? (totalSize - 1) : 0);
            View c = container.getChildAt(index);
            c.requestFocus();
        }
        else
        {
            ((PagedGrid)adapter).setSelectedIndex(((PagedGrid)adapter).getSelectedIndex());
        }
    }

    @Override
    public ViewGroup getContainer()
    {
        return container;
    }

    @Override
    public boolean isScrollable()
    {
        return true;
    }

    /**
     * Each child fills the width and wraps its height.
     */
    @Override
    public ViewGroup.LayoutParams createDefaultParams()
    {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

}
