/*
 * Per-index queries: whether index i is enabled, and a count for it.
 */
package unnamed;

public interface IndexAccessor {

    boolean isEnabled(int i);

    int getCount(int i);
}
