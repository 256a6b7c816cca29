package unnamed;

/**
 * Deferred action that refreshes its target through ScreenLayoutImageView.refresh.
 */
public class ReleaseAction implements Runnable {
    public final ScreenLayoutImageView target;

    public ReleaseAction(ScreenLayoutImageView target) {
        this.target = target;
    }

    @Override
    public void run() {
        ScreenLayoutImageView.refresh(this.target);
    }
}
