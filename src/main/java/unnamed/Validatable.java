/*
 * Adds a validity check to the GameState contract.
 */
package unnamed;

public interface Validatable extends GameState {
    boolean isValid();
}
