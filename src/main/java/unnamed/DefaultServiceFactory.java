package unnamed;

/**
 * Factory that supplies the concrete implementations behind RouteStateFactory, one shared instance
 * per process.
 */
public class DefaultServiceFactory implements RouteStateFactory
{
	private static Object lock=new Object();
	
	private static volatile RouteStateFactory instance;
	
	/**
	 * Created on first call. The second check under the lock stops two concurrent first calls from
	 * each building an instance.
	 */
	public static RouteStateFactory getInstance()
	{
		if(instance==null)
		{
			synchronized(lock)
			{
				if(instance==null)
				{
					instance=new DefaultServiceFactory();
				}
			}
		}
		
		return instance;
	}
	
	@Override
	public MapViewState parseRoute(final byte[] bytes,final BufferOps rect)
	{
		return TrackPath.fromBytes(bytes,rect);
	}
	
	@Override
	public DisplayController createRoute(SessionContext Services,ServerHost applicationController,
			ObjectStore caches,ItemSelection invoker)
	{
		return new TrackLoader(Services,applicationController,caches,invoker);
	}
	
	@Override
	public MapViewState createMapViewState()
	{
		return new SegmentSchedule();
	}
	
	@Override
	public PreferenceStore createPreferenceStore()
	{
		return new PreferenceStore();
	}
	
	/**
	 * Get the impl of {@link AddressFormListener}.
	 * @return an instance of {@link AddressFormListener}.
	 */
	@Override
	public AddressFormListener createAddressFormListener()
	{
		return new ParamSet();
	}
}
