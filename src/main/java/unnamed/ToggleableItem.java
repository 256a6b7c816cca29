package unnamed;

/**
 * Item contract with toggled state, selectability, expandability and a label.
 */
public abstract interface ToggleableItem
  extends GameStateGroup

{
  public abstract void setToggled(boolean toggled);
  
  public abstract boolean isSelectable();
  
  public abstract boolean isExpandable();
  
  public abstract String getLabel();
  
  public abstract void toggle();
  /** The item in focus inside it. */
  public abstract GameState getFocusedComponent();

  /** Checking an item toggles it on or off. */
  public default void setChecked(boolean checked) {
    setToggled(checked);
  }
}
