/*
 * A plain buffer model: a public position and list of string items, with an enabled flag that
 * starts true and a mode that starts at 2.
 */
package unnamed;

import java.util.Vector;

public class TextBuffer implements BufferModel {
	public int position;
	public Vector items = new Vector<>();
	private boolean enabled = true;
	private int mode = 2;

	public void setMode(int mode2) {
		mode = mode2;
	}

	public void addItem(String string) {
		items.addElement(string);
	}

	public void setEnabled(boolean b) {
		enabled = b;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public int getMode() {
		return mode;
	}

	public void setPosition(int i) {
		position = i;
	}
}
