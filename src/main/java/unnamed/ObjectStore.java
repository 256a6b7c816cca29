package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Keyed object cache (HashtableStore, LruCache); peek and pop give the next entry in the
 * store's own order where it keeps one.
 */
public interface ObjectStore {

	public int size();

	public boolean containsKey(Object key);

	public Object get(Object key);

	// returns the previous value or null
	public Object put(Object key, Object value) throws Exception;

	public Object remove(Object key);

	public Object peek();

	public Object pop();

	public Enumeration keys();

	public void clear();

	public boolean isEmpty();

	public Vector elements();

	public Object replace(Object key, Object value);
	// the same members under the names some callers use
	public default boolean contains(Object key) { return containsKey(key); }

	public default void releaseAll() { clear(); }
}
