package unnamed;

/**
 * A task a TaskWorker runs: run it (given the worker's index), cancel it, and query isActive.
 */
public interface Playable {

    public void run(int workerIndex);
    
    public boolean isActive();
    
    public void cancel();
}
