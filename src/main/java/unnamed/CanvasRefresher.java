/*
 * Runnable that invalidates the FocusableImageView fixed at construction each time it runs.
 */
package unnamed;

public class CanvasRefresher implements Runnable {
    public final FocusableImageView target;

    public CanvasRefresher(FocusableImageView view) {
        this.target = view;
    }

    @Override
    public void run() {
        this.target.invalidate();
    }
}
