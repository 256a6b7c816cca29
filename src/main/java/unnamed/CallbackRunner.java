package unnamed;

/**
 * Task that redraws a map view when the task runner runs it.
 */
public class CallbackRunner implements Runnable {
    public final MapView3 view;

    public CallbackRunner(MapView3 view) {
        this.view = view;
    }

    @Override
    public void run() {
        MapView3.forceRedraw(this.view);
    }
}
