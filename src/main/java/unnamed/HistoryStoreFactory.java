package unnamed;

/**
 * Shared factory whose createView always returns a new HistoryStore for the given store and
 * accessor.
 */
public class HistoryStoreFactory implements ViewFactory {
    private static volatile HistoryStoreFactory instance = null;
    private static Object instanceLock = new Object();

    private HistoryStoreFactory() {
    }

    public static HistoryStoreFactory getInstance() {
        // The re-check under the lock keeps concurrent first calls from constructing two
        // instances.
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new HistoryStoreFactory();
                }
            }
        }
        return instance;
    }

    @Override
    public SessionCallback createView(RecordStore store, StreamFactory accessor) {
        return new HistoryStore(store, accessor);
    }

}
