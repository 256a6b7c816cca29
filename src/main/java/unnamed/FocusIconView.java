/*
 * Shows one of two resolved bitmaps on an icon view depending on focus, and reports its slot as
 * index. setIcons stores the holders and refreshes the bitmap.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

public class FocusIconView extends AbstractViewComponent implements IndexedItem {

    public int slot;
    public IconImageView iconView;

    public ValueHolder2 focusedIcon;
    public ValueHolder2 unfocusedIcon;

    public FocusIconView(final int slot, final Context context,
            final AppContext2 factory) {
        super(slot, context, factory);
        this.slot = slot;
    }

    /**
     * Each holder replaces the stored one only when non-null and resolvable; otherwise the earlier
     * value is kept.
     */
    public void setIcons(ValueHolder2 focused, ValueHolder2 unfocused) {
        if (focused != null && ResolverRegistry.getInstance().resolve(focused) != null)
            focusedIcon = focused;
        if (unfocused != null
                && ResolverRegistry.getInstance().resolve(unfocused) != null)
            unfocusedIcon = unfocused;

        // With no icon view attached, the holders are stored without touching any bitmap.
        if (iconView != null) {
            ValueHolder2 imageData = iconView.hasFocus() ? focusedIcon
                    : unfocusedIcon;
            iconView.setImageBitmap((Bitmap) ResolverRegistry.getInstance()
                    .resolve(imageData).getValue());
        }
    }

    public void onBind(RenderSink sink) {

    }

    @Override
    public boolean handleEvent(Event event) {
        // Only type 52 events are claimed; all others return false.
        return event.getType() == 52;
    }

    public boolean isIconFocused() {
        return iconView != null ? iconView.isFocused() : false;
    }

    @Override
    public int getIndex() {
        return slot;
    }

    @Override
    public View getView() {
        return iconView;
    }

    public static AppContext2 getOwner(FocusIconView iconView) {
        return iconView.factory;
    }

    /**
     * Trims text to fit w by adding character widths after the ellipsis width, e.g. w=10, "..."=3,
     * chars 2 each: "abcdef" stops at i=3 (11≥10), giving "abc...".
     */
    public String ellipsize(String text, int w, TextMetrics m) {
        if (m.stringWidth(text) <= w)
            return text;
        int width = m.stringWidth("...");
        int i;
        for (i = 0; i < text.length(); i++) {
            width += m.charWidth(text.charAt(i));
            if (width >= w)
                break;
        }
        return text.substring(0, i) + "...";
    }

}
