package unnamed;

/**
 * A time entry view that can be shown or hidden and bound to a TextMetrics model.
 */
public interface TimeEntryView extends NavigationState2 {

    public void setShowing(boolean b);

    public void setModel(TextMetrics model);
}
