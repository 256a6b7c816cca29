package unnamed;

/**
 * Forwards invalidation to the image view fixed at construction.
 */
public class CanvasRefresher implements Invalidatable {
    public final FocusableImageView target;

    public CanvasRefresher(FocusableImageView view) {
        this.target = view;
    }

    @Override
    public void invalidate() {
        this.target.invalidate();
    }
}
