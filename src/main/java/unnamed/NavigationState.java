package unnamed;

/**
 * The location check made before a job that needs a position: configure looks for the last
 * received fix (key 10030 of the location store) and, when there is none, restarts the location
 * tracker so one comes in; isReady tells whether a fix was there, and the job waits otherwise.
 */
public class NavigationState extends AbstractScreenController implements LayerOptions {
	private RecordStore store;
	private boolean ready;

	public NavigationState(AppHost host, RecordStore store) {
		super(host);
		this.store = store;
	}

	@Override
	public void configure(boolean showUi, int mode, RouteView listener) {
		this.currentIndex = mode;
		this.parentListener = listener;
		this.ready = this.store != null && this.store.get(new Integer(10030)) != null;
		if(!this.ready) {
			this.app.getLocationTracker().resume();
			// With the UI shown, the listener's progress view closes so the wait is visible.
			if(showUi && listener != null) {
				listener.refresh();
			}
		}
	}

	@Override
	public boolean isReady() {
		return this.ready;
	}
}
