package unnamed;

/**
 * A task a TaskWorker runs: run it (given the worker's index), cancel it, and query isCancelled.
 */
public interface Playable {

    public void run(int workerIndex);
    
    public boolean isCancelled();
    
    public void cancel();
}
