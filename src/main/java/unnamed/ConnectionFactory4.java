package unnamed;

/**
 * Shared factory whose createView always returns a new HistoryStore for the given store and
 * accessor.
 */
public class ConnectionFactory4 implements ViewFactory {
    private static volatile ConnectionFactory4 instance = null;
    private static Object instanceLock = new Object();

    private ConnectionFactory4() {
    }

    public static ConnectionFactory4 getInstance() {
        // The re-check under the lock keeps concurrent first calls from constructing two
        // instances.
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new ConnectionFactory4();
                }
            }
        }
        return instance;
    }

    @Override
    public SessionCallback createView(RecordStore store, ResourceFactory2 accessor) {
        return new HistoryStore(store, accessor);
    }

}
