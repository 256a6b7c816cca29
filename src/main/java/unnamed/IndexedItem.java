/*
 * GameState that also exposes an integer index.
 */
package unnamed;

public interface IndexedItem extends GameState {
	int getIndex();
}
