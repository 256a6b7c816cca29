/*
 * Draws image 20121 centred on the given point when the model provides it, and otherwise draws
 * nothing; getBounds returns null.
 */
package unnamed;

import android.content.Context;

public class IconOverlay extends BaseComponent {
    public IconOverlay(String key, Context context, AppContext2 appContext) { super(key, context, appContext); }

    @Override
    public void drawContent(RenderSink canvas, int x, int y) {
        RenderTarget image = this.model.getImage(20121);
        if(image != null) {
            canvas.drawImage(image, x, y, this.model.anchorHCenter() | this.model.anchorVCenter());
        }
    }

    @Override public int[] getBounds() { return null; }
}
