package unnamed;

/**
 * One suggestion entry: the address, its display label, and the anchor (distance from the current
 * position) the entries are sorted by. Any entry serves as the comparator of that sort.
 */
public class PriorityEntry implements PairMatcher {
	public Message address;
	public String label;
	public int anchor;

	// The farther entry belongs after the nearer one
	@Override
	public boolean matches(Object key1, Object key2) {
		return ((PriorityEntry) key1).anchor > ((PriorityEntry) key2).anchor;
	}
}
