/*
 * A mutable title, label and priority bound to a fixed MenuItemIndex.
 */
package unnamed;

public class ItemInfo {

	public String title;
	public String label;
	public int priority;
	public final MenuItemIndex source;
	
	public ItemInfo(MenuItemIndex anItem){
		source = anItem;
	}
	
}
