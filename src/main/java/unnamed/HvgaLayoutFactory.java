package unnamed;

import android.content.Context;

/**
 * Layout factory for 480x320 screens: its rows are MapOverlayPanels.
 */
public class HvgaLayoutFactory extends SharedFactory {
    private static volatile ConnectionSource instance;
    private static Object lock = new Object();
    private Context context;

    public static ConnectionSource getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new HvgaLayoutFactory();
                }
            }
        }
        return instance;
    }

    @Override // unnamed.SharedFactory
    public ValueCallback createRow(int style, Progress host, AppContext2 events, Updatable link) {
        return new MapOverlayPanel(style, host, this.context, events, link);
    }

    @Override // unnamed.SharedFactory
    public void setContext(Context context) {
        super.setContext(context);
        this.context = context;
    }
}
