/*
 * Component group that can be enabled and given an input event handler.
 */
package unnamed;

public interface ViewListener extends GameStateGroup
{
	public void setEnabled(boolean enabled);
	public void setModel(InputEventHandler listener);
}
