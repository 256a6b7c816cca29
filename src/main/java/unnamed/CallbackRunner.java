package unnamed;

/**
 * Task that redraws a map view when the task runner runs it.
 */
public class CallbackRunner implements Runnable {
    public final ContentImageView view;

    public CallbackRunner(ContentImageView view) {
        this.view = view;
    }

    @Override
    public void run() {
        ContentImageView.forceRedraw(this.view);
    }
}
