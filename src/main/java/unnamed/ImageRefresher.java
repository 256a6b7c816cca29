package unnamed;

/**
 * Forwards invalidation to the meter view fixed at construction.
 */
public class ImageRefresher implements Invalidatable {
    public final MeterView target;

    public ImageRefresher(MeterView view) {
        this.target = view;
    }

    @Override
    public void invalidate() {
        this.target.invalidate();
    }
}
