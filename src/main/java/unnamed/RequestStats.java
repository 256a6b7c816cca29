package unnamed;

/**
 * The request statistics observer the server connection gets while statistics are on
 * (ServerManager.getSessionService): FetchTask reports each request once when it is sent
 * (update, with its priority) and again when it is done (start); isRunning tells whether another
 * request is still in flight, so a queue wait is logged only for a request that had none ahead.
 */
public class RequestStats implements Observer {
	private int inFlight;

	@Override
	public synchronized void update(int priority) {
		inFlight++;
	}

	@Override
	public synchronized void start() {
		if (inFlight > 0) inFlight--;
	}

	@Override
	public synchronized boolean isRunning() {
		return inFlight > 0;
	}
}
