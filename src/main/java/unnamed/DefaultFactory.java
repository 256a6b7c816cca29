/*
 * Builds the app's service objects, creating a new one on every call and passing on the shared
 * context where the object needs one. One shared factory comes from getInstance. The context is
 * stored by setContext, or by the first createSessionCallbacks call if none is set yet. Until one
 * of these runs, createStateListener and createProgress hand their objects a null context.
 * setContext returns the factory itself, so it can be chained onto getInstance.
 */
package unnamed;

import android.content.Context;

public class DefaultFactory
implements ServiceFactory2 {
    public Context context;
    public static ServiceFactory2 instance = null;
    public static Object lock = new Object();
    public DefaultFactory() {
    }

    public ServiceFactory2 setContext(Context context) {
        this.context = context;
        return this;
    }

    @Override
    public Reporter2 createReporter(TileProvider tileProvider, RecordStore recordStore) {
        return new NullReporter(tileProvider, recordStore);
    }

    @Override
    public StateListener createStateListener(TileProvider tileProvider, int n) {
        return new WakeLockScreen(tileProvider, n, this.context);
    }

    @Override
    public Progress createProgress(TileProvider tileProvider) {
        return new AudioRouteController(tileProvider, this.context);
    }

    @Override
    public SessionCallbacks createSessionCallbacks(Object object) {
        // An existing context wins. The argument is cast only when none is set, so an object that
        // is not a Context then throws ClassCastException.
        if (this.context == null) {
            this.context = (Context)object;
        }
        return new PhoneServices(this.context);
    }

    @Override
    public RangeController createRangeController() {
        return new MaxLimits();
    }

    public static ServiceFactory2 getInstance() {
        // Double-checked creation on lock. The outer test skips locking once the instance exists,
        // and the inner test stops two threads that both saw null from each building one.
        if (instance == null) {
            Object object = lock;
            synchronized (object) {
                if (instance == null) {
                    instance = new DefaultFactory();
                }
            }
        }
        return instance;
    }
}
