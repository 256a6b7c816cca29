/*
 * Lazily creates one shared factory and builds FwvgaGuidancePanel rows with the Android context it
 * was last given. getInstance uses double-checked locking on a volatile field, so concurrent first
 * calls still create a single instance. setContext must run before createRow, or rows get a null
 * context.
 */
package unnamed;

import android.content.Context;

public class ContextWidgetFactory extends SharedFactory
{
    private static volatile ConnectionSource instance = null;
    private static Object instanceLock = new Object();
    private Context context;

    public ContextWidgetFactory()
    {
        super();
    }

    public static ConnectionSource getInstance()
    {
        if(ContextWidgetFactory.instance == null) {
            synchronized(ContextWidgetFactory.instanceLock) {
                if(ContextWidgetFactory.instance == null) {
                    ContextWidgetFactory.instance = new ContextWidgetFactory();
                }
            }
        }

        return ContextWidgetFactory.instance;
    }

    @Override
    public ValueCallback createRow(int id, Progress progress, AppContext2 appContext, Updatable updatable)
    {
        return new FwvgaGuidancePanel(id, progress, this.context, appContext, updatable);
    }

    @Override
    public void setContext(Context context)
    {
        super.setContext(context);
        this.context = context;
    }
}
