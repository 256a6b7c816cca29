package unnamed;

/**
 * Navigation state whose checked flag can be set directly.
 */
public interface ToggleItem extends GameStateGroup {

   void setChecked(boolean checked);
   /* Its states are its items; the focused one is the selected item. */
   default void addState(GameState state) {
      addItem(state);
   }
   default GameState getFocusedChild() {
      return getSelectedItem();
   }
   /** Focuses the item at the index (NavMenuBuilder focuses its button row so). */
   default void setIndex(int index) {
      select(index);
   }
   /** The list's scroll bar (WidgetFactory.createScrollBar) joins no items: the list scrolls, and
    * the scroll view that holds it draws the bar. */
   default void add(WidgetFactory.ScrollBar scrollBar) {
      setScrollable(true);
   }
   /** false: its items stay in the holding form's scroll view (its LinearItemLayout makes none). */
   default void setScrollable(boolean scrollable) {
      if (getLayout() instanceof LinearItemLayout) {
         ((LinearItemLayout) getLayout()).setScrollable(scrollable);
      }
   }
}
