/*
 * Exposes a Surface result and lets callers pause and resume a timer.
 */
package unnamed;

public interface ActionListener {
    Surface getResult();
    void pauseTimer();
    void resumeTimer();
}
