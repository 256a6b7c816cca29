package unnamed;

/**
 * A condition attached to a map overlay: the overlay is valid while one of its conditions
 * matches the overlay's key.
 */
public interface ComponentCondition {
	boolean matches(String key);
}
