/*
 * Holds a period (1000 ms by default) and a next-due time (-1 until set), and registers itself
 * with the tile provider's scheduler when it is built.
 */
package unnamed;

public class PeriodicTask implements StateListener, TimedValue {

    public long periodMs;

    public long nextDueMs;

    public int mode;

    public boolean paused;

    public TimedValueScheduler timer;

    public RangeController sink;

    @Override
    public void setLevel(int level) {
        mode = level;
    }

    @Override
    public void setTimestamp(long timestamp) {
        nextDueMs = timestamp;
    }

    @Override
    public void setEnabled(boolean enabled) {
    }

    @Override
    public void setDeadline(long deadline) {
        if (!paused && mode == 0) {
            setEnabled(true);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        paused = visible;
    }

    @Override
    public long getTimestamp() {
        // Returns the period rather than nextDueMs; getElapsed is the method that returns
        // nextDueMs.
        return periodMs;
    }

    @Override
    public long getElapsed() {
        return nextDueMs;
    }

    public PeriodicTask(TileProvider tileProvider, int mode) {
        periodMs = 1000L;
        nextDueMs = -1L;
        this.mode = mode;
        timer = tileProvider.getFrame();
        sink = tileProvider.getRenderer2();
        // Registration comes last, once every field is set.
        timer.onItemSelected(this);
    }
}
