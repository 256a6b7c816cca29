/*
 * Lazily creates one shared PlayerFactory and one shared PoiOverlayController session, both
 * through double-checked locking on the same lock object, with volatile fields so other threads
 * see a fully built object. Pipelines are built fresh on each call.
 */
package unnamed;

import android.content.Context;

public class PlayerFactory extends BufferFactory
{
	private static volatile ViewControl cachedSession;
	private static volatile ResourceFactory instance;	
	private static Object instanceLock = new Object();
	
	private PlayerFactory()
	{
		
	}
	
	public static ResourceFactory getInstance()
    {
        if (instance == null)
        {
            synchronized (instanceLock)
            {
            	if (instance == null)
                	instance = new PlayerFactory();
            }
        }
        return instance;
    }

	@Override
	public TableHandler createPipeline(RecordStore layerFactory, StatusListener manager)
    {        
        return new DataBatchWriter(layerFactory, manager);
    }
    
	/**
	 * Only the first call's arguments build the session; later calls return that session and
	 * ignore their arguments.
	 */
	public ViewControl getOrCreateSession(Context canvas, ScreenHost page, ItemSelection mapView, 
			StreamFactory mapsStringCollator, BufferOps buffer, RecordStore layerFactory, ObjectStore soundManager, boolean zoomEnabled)
    {
        if (cachedSession == null)
        {
        	synchronized (instanceLock)
            {
        		if (cachedSession == null)
        		{
        	        cachedSession = new PoiOverlayController(canvas, page, mapView, mapsStringCollator, layerFactory, soundManager, new EmbeddedAttributeMerger(buffer, layerFactory), zoomEnabled);            	
        		}
        	}        		
        }
        return cachedSession;
    }

	/**
	 * Always returns null; sessions come from getOrCreateSession.
	 */
	@Override
	public ViewControl createDrawable(ScreenHost page, ItemSelection mapView, 
			StreamFactory mapsStringCollator, 
			BufferOps buffer, 
			RecordStore layerFactory, 
			ObjectStore soundManager, boolean zoomEnabled)
    {		            
		return null;
    }
}
