package unnamed;

/**
 * Base for loops inside run(int): cancel() sets stopped and wakes lock waiters, and isCancelled
 * reports stopped.
 */
public abstract class StoppableTask implements Playable {

    public boolean stopped = false;
    public boolean paused = false;
    public Object lock = new Object();

    @Override
    public abstract void run(int workerIndex);

    @Override
    public void cancel() {
        synchronized(lock) {
            stopped = true;
            lock.notify();
        }
    }

    @Override
    public boolean isCancelled() {
        return stopped;
    }

    public boolean isPaused() {
        return paused;
    }
}
