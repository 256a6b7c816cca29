package unnamed;

/**
 * Task the guidance screen posts when a list of routes arrives: unless a key on the list cancels
 * it first, it asks for the first route of the list after a while, as the screen does at once
 * while finishing.
 */
public class RouteStarter implements Playable {
	/** How long the list is offered before the first route is taken, in milliseconds. */
	private static final long WAIT = 10000L;
	private final NavigationScreen owner;
	private final Object lock = new Object();
	private boolean cancelled;

	public RouteStarter(NavigationScreen owner) {
		this.owner = owner;
	}

	@Override
	public void run(int workerIndex) {
		synchronized (lock) {
			if (!cancelled) {
				try {
					lock.wait(WAIT);
				} catch (InterruptedException e) {
				}
			}
		}
		if (!cancelled) {
			owner.onRouteFailed(0);
		}
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	/** Cancels the task and ends its wait, as for the other queued tasks. */
	@Override
	public void cancel() {
		synchronized (lock) {
			cancelled = true;
			lock.notify();
		}
	}
}
