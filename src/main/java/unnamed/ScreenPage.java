package unnamed;

/**
 * DetailsPanel pops a current FormScreen view whose getItemIndex returns 0.
 */
public interface ScreenPage {
    public void reset();
    public int getItemIndex();
    public void setModel(InputEventHandler model);
    public InputEventHandler getModel();
    public void setIndex(int index);
    public int getIndex();
    /** The view's event handler is its model. */
    default void setHandler(InputEventHandler handler) {
        setModel(handler);
    }
    default void setListener(InputEventHandler handler) {
        setModel(handler);
    }
}
