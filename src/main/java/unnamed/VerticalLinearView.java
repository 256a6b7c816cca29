/*
 * A LinearLayout fixed to vertical orientation that keeps a reference to its PagedContainer.
 */
package unnamed;

import android.content.Context;
import android.widget.LinearLayout;

public class VerticalLinearView extends LinearLayout {
    public final PagedContainer container;

    public VerticalLinearView(PagedContainer container, Context context) {
        super(context);
        this.container = container;
        // 1 is LinearLayout.VERTICAL.
        this.setOrientation(1);
    }
}
