package unnamed;

/**
 * Holder that pairs an offset with a label. Both fields are public and mutable.
 */
public class IndexedLabel2
{
    public int offset;
    public String label;
}
