/*
 * A vertical LinearLayout, full width and wrap height, that moves focus through its focusable
 * descendants in list order. focusSearch returns the previous one for up or left and the next one
 * for down or right. dispatchUnhandledMove turns an unhandled down or up move into a right or left
 * search. Anything it cannot resolve goes to LinearLayout.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class VerticalFocusLayout extends LinearLayout {
    public final FlowLayout owner;

    public VerticalFocusLayout(final FlowLayout owner, final Context context) {
        super(context);
        this.owner = owner;
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(-1, -2));
    }

    @Override
    public boolean dispatchUnhandledMove(final View view, int index) {
        // Down is retried as a right search from the same view, and up as a left search; focus
        // moves only if a view is found.
        if (index == View.FOCUS_DOWN) {
            final View viewToFocus = view.focusSearch(View.FOCUS_RIGHT);
            if (viewToFocus != null) {
                viewToFocus.requestFocus();
                return true;
            }
        }
        if (index == View.FOCUS_UP) {
            final View viewToFocus = view.focusSearch(FOCUS_LEFT);
            if (viewToFocus != null) {
                viewToFocus.requestFocus();
                return true;
            }
        }
        return super.dispatchUnhandledMove(view, index);
    }

    @Override
    public View focusSearch(final View view, final int n) {
        View view2 = null;
        final ArrayList focusables = getFocusables(View.FOCUS_DOWN);
        // Only a view that is itself in the focusables list gets list-order handling.
        if (view != null && focusables.contains(view) && focusables != null && focusables.size() > 0)
        {
            switch (n)
            {
                case View.FOCUS_UP:
                case View.FOCUS_LEFT: {
                    int index;
                    for (index = 0; index < focusables.size(); index++) {
                        if (focusables.get(index) == view) {
                            // With the list a, b, c, view b gives index 0, so a; view a gives -1
                            // and falls through to LinearLayout.
                            index--;
                            break;
                        }
                    }
                    if (index >= 0 && index < focusables.size() - 1)
                    {
                        view2 = (View) focusables.get(index);
                    }
                    break;
                }
                case View.FOCUS_RIGHT:
                case View.FOCUS_DOWN: {
                    int index;
                    for (index = 0; index < focusables.size(); ++index) {
                        if (focusables.get(index) == view) {
                            // View a gives b; view c gives 3, equal to the size, so LinearLayout's
                            // search is used.
                            index++;
                            break;
                        }
                    }
                    if(index>0 && index<focusables.size()) {
                        view2 = (View) focusables.get(index);
                    }
                    break;
                }
            }
        }
        if (view2 != null) {
            return view2;
        }
        return super.focusSearch(view, n);
    }
}
