package unnamed;

/**
 * DetailsPanel pops a current MediaPlayer2 view whose getItemIndex returns 0.
 */
public interface ViewState2 {
    public void reset();
    public int getItemIndex();
    public void setModel(EventHandler3 model);
    public EventHandler3 getModel();
    public void setIndex(int index);
    public int getIndex();
    /** The view's event handler is its model. */
    default void setHandler(EventHandler3 handler) {
        setModel(handler);
    }
    default void setListener(EventHandler3 handler) {
        setModel(handler);
    }
}
