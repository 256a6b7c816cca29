package unnamed;

import android.content.Context;

// concrete implementation of a SharedFactory, providing content views
public class ViewFactoryHolder extends SharedFactory {
    private static volatile ConnectionSource instance;
    private static Object lock5 = new Object();
    private Context context;

    /**
     * the second check inside the lock keeps two racing first callers from creating two instances
     */
    public static ConnectionSource getInstance() {
        if (instance == null) {
            synchronized (lock5) {
                if (instance == null) {
                    instance = new ViewFactoryHolder();
                }
            }
        }

        return instance;
    }

    @Override
    public ValueCallback createRow(int metrics, Progress container, AppContext2 mediator, Updatable main) {
        // passes the context stored by setContext, which stays null until that has been called
        return new GuidancePanel(metrics, container, context, mediator, main);
    }

    @Override
    public void setContext(Context context) {
        // the superclass gets the context too, and the local copy is what createRow hands to new
        // panels
        super.setContext(context);
        this.context = context;
    }
}
