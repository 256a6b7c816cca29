package unnamed;

/**
 * Navigator used when no other is available; ServiceLocator has none to give.
 */
public interface FallbackNavigator {
}
