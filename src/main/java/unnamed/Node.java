/*
 * A node holding a type, a value and left, right and parent links; toString prints its type and
 * value.
 */
package unnamed;

public class Node
{
    public static int KIND_PRIMARY = 0;
    public static int KIND_SECONDARY = 1;

    public int type;

    public Node left, right, parent;

    public Object value;

    @Override
    public String toString()
    {
        return (new String("Type=" + type + " Value=" + value));
    }
}
