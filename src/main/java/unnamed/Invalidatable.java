package unnamed;

/**
 * A UI task posted to the task runner (UiTaskRunner takes Runnables). The drawing-component
 * members once declared here belong to MapOverlay, which BaseComponent implements.
 */
public interface Invalidatable extends Runnable {
}
