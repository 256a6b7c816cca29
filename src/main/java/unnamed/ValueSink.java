package unnamed;

/**
 * Receiver that accepts a value either as a holder or as a plain int.
 */
public interface ValueSink
extends Holder{
    public void setValue(ValueHolder2 holder);

    public void setValue(int value);

    /** The text style of a sink that shows text. The sinks the factories build show none it could
     * change (ClickableSlot and MapPopupView draw images, BarView measures with the factory's font 5),
     * so it is left to a sink that has one (ActionDialogBuilder sets it on its image slot). */
    public default void setStyle(TextMetrics style) {
    }
}
