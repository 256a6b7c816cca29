/*
 * Lazily creates one shared factory with double-checked locking, and builds SettingsStore sessions
 * from a provider.
 */
package unnamed;

public class ProviderFactory extends RequestFactory {
	public static volatile SessionStoreFactory instance = null;
	public static Object lock = new Object();

	public static ProviderFactory getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new ProviderFactory();
				}
			}
		}
		return (ProviderFactory) instance;
	}

	public SettingsStore createSession(StreamFactory provider, StatusListener listener, RecordStore store, Delegating delegate) {
		// The provider must be a RecordFactory, or the cast throws ClassCastException.
		return new SettingsStore((RecordFactory) provider, listener, store, delegate);
	}

}
