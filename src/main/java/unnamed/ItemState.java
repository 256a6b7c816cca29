/*
 * Exposes a list item's index, selection flag and name, and sets its expanded state.
 */
package unnamed;

public interface ItemState {
	public int getItemIndex();	
	public boolean isSelected();
	public String getName();
	public void setExpanded(boolean expanded);
}
