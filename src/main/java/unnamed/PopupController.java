/*
 * Popup contract: visibility, an untyped item vector, enabling and refresh.
 */
package unnamed;

import java.util.Vector;

public interface PopupController
{
	boolean isVisible();
	void setVisible(boolean visible);
	Vector getItems();
	void setEnabled(boolean enabled);
	void refresh();
}
