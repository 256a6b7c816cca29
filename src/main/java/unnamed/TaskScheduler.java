package unnamed;

import java.util.Vector;

/**
 * run(int) holds the polling loop and returns only after cancel() sets stopped. Tasks are added by
 * onItemSelected and removed by onItemChanged or onCleared.
 */
public class TaskScheduler implements TimedValueScheduler, Playable {

    private boolean stopped = false;
    private boolean running = false;
    private Object lock = new Object();
    private int intervalMillis = 400;
    private Vector tasks = new Vector();
    private ItemSelection clock = null;
    public boolean woken = false;
    public int waitMillis = 0;
            
    public TaskScheduler(ItemSelection aClock) {
        clock = aClock;
        clock.start();
        aClock.append(this);
    }
    
    /**
     * Waits once for waitMillis, then clears waitMillis and woken whether the wait ends normally
     * or by exception.
     */
    private void waitForTimeout() {
        if (waitMillis > 0) {
            try {
                synchronized (lock) {
                    lock.wait(waitMillis);
                }
            } catch(Throwable t) {
                return;
            } finally {
                waitMillis = 0;
                woken = false;
            }
        }
    }

    // Asks the run loop to finish
    @Override
    public void cancel() {
        synchronized (lock) {
            stopped = true;
            lock.notify();
        }
    }

    @Override
    public void onItemSelected(TimedValue aItem) {
        synchronized (lock) {
            // A task is queued only once, however often it is selected. notify wakes the loop so
            // the new task counts without waiting out the timeout.
            if (!tasks.contains(aItem)) {
                tasks.addElement(aItem);
            }
            lock.notify();
        }
    }

    @Override
    public boolean isCancelled() {
        // True once stopping has been requested, not while running.
        return stopped;
    }

    @Override
    public void onItemChanged(TimedValue aItem) {
        synchronized (lock) {
            tasks.removeElement(aItem);
        }
    }

    @Override
    public void onCleared() {
        synchronized (lock) {
        tasks.removeAllElements();
        }
    }

    @Override
    public void run(int workerIndex) {
        running = true;
        Vector _floating = new Vector();
        while (!stopped) {
            long _tmOut = intervalMillis;
            synchronized (lock) {
                // Copied under the lock so the task calls below run without holding it.
                _floating.removeAllElements();
                for (int i = 0; i < tasks.size(); i++) {
                    _floating.addElement(tasks.elementAt(i));
                }
            }
            waitForTimeout();
            
            // Fire due tasks and wait no longer than the shortest interval
            for (int i = 0; i < _floating.size(); i++) {
                TimedValue _task = (TimedValue)_floating.elementAt(i);
                long _current = System.currentTimeMillis();
                try {
                    // A task is due once more than getElapsed has passed since its timestamp. Both
                    // its timestamp and deadline are then set to now.
                    if (_current > (_task.getTimestamp() + _task.getElapsed())) {
                        _task.setTimestamp(_current);
                        _task.setDeadline(_current);
                    }
                    // Sleep is the smallest getElapsed, capped at 400 ms: tasks of 250 and 1000
                    // give 250. A value of 0 or less waits intervalMillis instead.
                    if (_tmOut > _task.getElapsed()) {
                        _tmOut = _task.getElapsed();
                    }
                } catch(Throwable _err) {
                }
            }
            try {
                synchronized (lock) {
                    // Checked under the lock so a stop or task change requested just before the
                    // wait isn't missed. With no tasks, the loop sleeps up to 30 s unless notified.
                    if (!stopped && _floating.equals(tasks)) {
                        if (_floating.size() == 0) {
                            lock.wait(30000);
                        } else {
                            lock.wait(_tmOut > 0 ? _tmOut : intervalMillis);
                        }
                    }
                }
            } catch(Throwable _err) {
            }
        }
        running = false;
    }
}
