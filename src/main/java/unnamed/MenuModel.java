/*
 * Holds a menu's title, a padding value and two ordered lists: Slot entries and BaseSetting items.
 * The index getters return null past the end rather than throwing, and findItemByName matches
 * names ignoring case.
 */
package unnamed;

import java.util.Vector;

public class MenuModel {

	/**
	 * menu entries
	 */
	private Vector entries;

	/**
	 * options
	 */
	private Vector items;

	private String title;
	private int padding = 32;

	public MenuModel() {
		items = new Vector();
		entries = new Vector();
	}

	public int getItemCount() {
		return items.size();
	}

	public void setPadding(int padding) {
		this.padding = padding;
	}
	
	public void addEntry(Slot tMenuItem){
		entries.addElement(tMenuItem);
	}
	public void setTitle(String originalString) {
		this.title = originalString;
	}
	
	public void addItem(BaseSetting item) {
		items.addElement(item);
	}
	
	public int getEntryCount() {
		return entries.size();
	}

	public BaseSetting getItem(int index) {
		// Null when index is at or past the end, e.g. index 3 with three items.
		return index + 1 > items.size() ? null : (BaseSetting)items.elementAt(index);
	}

	public BaseSetting findItemByName(String identifier) {
		// Null or empty names return null; otherwise the first item whose name matches wins.
		if (identifier == null || identifier.length() == 0) {
			return null;
		}
		for (int i = 0; i < items.size(); i++) {
			BaseSetting p = (BaseSetting) items.elementAt(i);
			if (identifier.equalsIgnoreCase(p.getName())) {
				return p;
			}
		}

		return null;
	}

	public Slot getEntry(int index) {
		return index + 1 > entries.size() ? null : (Slot)entries.elementAt(index);
	}
	
	public String getTitle() {
		return title;
	}
}
