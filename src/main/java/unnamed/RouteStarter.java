package unnamed;

/**
 * Task the guidance screen posts when a list of routes arrives: unless cancelled first, it asks
 * for the first route of the list, as the screen does at once while finishing.
 */
public class RouteStarter implements Playable {
	private final NavigationScreen owner;
	private boolean cancelled;

	public RouteStarter(NavigationScreen owner) {
		this.owner = owner;
	}

	@Override
	public void setLevel(int retry) {
		if (!cancelled) {
			owner.onRouteFailed(0);
		}
	}

	@Override
	public boolean isActive() {
		return cancelled;
	}

	/** Cancels the task, as for the other queued tasks. */
	@Override
	public void start() {
		cancelled = true;
	}
}
