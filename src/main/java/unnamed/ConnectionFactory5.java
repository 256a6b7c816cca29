package unnamed;

public class ConnectionFactory5 {
    private static ConnectionFactory5 instance;
    private static Object lock = new Object();

    private ConnectionFactory5() {
    }

    /**
     * Creates the single instance on first use. The check inside the lock ensures concurrent first
     * calls construct only one.
     */
    public static ConnectionFactory5 getInstance() {
        if (instance == null) {
            Object obj = lock;
            synchronized (obj) {
                if (instance == null) {
                    instance = new ConnectionFactory5();
                }
            }
        }
        return instance;
    }

    public EventCallback createBatcher(String name, String category, String key, String label, RecordStore store, PreferenceStore2 prefs, BlockEncoder verifier, ResourceFactory2 factory, int batchSize, int flags, SelectionListener2 listener) {
        // Each call builds a new EventBatcher with the arguments passed straight through.
        return new EventBatcher(name, category, key, label, store, prefs, verifier, factory, batchSize, flags, listener);
    }
}
