package unnamed;

/**
 * Task that redraws a photo overlay view when the task runner runs it.
 */
public class PhotoOverlayViewInvalidator implements Runnable {
    public final PhotoOverlayView view;

    public PhotoOverlayViewInvalidator(PhotoOverlayView view) {
        this.view = view;
    }

    @Override
    public void run() {
        this.view.invalidate();
    }
}
