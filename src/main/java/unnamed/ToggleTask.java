/*
 * A runnable task that applies an enabled state, fixed at construction, to its EditTextField
 * through the static setEnabledState.
 */
package unnamed;

public class ToggleTask implements Invalidatable
{
  public final EditTextField owner;
  public final boolean enabled;
  
  public ToggleTask(EditTextField owner, boolean state)
  {
    this.owner = owner;
    this.enabled = state;
  }
  
  public void run()
  {
    EditTextField.setEnabledState(owner, enabled);
  }
}
