/*
 * A type-16 setting carrying three untyped vectors: entries, pending items and completed items.
 */
package unnamed;

import java.util.Vector;

public class ItemQueue extends BaseSetting
{
    public Vector entries = new Vector();

    public Vector pendingItems = new Vector();

    public Vector completed = new Vector();

    public ItemQueue()
    {
        type = 16;
    }
}
