package unnamed;

/**
 * The notification service ServiceLocator hands out; no caller uses a member of it yet.
 */
public interface EventPublisher {
}
