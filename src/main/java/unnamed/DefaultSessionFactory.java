/*
 * Lazily created singleton ItemFactory whose create builds a RemoteConfig over the given store;
 * the factory argument must be a RecordFactory, or the cast throws.
 */
package unnamed;

public class DefaultSessionFactory implements ItemFactory {
	private static volatile DefaultSessionFactory instance;
	private static Object lock = new Object();

	private DefaultSessionFactory() {
	}

	public static DefaultSessionFactory getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new DefaultSessionFactory();
				}
			}
		}
		return instance;
	}

	@Override
	public ScrollState create(RecordStore store, StreamFactory factory) {
		return new RemoteConfig(store, (RecordFactory) factory);
	}

}
