package unnamed;

/**
 * Task that redraws a panel image view when the task runner runs it.
 */
public class PanelViewCloser implements Runnable {
    public final PanelImageView view;

    public PanelViewCloser(PanelImageView view) {
        this.view = view;
    }

    @Override
    public void run() {
        PanelImageView.invalidateOf(this.view);
    }
}
