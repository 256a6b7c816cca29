/*
 * Factory contract: createNode builds an ItemSelection, and createView builds a
 * TimedValueScheduler for one.
 */
package unnamed;

public interface NodeFactory {
    
    public ItemSelection createNode(int type, boolean state, StatusListener listener, byte flags);
    
    public TimedValueScheduler createView(ItemSelection node);
}
