/*
 * Adds nothing to GameState, so every Markable is simply a GameState.
 */
package unnamed;

public interface Markable extends GameState {
}
