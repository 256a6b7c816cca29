package unnamed;

/**
 * A GameState holding an indexed list of child GameStates with a selected index, an owner, a
 * TextMetrics focus manager and a wrapping flag.
 */
public interface NavigationState2
  extends GameState
{
  public abstract int size();
  
  public abstract GameState getItem(int item);
  
  public abstract void setFocusManager(TextMetrics metrics);
  
  public abstract void handleEvent(ExtendedListener extendedListener);
  
  public abstract void setOwner(ViewState owner);
  
  public abstract void addItem(GameState gameState);
  
  public abstract int indexOfItem(GameState gameState);
  
  public abstract GameState getSelectedItem();
  
  public abstract void removeItem(int whichItem);
  
  public abstract void setValid(boolean isValid);
  
  public abstract int getSelectedIndex();
  
  public abstract void select(int selectedIndex);
  
  public abstract void setWrapping(boolean enableWrapping);
  
  public abstract ViewState getOwner2();
  
  public abstract TextMetrics getFocusManager();
  
  public abstract void setPreferredHeight(int height);
  
  public abstract void setMinimumSize(int size);
  
  public abstract void invalidate();
  
  public abstract void reset();
  
  public abstract boolean isWrapping();
  
  public abstract ExtendedListener getTooltip();
  
  public abstract void clearItems();
}
