/*
 * Adds no members to ValueProvider; it only gives implementers a narrower type.
 */
package unnamed;

public interface ExtendedListener extends ValueProvider {
}
