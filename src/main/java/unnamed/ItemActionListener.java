/*
 * Callback for actions on a route view, with optional key code and modifier variants.
 */
package unnamed;

public interface ItemActionListener {
    
    public void notifyItem(int action, RouteView item);

    public void notifyItemWithCode(int action, RouteView item, int key);

    public void notifyItemWithRange(int action,
            RouteView item,
            int keyCode,
            int modifiers);

}
