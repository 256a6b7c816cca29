package unnamed;

import android.content.Context;
import android.view.View;

/**
 * Image field component: an ImageFieldView showing the focus or the normal image, with a label,
 * an icon or both placed by the display flags (text right of or below the icon).
 */
public class PanelView extends AbstractViewComponent {
    public ImageFieldView content;
    public int selectedIndex;
    public int hoverIndex;
    /** Where the label goes relative to the icon, as the factory's layout flags. */
    protected int displayFlags;

    public PanelView(int id, Context context, AppContext2 factory, ValueHolder2 focus, ValueHolder2 normal,
            String label, TextMetrics font, RenderTarget icon, int displayFlags, boolean selected) {
        super(id, context, factory);
        this.displayFlags = displayFlags;
        this.content = new ImageFieldView(this, context, focus, normal, label, font, icon, selected);
    }

    @Override
    public View getView() {
        return this.content;
    }

    /** Swaps the focus and normal images; the view shows the one that fits its focus state. */
    public void setImages(ValueHolder2 focus, ValueHolder2 normal) {
        this.content.focusImage = focus;
        this.content.normalImage = normal;
        this.content.currentImage = this.content.isFocused() ? focus : normal;
        this.content.reset();
    }

    static Context getContext(PanelView o) { return o.context; }
    static int getDisplayFlags(PanelView o) { return o.displayFlags; }
    static int getWidthValue(PanelView o) { return o.width; }
    static int getHeightValue(PanelView o) { return o.height; }
    static void setWidthFromTarget(PanelView o, int v) { o.width = v; }
    static void setHeightFromTarget(PanelView o, int v) { o.height = v; }
    static AppContext2 getCanvasSink(PanelView o) { return o.factory; }
    static AppContext2 getFlagsA(PanelView o) { return o.factory; }
    static AppContext2 getFlagsB(PanelView o) { return o.factory; }
    static AppContext2 getFlagsC(PanelView o) { return o.factory; }
    static AppContext2 getFlagsD(PanelView o) { return o.factory; }
    static AppContext2 getIconFlagsA(PanelView o) { return o.factory; }
    static AppContext2 getIconFlagsB(PanelView o) { return o.factory; }
    static AppContext2 getIconFlagsC(PanelView o) { return o.factory; }
    static AppContext2 getIconFlagsD(PanelView o) { return o.factory; }
    static AppContext2 getTextFlagsA(PanelView o) { return o.factory; }
    static AppContext2 getTextFlagsB(PanelView o) { return o.factory; }
    static AppContext2 getTextFlagsC(PanelView o) { return o.factory; }
    static AppContext2 getTextFlagsD(PanelView o) { return o.factory; }
}
