/*
 * Gives out one shared LatencyTrackerFactory, created lazily under a static lock. Its create
 * method builds a single LatencyTracker on the first call and returns that same object on every
 * later call, ignoring the arguments passed after the first.
 */
package unnamed;

public class FactoryHolder implements LatencyTrackerFactory {

	/**
	 * Checked once without the lock and again inside it, so only the first caller constructs the
	 * instance.
	 */
	private static volatile LatencyTrackerFactory instance = null;
	private static Object lock = new Object();
	private ValueSlots factory;
	private Object obj = new Object();
	
	public static LatencyTrackerFactory getInstance(){
		if(instance == null){
			synchronized (lock) {
				if(instance == null){
					instance = new FactoryHolder();
				}
			}
		}
		return instance;
	}
	
	@Override
	public ValueSlots create(BlockEncoder aRes, ServerHost aPreference,
			StreamFactory aTextureFactory, RecordedSampleSource callback,
			TimedValueScheduler aListener) {
		if(factory == null){
			synchronized (obj) {
				if(factory  == null){
					factory = new LatencyTracker(aRes, aPreference, aTextureFactory, callback, aListener);
				}
			}
		}
		return factory;
	}

}
