/*
 * ImageView that shows a render target's bitmap, scaled to fit centred. It returns its panel as
 * its snapshot, and on each draw it has the panel lay out onto the view's canvas.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;

public class SpriteView
extends ImageView
implements RefreshableView {
    public final ItemPanel panel;

    public SpriteView(ItemPanel itemPanel, Context context, RenderTarget renderTarget) {
        super(context);
        this.panel = itemPanel;
        this.setImageBitmap((Bitmap)renderTarget.getBitmap());
        this.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    @Override
    public GameState getSnapshot() {
        return this.panel;
    }

    /**
     * Invalidation is posted through UiTaskRunner. If posting throws, the view is invalidated
     * directly on the calling thread.
     */
    @Override
    public void reset() {
        try {
            UiTaskRunner.getInstance().post(new InvalidatingCallback(this));
            return;
        }
        catch (Throwable throwable) {
            this.invalidate();
            return;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A new sink is created and bound to this canvas on every draw. super.onDraw is not
        // called, so the panel's layout replaces the drawing ImageView would do.
        RenderSink renderSink = ItemPanel.contextOf(this.panel).createSink(null);
        renderSink.setCanvas(canvas);
        this.panel.layout(renderSink);
    }
}
