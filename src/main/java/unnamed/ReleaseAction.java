package unnamed;

/**
 * Deferred action that refreshes its target through MapOverlayView4.refresh.
 */
public class ReleaseAction implements Runnable {
    public final MapOverlayView4 target;

    public ReleaseAction(MapOverlayView4 target) {
        this.target = target;
    }

    @Override
    public void run() {
        MapOverlayView4.refresh(this.target);
    }
}
