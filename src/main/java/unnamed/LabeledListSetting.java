package unnamed;

import java.util.Vector;

/**
 * Setting of type 9 that holds a list of string items.
 */
public class LabeledListSetting extends BaseSetting {

	public Vector items = new Vector();

	public int selectedIndex;

	public String label;

	public LabeledListSetting() {
		type = 9;
	}

	public void addItem(String item) {
		items.addElement(item);
	}

	@Override
	public void setProperty(String key, Object value) {
		// A null key is ignored; a non-Integer value for "selectedIndex" is ignored too.
		if (key == null) {
			return;
		}
		if (key.equals("selectedIndex")) {
			if (value instanceof Integer)
				selectedIndex = ((Integer) value).intValue();
		} else
			super.setProperty(key, value);
	}
}
