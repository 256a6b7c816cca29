package unnamed;

/**
 * Deferred task that passes the held view to MapImageView.release when run.
 */
public class ReleaseTask
implements Runnable {
    public final MapImageView view;

    public ReleaseTask(MapImageView mapImageView) {
        this.view = mapImageView;
    }

    @Override
    public void run() {
        MapImageView.release(this.view);
    }
}
