/*
 * Runnable whose run calls invalidate on the ImageBitmapView given at construction.
 */
package unnamed;

public class InvalidateAction implements Runnable {
    public final ImageBitmapView view;

    public InvalidateAction(ImageBitmapView target) {
        this.view = target;
    }

    @Override
    public void run() {
        this.view.invalidate();
    }
}
