package unnamed;

public interface StatusListenerFactory {
    /**
     * Receives a result collector, an index and string arguments, and returns a StatusListener.
     */
    StatusListener onResult(ResultCollector resultCollector, int index, String[] args);
}
