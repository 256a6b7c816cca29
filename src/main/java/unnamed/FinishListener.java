package unnamed;

/**
 * Once cancel() has run, run(int) no longer calls the callback's reload or shows the pane.
 */
public class FinishListener implements Playable {
    private boolean finished = false;
    private Finisher callback = null;
    private PopupController pane = null;

    public FinishListener(Finisher callback, PopupController pane) {
        this.callback = callback;
        this.pane = pane;
    }

    @Override
    public void cancel() {
        this.finished = true;
        this.pane.setEnabled(this.finished);
        this.pane.setVisible(false);
    }

    @Override
    public boolean isCancelled() {
        return this.finished;
    }

    /**
     * The pane is disabled and refreshed on every call; before cancel(), the callback reloads and the pane
     * is shown again.
     */
    @Override
    public void run(int workerIndex) {
        this.pane.setEnabled(false);
        this.pane.refresh();
        if (!this.finished) {
            this.callback.reload();
            this.pane.setVisible(true);
        }
    }
}
