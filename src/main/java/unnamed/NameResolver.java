/*
 * Single-method interface that turns a TargetKey into a String name.
 */
package unnamed;

public interface NameResolver {
    public String resolveName( TargetKey key );
}
