package unnamed;

/**
 * Deferred task that redraws the held view through MapImageView.redrawView when run.
 */
public class ReleaseTask
implements Runnable {
    public final MapImageView view;

    public ReleaseTask(MapImageView mapImageView) {
        this.view = mapImageView;
    }

    @Override
    public void run() {
        MapImageView.redrawView(this.view);
    }
}
