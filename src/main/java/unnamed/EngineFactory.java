/*
 * Supplies HostTask sessions through the SessionFactory interface and exposes one process-wide
 * instance of itself.
 */
package unnamed;

public class EngineFactory extends AbstractProvider {
    private static volatile SessionFactory instance;
    private static Object lock = new Object ();
    
    /**
     * Double-checked locking: the unsynchronized null test keeps later calls lock-free, the second
     * test inside the lock stops two threads from both constructing, and volatile makes the
     * published instance visible to other threads.
     */
    public static SessionFactory getInstance () {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new EngineFactory ();
                }
            }
        }
        return instance;
    }
    
    @Override
    public RecordedSampleSource createSession (ItemSelection  nav, BufferOps path, TimedValueScheduler reg, SessionCallbacks uni, RangeController poi, StatusListener logger, ItemObserver options) {
        // Every argument goes to HostTask unchanged, and each call makes a new session.
        return new HostTask (nav, path, reg, uni, poi, logger, options);
    }
    
    /**
     * The feed's host, for the cached HostTask and the ones made after.
     */
    public void setLabel (String hostname) {
        HostTask.setHost (hostname);
    }

    /** Record 10012's number for this connector (ServiceLocator.getGpsSourceFactory). */
    public int getType() {
        return 3;
    }
}
