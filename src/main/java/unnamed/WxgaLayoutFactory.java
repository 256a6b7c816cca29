package unnamed;

import android.content.Context;

public class WxgaLayoutFactory extends SharedFactory {
    private static volatile ConnectionSource instance;
    private static Object lock6 = new Object();
    private Context context;

    /**
     * Creates one shared instance on first use. The lock is taken only while the instance is null,
     * and the second check keeps racing threads from each creating one.
     */
    public static ConnectionSource getInstance() {
        if (instance == null) {
            synchronized (lock6) {
                if (instance == null) {
                    instance = new WxgaLayoutFactory();
                }
            }
        }
        return instance;
    }

    @Override // unnamed.SharedFactory
    public ValueCallback createRow(int style, Progress host, AppContext2 events, Updatable link) {
        return new WxgaGuidancePanel(style, host, this.context, events, link);
    }

    @Override // unnamed.SharedFactory
    public void setContext(Context context2) {
        super.setContext(context2);
        this.context = context2;
    }
}
