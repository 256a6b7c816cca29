/*
 * A button component whose view is a FocusableImageView built from two images: a normal one and an
 * alternate one passed as disabled. Each image that is not supplied is composed horizontally from
 * three skin images, stretched to the label's measured width plus 5 px and at least 84 px wide.
 * handleEvent consumes events of width 52, and rewrites a select-key event of width 2 into one of
 * width 54 aimed at this button with its item index, while still returning false.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

public class ToolbarButton extends AbstractViewComponent {
    private static int MIN_WIDTH = 84;
    private static int PADDING = 5;
    private int iconIndexNormal = 31;
    private int iconIndexPressed = 33;
    private int iconIndexDisabled = 35;
    private int iconIndexAltNormal = 32;
    private int iconIndexAltPressed = 34;
    private int iconIndexAltDisabled = 36;
    public FocusableImageView iconView;

    public ToolbarButton(int id, Context context, AppContext2 appContext, RenderTarget normal, RenderTarget disabled, String value, TextMetrics font, boolean enabled) {
        super(id, context, appContext);
        RenderTarget iconNormal;

        int width = 0;
        // A label 50 px wide gives 55, which is raised to 84; a 100 px label gives 105.
        if (normal == null) {
            width = MarkupText.measureWidth(value, font, font) + PADDING;
            if (width < MIN_WIDTH) width = MIN_WIDTH;
            iconNormal = appContext.createImage(
                    MarkupText.composeHorizontal((Bitmap) appContext.getImage(iconIndexNormal).getEntry(),
                            (Bitmap) appContext.getImage(iconIndexPressed).getEntry(),
                            (Bitmap) appContext.getImage(iconIndexDisabled).getEntry(), width));
        } else {
            iconNormal = normal;
        }
        RenderTarget iconAlt;

        if (disabled == null) {
            // The width may already have been measured for the normal image.
            if (width == 0) {
                width = MarkupText.measureWidth(value, font, font) + PADDING;
                if (width < MIN_WIDTH) width = MIN_WIDTH;
            }
            // Both composed images share one width, so the normal and alternate images line up.
            iconAlt = appContext.createImage(MarkupText.composeHorizontal((Bitmap) appContext.getImage(iconIndexAltNormal).getEntry(),
                    (Bitmap) appContext.getImage(iconIndexAltPressed).getEntry(),
                    (Bitmap) appContext.getImage(iconIndexAltDisabled).getEntry(), width));
        } else {
            iconAlt = disabled;
        }
        this.iconView = new FocusableImageView(this, context, iconNormal, iconAlt, value, font, enabled);
    }

    @Override
    public boolean handleEvent(TextCursor event) {
        if (event.getWidth() == 52) {
            return true;
        }
        // Returning false leaves the rewritten event unconsumed for the caller.
        if (2 == event.getWidth() && appContext.getSelectKey() == event.getHeight()) {
            event.setTarget(this);
            event.setCount(getItemIndex());
            event.setWidth(54);
        }
        return false;
    }

    @Override
    public View getView() {
        return iconView;
    }

    @Override
    public void onAttach(int i) {
        // The value passed to onAttach becomes marginTop, and the value passed to onSizeChanged
        // becomes marginLeft.
        marginTop = i;
    }

    @Override
    public void onSizeChanged(int i) {
        marginLeft = i;
    }
}
