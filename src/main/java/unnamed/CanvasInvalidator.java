package unnamed;

/**
 * Task that redraws a display view when the task runner runs it.
 */
public class CanvasInvalidator implements Runnable {
    public final DisplayView view;

    public CanvasInvalidator(DisplayView view) {
        this.view = view;
    }

    @Override
    public void run() {
        this.view.invalidate();
    }
}
