package unnamed;

/**
 * Receiver that accepts a value either as a holder or as a plain int.
 */
public interface ValueSink
extends Holder{
    public void setValue(ValueHolder2 holder);

    public void setValue(int value);
}
