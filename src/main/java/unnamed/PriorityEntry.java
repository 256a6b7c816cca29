package unnamed;

/**
 * One suggestion entry: the address, its display label, and the anchor (distance from the current
 * position) the entries are sorted by.
 */
public class PriorityEntry {
	public Message address;
	public String label;
	public int anchor;
}
