/*
 * Process-wide singleton that turns a ValueHolder2 into a RenderTarget by choosing a BitmapLoader:
 * an explicit one, else the source's own extra loader, else a registered fallback.
 */
package unnamed;

public class ResolverRegistry {
    private BitmapLoader    fallbackResolver;
    
    private ResolverRegistry () {
    }
    
    private static volatile ResolverRegistry instance;
    private static Object lock = new Object ();
    
    public static ResolverRegistry getInstance () {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ResolverRegistry ();
                }
            }
        }
        return instance;
    }
    
    /**
     * A null resolver falls through to the source-based lookup below.
     */
    public RenderTarget resolve (BitmapLoader resolver, ValueHolder2 source) {
        if (resolver == null) {
            return resolve (source);
        }
        return resolver.load (source);
    }
    
    /**
     * Returns null when source is null, or when it has no extra loader and no fallback has been
     * set.
     */
    public RenderTarget resolve (ValueHolder2 source) {
        if (source == null)
            return null;
        
        if (source.getExtra () != null)
            return source.getExtra ().load (source);
        
        if (fallbackResolver == null)
            return null;
        
        return fallbackResolver.load (source);
    }
    
    public void setFallbackResolver (BitmapLoader resolver) {
        this.fallbackResolver = resolver;
    }
}
