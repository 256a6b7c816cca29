package unnamed;

/**
 * An interface for an object which can be disabled.
 * 
 */

public interface Enableable {
	/**
	 * Returns false when the object has been disabled.
	 */
	public boolean isEnabled();
}
