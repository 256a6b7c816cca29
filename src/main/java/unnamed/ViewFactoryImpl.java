/*
 * Factory that creates ContentView rows with the Android Context given through setContext. It is
 * reached as a single, lazily created instance.
 */
package unnamed;

import android.content.Context;

public class ViewFactoryImpl extends SharedFactory {
    private static Object lock9 = new Object();
    private static volatile ConnectionSource instance;
    private Context context;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check under lock9 stops two threads from each creating one.
     */
    public static ConnectionSource getInstance() {
        if (instance == null) {
            synchronized (lock9) {
                if (instance == null) {
                    instance = new ViewFactoryImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public ValueCallback createRow(int resId, Progress view, AppContext2 ctx, Updatable cb) {
        // context stays null until setContext runs, so rows made before that receive a null
        // Context.
        return new ContentView(resId, view, context, ctx, cb);
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
        this.context = context;
    }
}
