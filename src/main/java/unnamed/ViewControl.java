package unnamed;

/**
 * Sets a view's mode, items, visibility and enabled state, and can stop it.
 */
public interface ViewControl
{
	void setMode(int progress);
	void setEnabled(boolean enabled);
	void setItems(ByteSource2[] items);
	boolean isActive();
	void stop();
	void setVisible(boolean state);
}
