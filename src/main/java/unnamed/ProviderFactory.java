package unnamed;

public class ProviderFactory extends RequestFactory {
	public static RequestFactory3 instance = null;
	public static Object lock = new Object();

	/**
	 * Created on first call. The second check inside the lock stops two threads from each creating
	 * an instance.
	 */
	public static RequestFactory3 getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new ProviderFactory();
				}
			}
		}
		return instance;
	}

	public SessionStore createSession(ResourceFactory2 provider, StatusListener listener, RecordStore store, Delegating delegate) {
		return new RecordSession(provider, listener, store, delegate);
	}

}
