package unnamed;

/**
 * A time entry view that can be shown or hidden and bound to a TextMetrics model.
 */
public interface TimeEntryView extends GameStateGroup {

    public void setShowing(boolean b);

    public void setModel(TextMetrics model);

    public void setBordered(boolean bordered);

    public void setEditable(boolean editable);

    public void setLeftIcon(RenderTarget icon);

    public void setRightIcon(RenderTarget icon);

    /** Whether the text wraps over several lines (ErrorReportDialog's detail header). */
    public void setMultiline(boolean multiline);

    /** The TextMetrics model is the font the text is drawn with. */
    public default void setFont(TextMetrics font) {
        setModel(font);
    }

    public default void setTextColors(int first, int second) {
        setForegroundColors(first, second);
    }

    public default void setForeground(int first, int second) {
        setForegroundColors(first, second);
    }

    public default void setBackground(int first, int second) {
        setBackgroundColors(first, second);
    }

    public default void setTextStyle(TextMetrics font) {
        setModel(font);
    }

    /** A frame is the border; the second colour pair (setColors is the background) is the text's. */
    public default void setFramed(boolean framed) {
        setBordered(framed);
    }

    public default void setColors2(int first, int second) {
        setForegroundColors(first, second);
    }
}
