/*
 * Game state that carries a text label that can be read and set.
 */
package unnamed;

public interface NamedItem extends GameState {
	public void setLabel(String label);
	public String getLabel();
}
