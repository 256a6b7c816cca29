package unnamed;

/**
 * Makes the app's task queues (ResourceCache entries): a pool of worker threads per queue.
 */
public class ConnectionFactory {
	private static ConnectionFactory instance = new ConnectionFactory();

	public static ConnectionFactory getInstance() {
		return instance;
	}

	/** A queue of poolSize workers; the workers start with the queue's start(). */
	public ItemSelection create(int poolSize, boolean lifo, StatusListener callback, byte priority) {
		return new TaskPool(poolSize, lifo, callback, priority);
	}
}
