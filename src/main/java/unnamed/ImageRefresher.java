package unnamed;

import android.graphics.Bitmap;

/**
 * Forwards invalidation to the meter view fixed at construction. For a control button view the
 * button's current image is set first.
 */
public class ImageRefresher implements Runnable {
    public final MeterView target;
    public final ControlButtonView view;

    public ImageRefresher(MeterView view) {
        this.target = view;
        this.view = null;
    }

    public ImageRefresher(final ControlButtonView view) {
        this.target = null;
        this.view = view;
    }

    @Override
    public void run() {
        if (this.view == null) {
            this.target.invalidate();
            return;
        }
        // The bitmap is replaced only when both the image and its bitmap resolve. The view is
        // invalidated either way.
        RenderTarget image = this.view.state.getEntry();

        if (image != null && image.getBitmap() != null) {
            this.view.setImageBitmap((Bitmap) image.getBitmap());
        }

        this.view.invalidate();
    }
}
