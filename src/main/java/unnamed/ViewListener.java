package unnamed;

public interface ViewListener extends NavigationState2
{
	/**
	 * Navigation state that can be enabled and given an action listener.
	 */
	public void setEnabled(boolean enabled);
	public void setModel(EventHandler3 listener);
}
