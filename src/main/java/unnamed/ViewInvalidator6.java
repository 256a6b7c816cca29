package unnamed;

/**
 * Task that redraws a photo overlay view when the task runner runs it.
 */
public class ViewInvalidator6 implements Runnable {
    public final PhotoOverlayView view;

    public ViewInvalidator6(PhotoOverlayView view) {
        this.view = view;
    }

    @Override
    public void run() {
        this.view.invalidate();
    }
}
