package unnamed;

/**
 * Holder that pairs an offset with a label. Both fields are public and mutable.
 */
public class OffsetLabel
{
    public int offset;
    public String label;
}
