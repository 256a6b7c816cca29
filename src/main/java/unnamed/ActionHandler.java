/*
 * Declares one check, isValidPair, that tells whether two ints form a valid pair.
 */
package unnamed;

public interface ActionHandler {
    boolean isValidPair(int i, int i2);
}
