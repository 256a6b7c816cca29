package unnamed;

/**
 * The shared notification service (ServiceLocator), made once on first use; the app starts it as
 * its push message system. No push transport is in the code: pushed pages arrive on the session
 * channel (SessionChannel, message 1235), so start only records that the service runs.
 */
public class DescriptorFactory implements EventPublisher {
    private static EventPublisher instance;

    private boolean started;

    public static synchronized EventPublisher getInstance() {
        if (instance == null) instance = new DescriptorFactory();
        return instance;
    }

    public synchronized void start() {
        started = true;
    }
}
