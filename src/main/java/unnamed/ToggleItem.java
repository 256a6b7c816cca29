package unnamed;

/**
 * Navigation state whose checked flag can be set directly.
 */
public interface ToggleItem extends NavigationState2 {

   void setChecked(boolean checked);
}
