package unnamed;

import java.util.Vector;

/**
 * Popup that can be shown, hidden, enabled and refreshed, and exposes its items.
 */
public interface PopupController
{
	boolean isVisible();
	void setVisible(boolean arg0);
	Vector getItems();
	void setEnabled(boolean arg0);
	void refresh();
}
