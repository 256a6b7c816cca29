package unnamed;

/**
 * Hands a new display rotation to the activity's content on the UI thread, so the screen lays
 * itself out again after a configuration change.
 */
public class OrientationTask implements Runnable {
    private final BaseActivity activity;
    private final int orientation;

    public OrientationTask(BaseActivity activity, int orientation) {
        this.activity = activity;
        this.orientation = orientation;
    }

    public void start() {
        activity.runOnUiThread(this);
    }

    public void run() {
        if (activity.content != null) activity.content.onSizeChanged(orientation);
    }
}
