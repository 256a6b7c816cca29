package unnamed;

import android.content.Context;

/**
 * Singleton factory that creates {@link ScreenLayoutView} instances.
 */
public class WvgaLayoutFactory
		extends SharedFactory {
	private static Object lock13 = new Object();
	private static volatile ConnectionSource instance;
	private Context context;

	/**
	 * The instance is created once, inside lock13, on first use.
	 */
	public static ConnectionSource getInstance() {
		if (instance == null) {
			synchronized (lock13) {
				if (instance == null) {
					instance = new WvgaLayoutFactory();
				}
			}
		}
		return instance;
	}

	@Override
	public ValueCallback createRow(int screenId, Progress p,
			AppContext2 appContext,
			Updatable callback) {
		// Passes the context given to setContext; it is null until that has been called.
		return new ScreenLayoutView(screenId, p, context,
				appContext, callback);
	}

	@Override
	public void setContext(Context context) {
		super.setContext(context);
		this.context = context;
	}
}
