/*
 * Image view that paints its bitmap, then lets a subclass draw an overlay through the owner's
 * render sink; reset asks for a redraw by posting an OwnerCallback to the UI task runner.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;

public abstract class PageImageView extends ImageView implements RefreshableView {
    public final ItemView model;

    public abstract void drawOverlay(RenderSink renderSink);

    public PageImageView(ItemView itemView, Context context, Bitmap bitmap) {
        super(context);
        this.model = itemView;
        setImageBitmap(bitmap);
        setFocusable(false);
    }

    private void invalidateRoot() {
        getRootView().invalidate();
    }

    @Override
    public GameState getSnapshot() {
        return this.model;
    }

    @Override
    public void reset() {
        try {
            UiTaskRunner.getInstance().post(new OwnerCallback(this));
        } catch (Throwable th) {
            // If posting throws, the root view is invalidated directly on this thread, so a redraw
            // is still requested.
            invalidateRoot();
        }
    }

    public static void invalidateRootOf(PageImageView pageImageView) {
        pageImageView.invalidateRoot();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The sink is attached to this frame's canvas before drawOverlay, so subclass drawing
        // lands on top of the bitmap super.onDraw just painted.
        RenderSink renderSink = ItemView.getOwner(this.model).getRenderSink(null);
        renderSink.attach(canvas);
        drawOverlay(renderSink);
    }
}
