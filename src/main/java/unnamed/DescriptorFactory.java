package unnamed;

/**
 * The shared notification service (ServiceLocator), made once on first use.
 */
public class DescriptorFactory implements EventPublisher {
    private static EventPublisher instance;

    public static synchronized EventPublisher getInstance() {
        if (instance == null) instance = new DescriptorFactory();
        return instance;
    }
}
