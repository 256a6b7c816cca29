package unnamed;

import java.util.Vector;

/**
 * An ordered selection of Playable items that can be enabled or disabled.
 */
public interface ItemSelection {
	int indexOf(Playable resource);

	void setEnabled(boolean enabled);

	boolean isEnabled();

	int lastIndexOf(Playable item);

	void clear();

	void moveNext();

	void add(Playable resource);

	void removeAll();

	Vector getItems();
}
