package unnamed;

import android.content.Context;

/**
 * Layout factory for 320x240 screens: its rows are NavInfoPanels.
 */
public class CompactViewFactory extends SharedFactory {
    private static volatile ConnectionSource instance;
    private static Object lock = new Object();
    private Context context;

    public static ConnectionSource getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new CompactViewFactory();
                }
            }
        }
        return instance;
    }

    @Override // unnamed.SharedFactory
    public ValueCallback createRow(int style, Progress host, AppContext2 events, Updatable link) {
        return new NavInfoPanel(style, host, this.context, events, link);
    }

    @Override // unnamed.SharedFactory
    public void setContext(Context context) {
        super.setContext(context);
        this.context = context;
    }
}
