/*
 * Holds one value: report overwrites it, current returns the latest, and getCount returns the
 * public index field.
 */
package unnamed;

/**
 * Slot value implementation.
 */
public class SlotValue implements Reporter
{
    /**
     * Arbitrary value.
     */
    public Object value;
    public int index;

    public SlotValue() {
    }

    @Override
    public int getCount()
    {
        return index;
    }

    @Override
    public void report(Object value)
    {
        this.value = value;
    }

    /**
     * Until report is called, this returns null.
     */
    @Override
    public Object current()
    {
        return value;
    }
}
