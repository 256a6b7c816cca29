/*
 * Exposes a single integer priority through getPriority.
 */
package unnamed;

public interface PriorityProvider {
    int getPriority();
}
