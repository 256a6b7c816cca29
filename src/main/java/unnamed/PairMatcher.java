/*
 * A two-argument test that reports whether two keys match.
 */
package unnamed;

public interface PairMatcher {
	
	boolean matches(Object key1, Object key2);
	
}
