package unnamed;

/**
 * Task that redraws a navigation info view and its root when the task runner runs it.
 */
public class ActRunnable implements Runnable {
    public final NavInfoPanelView view;

    public ActRunnable(NavInfoPanelView view) {
        this.view = view;
    }

    @Override
    public void run() {
        NavInfoPanelView.requestRedraw(this.view);
    }
}
