package unnamed;

import java.util.Hashtable;

/**
 * Makes the app's task queues (ResourceCache entries): a pool of worker threads per queue, and
 * the schedulers that run timed values on a queue.
 */
public class ConnectionFactory implements NodeFactory {
	private static ConnectionFactory instance = new ConnectionFactory();
	private final Hashtable schedulers = new Hashtable();

	public static ConnectionFactory getInstance() {
		return instance;
	}

	/** A queue of poolSize workers; the workers start with the queue's start(). */
	@Override
	public ItemSelection createNode(int poolSize, boolean lifo, StatusListener callback, byte priority) {
		return new TaskPool(poolSize, lifo, callback, priority);
	}

	/** The scheduler of timed values running on the queue (one per queue: it holds a worker). */
	@Override
	public synchronized TimedValueScheduler createView(ItemSelection queue) {
		TimedValueScheduler scheduler = (TimedValueScheduler)this.schedulers.get(queue);
		if(scheduler == null) {
			scheduler = new TaskScheduler(queue);
			this.schedulers.put(queue, scheduler);
		}
		return scheduler;
	}
}
