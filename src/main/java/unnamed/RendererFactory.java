/*
 * Double-checked-locking singleton whose create builds a new NavVoicePrompts from its four
 * arguments on every call; the volatile field makes other threads see a fully constructed
 * instance.
 */
package unnamed;

public class RendererFactory implements AttributeProviderFactory
{
	private static volatile AttributeProviderFactory cachedRenderer;
	private static Object instanceLock = new Object();
	
	private RendererFactory()
    {   	
	}

    public static AttributeProviderFactory getInstance()
    {
        if (cachedRenderer == null)
        {
        	synchronized (instanceLock)
            {
        		if (cachedRenderer == null)
        			cachedRenderer = new RendererFactory();
        	}        		
        }
    	return cachedRenderer;
    }

    @Override
    public AttributeProvider create(KeyValueStore context, StreamFactory layerFactory, ObjectRegistry manager, ResourceFactory factory)
    {
        return new NavVoicePrompts(context, layerFactory, manager, factory);
    }
}
