/*
 * A setting of type 14 that holds option strings and two lists of Integer indexes. setProperty
 * replaces selectedIndexes from a DataStream under "selectIndex", or replaces or appends one
 * option from a "position|text" string under "setOption". Other keys go to BaseSetting, and a null
 * key is ignored.
 */
package unnamed;

import java.util.Vector;

public class OptionList extends BaseSetting {
	public Vector options;
	public Vector selectedIndexes;
	public Vector indexes;

	public OptionList() {
		options = new Vector();
		selectedIndexes = new Vector();
		indexes = new Vector();
		type = 14;
	}

	public int getOptionCount() {
		return options.size();
	}
	
	public void addIndex(int index){
		   Integer number = new Integer(index);
		   indexes.addElement(number);
	}

	public void addOption(String option) {
		options.addElement(option);
	}

	@Override
	public void setProperty(String key, Object data) {
		if (key != null) {
			
			if (key.equals("selectIndex")) {
				if (data instanceof DataStream) {
					DataStream list = (DataStream) data;
					// Replaces the old selection rather than merging with it; each long in the
					// stream is cut to an int.
					selectedIndexes.removeAllElements();

					for (int i = 0; i < list.getSize(); i++) {
						Integer index = new Integer((int) list.getLongAt(i));
						selectedIndexes.addElement(index);
					}
				}
			} else if (key.equals("setOption")) {
				if (data instanceof String) {
					String str = (String) data;
					int separator = str.indexOf("|");

					// separator > 0 needs a non-empty position, so "|x" or text with no '|' is
					// ignored, and a position that isn't a number throws NumberFormatException. A
					// position at or past the end appends, e.g. "5|Red" with 2 options puts "Red"
					// at index 2.
					if (separator > 0) {
						int position = Integer.parseInt(str.substring(0,
								separator));
						if (position < options.size()) {
							options.setElementAt(str.substring(separator + 1), position);
						} else {
							options.addElement(str.substring(separator + 1));
						}
					}
				}
			} else {
				super.setProperty(key, data);
			}
		}
	}

	public String getOption(int index) {
		return (String) options.elementAt(index);
	}

	public Integer getIndex(int index) {
		return (Integer) indexes.elementAt(index);
	}

	public void addSelectedIndex(int index) {
		Integer selectedIndex = new Integer(index);
		selectedIndexes.addElement(selectedIndex);
	}
}
