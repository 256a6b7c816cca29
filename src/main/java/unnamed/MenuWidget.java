/*
 * ComponentGroup whose items are arranged by a LinearItemLayout. The shorter constructors all
 * chain into the six-argument one, filling absent arguments with null or, in the first, true.
 */
package unnamed;

import android.content.Context;

public class MenuWidget extends ComponentGroup {

    public MenuWidget(int distance, Context context, AppContext2 ctx) {
        this(distance, true, context, ctx, null);
    }

    public MenuWidget(int distance, boolean horizontal, Context context, AppContext2 ctx, int width, int height) {
        this(distance, horizontal, context, ctx, null);
    }

    public MenuWidget(int distance, boolean horizontal, Context context, AppContext2 ctx, RenderTarget foreground) {
        this(distance, horizontal, context, ctx, foreground, null);
    }

    /**
     * The first argument goes to the ComponentGroup constructor and the flag to the
     * LinearItemLayout. A ButtonPanel is appended only when a menu holder or foreground is given,
     * so with both null the group starts empty.
     */
    public MenuWidget(int score, boolean symmetric, Context context, AppContext2 ctx, RenderTarget foreground, ValueHolder2 menu) {
        super(score, context, ctx);
        setLayout(new LinearItemLayout(symmetric, context, ctx));
        if (menu != null || foreground != null) {
            add(new ButtonPanel(menu, foreground, 0, context, ctx));
        }
    }
}
