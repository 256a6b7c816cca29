package unnamed;

public class EventBatcherFactory {
    private static EventBatcherFactory instance;
    private static Object lock = new Object();

    private EventBatcherFactory() {
    }

    /**
     * Creates the single instance on first use. The check inside the lock ensures concurrent first
     * calls construct only one.
     */
    public static EventBatcherFactory getInstance() {
        if (instance == null) {
            Object obj = lock;
            synchronized (obj) {
                if (instance == null) {
                    instance = new EventBatcherFactory();
                }
            }
        }
        return instance;
    }

    public EventCallback createBatcher(String name, String category, String key, String label, RecordStore store, ServerHost prefs, BlockEncoder verifier, StreamFactory factory, int batchSize, int flags, TimedValueScheduler listener) {
        // Each call builds a new EventBatcher with the arguments passed straight through.
        return new EventBatcher(name, category, key, label, store, prefs, verifier, factory, batchSize, flags, listener);
    }
}
