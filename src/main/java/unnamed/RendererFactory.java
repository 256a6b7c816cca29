package unnamed;

public class RendererFactory implements ViewFactory4
{
	private static volatile ViewFactory4 cachedRenderer;
	private static Object instanceLock = new Object();
	
	private RendererFactory()
    {   	
	}

    /**
     * Creates the shared instance on first use. The second null check inside the lock stops two
     * racing callers from both creating one.
     */
    public static ViewFactory4 getInstance()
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
    public AttributeProvider create(KeyValueStore context, ResourceFactory2 layerFactory, ObjectRegistry manager, ResourceFactory factory)
    {
        // Each call builds a new NavVoicePrompts.
        return new NavVoicePrompts(context, layerFactory, manager, factory);
    }
}
