package unnamed;

import java.util.Hashtable;

/**
 * One element of a loaded script tree (button, label, list, field...): its id, element type,
 * style, bounds, flags and caption. Subclasses handle their own property names in setProperty
 * and pass the rest here.
 */
public class BaseSetting {
	public int id;
	// element type, set by each subclass
	public int type;
	public int style;
	public boolean hasCaption;
	public int left;
	public int top;
	public int right;
	public int bottom;
	public boolean checked;
	public boolean expanded;
	public boolean enabled;
	// true once script rules are attached to the element
	public boolean active;
	private String caption;
	public Hashtable properties = new Hashtable();

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
		hasCaption = caption != null && caption.length() != 0;
	}

	// Scripts find elements by their caption.
	public String getName() {
		return caption;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	// The common names go to their fields; any other value is kept under its name.
	public void setProperty(String key, Object value) {
		if (key == null) {
			return;
		}
		if (key.equals("caption") && value instanceof String) {
			setCaption((String) value);
		} else if (key.equals("enabled") && value instanceof Boolean) {
			enabled = ((Boolean) value).booleanValue();
		} else if (key.equals("checked") && value instanceof Boolean) {
			checked = ((Boolean) value).booleanValue();
		} else if (value != null) {
			properties.put(key, value);
		}
	}
}
