package unnamed;

import android.content.Context;

/**
 * Shared provider whose renderers are LocationRecorder objects built with the Android context given
 * to setContext.
 */
public class ManagerProvider extends AbstractProvider {
    private Context context;
    
    private static volatile SessionFactory instance = null;
    private static Object instanceLock = new Object();

    public static SessionFactory getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new ManagerProvider();
                }
            }
        }
        return instance;
    }

    @Override
    public RecordedSampleSource createSession(ItemSelection domain, BufferOps buffer, TimedValueScheduler selectionListener, SessionCallbacks sender, RangeController filter, StatusListener downloadMechanism, ItemObserver destination) {
        // Uses the context held at creation time; it is still null if setContext has not been
        // called.
        return new LocationRecorder(buffer, selectionListener, sender, filter, downloadMechanism, destination, this.context);
    }
	
    public void setContext(Context ctx,boolean forceCreate)
    {
    	this.context = ctx;
    	// Only a cached LocationRecorder is re-attached. forceCreate is passed through unchanged.
    	if(this.cached!=null && this.cached instanceof LocationRecorder)
    	{
    		((LocationRecorder)this.cached).attach(ctx, forceCreate);
    	}
    }
    

    /** Record 10012's number for this connector (ServiceLocator.getGpsSourceFactory). */
    public int getType() {
        return 1;
    }
}
