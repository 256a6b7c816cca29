package unnamed;

import android.content.Context;

/**
 * Lazily created singleton factory.
 */
public class MpegAudioFactory extends BufferFactory{
	
	private static volatile ViewControl controller;

	private static volatile ResourceFactory instance;
	
	private static Object lock = new Object();

	
	private MpegAudioFactory(){
	}
	
	
	public static ResourceFactory getInstance(){
		if(instance == null){
			synchronized(lock){
				if(instance == null){
					instance = new MpegAudioFactory();
				}
			}
		}
		return instance;
	}
	
	
	/**
	 * Returns a new writer on every call.
	 */
	@Override
	public TableHandler createPipeline(RecordStore store, StatusListener status ){
		return new DataBatchWriter(store, status);
	}

	/**
	 * Only one static controller exists. Once it is created, the arguments from every later call
	 * are ignored.
	 */
	public ViewControl createController(Context context, ScreenHost host, ItemSelection selection,
			StreamFactory f2, BufferOps buffopts,			
			RecordStore store, ObjectStore cache, boolean isCabAllowed){
		if(controller == null){
			synchronized(lock){
				if(controller == null){
					controller = new PoiOverlayController(context, host, selection, 
							f2, store, cache, 
						new EmbeddedAttributeMerger( buffopts,store), isCabAllowed);
				}
			}
		}
		return controller;
	}
	
	/**
	 * Always returns null; this factory never supplies a drawable.
	 */
	@Override
	public ViewControl createDrawable(ScreenHost host,ItemSelection selection,StreamFactory f2,
			BufferOps buffopts,RecordStore store,ObjectStore cache,boolean isCabAllowed){
		return null;
	}
	
}
