/*
 * Runs queued Playable items on a fixed set of TaskWorker objects that the constructor creates and
 * start puts on threads. append and prepend add to pending and wake the first idle worker; the
 * workers take items through dequeue and report their state through markIdle and markBusy.
 * pendingLock guards the queue and the started flag, and idleLock guards the idle list. In LIFO
 * mode dequeue keeps only the newest item and discards the older ones.
 */
package unnamed;

import java.util.Vector;

// executes messages FIFO or LIFO in threadpool
public class TaskPool implements ItemSelection {
    public StatusListener callback;
    private int poolSize;
    private byte priority;
    private boolean lifo;
    public Vector pending = new Vector();
    public Vector idle = new Vector();
    private Object pendingLock = new Object();
    private Object idleLock = new Object();
    private Vector workers = new Vector();
    private boolean started = false;

    public TaskPool(int poolSize, boolean lifo, StatusListener callback, byte priority) {
        this.poolSize = poolSize;
        this.lifo = lifo;
        this.callback = callback;
        this.priority = priority;

        for (int i = 0; i < poolSize; i++) {
            workers.addElement(new TaskWorker(this, i, priority));
        }
    }

    /**
     * Returns the queue size right after the insertion. The woken worker is removed from idle
     * while its monitor is held, so later enqueues look at other idle workers.
     */
    private int enqueue(Playable item, boolean front) {
        int size = -1;

        synchronized (pendingLock) {
            if (front) {
                pending.insertElementAt(item, 0);
            } else {
                pending.addElement(item);
            }

            size = pending.size();
        }

        TaskWorker worker = null;

        // notify a sleeping consumer thread
        synchronized (idleLock) {
            // At most one worker, the first listed, is woken for each item.
            if (idle.size() > 0) {
                worker = (TaskWorker) idle.elementAt(0);
            }
        }

        if (worker != null) {
            synchronized (worker.waitMonitor) {
                worker.waitMonitor.notify();
                markBusy(worker);
            }
        }

        return size;
    }

    // appends to the end of the queue
    @Override
    public int append(Playable item) {
        return enqueue(item, false);
    }

    public void markIdle(TaskWorker worker) {
        synchronized (idleLock) {
            // The contains check keeps a worker from being listed twice.
            if (!idle.contains(worker)) {
                idle.addElement(worker);
            }
        }
    }

    // adjust type after constructor's been run
    @Override
    public void setLifo(boolean lifo) {
        this.lifo = lifo;
    }

    @Override
    public boolean isIdle() {
        // True only when nothing is pending and at least poolSize workers are listed as idle.
        return pending.isEmpty() && !idle.isEmpty() && idle.size() >= poolSize;
    }

    // inserts at the front of the queue
    @Override
    public int prepend(Playable item) {
        return enqueue(item, true);
    }

    @Override
    public void start() {
        synchronized (pendingLock) {
            // The started flag keeps repeated start calls from creating extra threads; each worker
            // gets a new thread of its own.
            if (!started) {
                for (int i = 0; i < workers.size(); i++) {
                    TaskWorker consumer = (TaskWorker) workers.elementAt(i);
                    new Thread(consumer).start();
                }

                started = true;
            }
        }
    }

    public void markBusy(TaskWorker worker) {
        synchronized (idleLock) {
            idle.removeElement(worker);
        }
    }

    // stops threadpool
    @Override
    public void stop() {
        synchronized (pendingLock) {
            if (started) {
                for (int i = 0; i < workers.size(); i++) {
                    ((TaskWorker) workers.elementAt(i)).stop();
                }
            }

            // started is cleared even when the pool never started, so a later start creates new
            // threads for the same worker objects.
            started = false;
        }
    }

    // cancel a pending message
    @Override
    public void cancel(Playable item) {
        synchronized (pendingLock) {
            // loop instead of fetching index
            while (pending.contains(item)) {
                pending.removeElement(item);
            }
        }
    }

    @Override
    public void clear() {
        synchronized (pendingLock) {
            pending.removeAllElements();

            for (int i = 0; i < workers.size(); i++) {
                TaskWorker worker = (TaskWorker) workers.elementAt(i);
                // Besides emptying the queue, clear asks each worker to cancel the item it is
                // running now.
                worker.cancelCurrent();
            }
        }
    }

    @Override
    public Vector getPending() {
        // Returns a copy taken under the lock, so callers can iterate it while producers keep
        // adding items.
        Vector result = new Vector();

        synchronized (pendingLock) {
            for (int i = 0; i < pending.size(); i++) {
                result.addElement(pending.elementAt(i));
            }
        }

        return result;
    }

    // removes the next message from queue and returns it
    public Playable dequeue() {
        Playable result = null;

        synchronized (pendingLock) {
            // With pending holding a, b and c, LIFO returns c and discards a and b, while FIFO
            // returns a and leaves b and c.
            if (pending.size() > 0) {
                if (lifo) {
                    // LIFO takes the newest message and drops the rest
                    result = (Playable) pending.lastElement();
                    pending.removeAllElements();
                } else {
                    // FIFO takes the oldest message
                    result = (Playable) pending.firstElement();
                    pending.removeElementAt(0);
                }
            }

            return result;
        }
    }
}
