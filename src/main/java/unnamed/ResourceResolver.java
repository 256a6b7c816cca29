/*
 * Lazily created singleton that resolves a TargetKey through the key's own target, or else through
 * a fallback resolver.
 */
package unnamed;

public class ResourceResolver {
    private NameResolver fallbackResolver;
    private static volatile ResourceResolver instance;
    private static Object lock = new Object();

    private ResourceResolver() {
    }

    public static ResourceResolver getInstance() {
        // Double-checked locking on a volatile field, so only one instance is ever created.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null)
                    instance = new ResourceResolver();
            }
        }
        return instance;
    }

    public String resolve(TargetKey key) {
        // Returns null when the key has no target and no fallback is set.
        return key.getTarget() != null ? key.getTarget().resolveName(key) : (fallbackResolver == null ? null : fallbackResolver.resolveName(key));
    }
}
