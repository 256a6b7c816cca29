package unnamed;

/**
 * The route navigator AppModuleFactory.createTask builds for one route event (the menus, the
 * start-up tasks, RouteController): it pushes its browser controller onto the caller's stack and
 * opens the server-driven page for the event there; the browser reports its result to the caller
 * under the event's kind (NavMenuScreen.onEvent). The server's page names are not in the code:
 * the kind goes as the page tag, and the event's place and texts as the page's inputs, in order.
 */
public class NavigationScreen2 implements RouteEventListener {
	// The screen the task reports to (DialogPresenter); no member of it is read.
	private final TaskHost taskHost;
	private final ScreenHost2 host;
	private final RecordStore store;
	private final EventHandler browser;

	public NavigationScreen2(TaskHost taskHost, ScreenHost2 host, RecordStore store, EventHandler browser) {
		this.taskHost = taskHost;
		this.host = host;
		this.store = store;
		this.browser = browser;
	}

	public void onRouteEvent(int kind, Surface ctx, int tick, ShapeSink src, Place bounds, String name, String value, int level) {
		open(kind, src, bounds, new String[] { name, value });
	}

	public void onRouteEventText(int kind, Surface ctx, int tick, ShapeSink source, Place bounds,
			String direction, String summary, int level, String extraInfo) {
		open(kind, source, bounds, new String[] { direction, summary, extraInfo });
	}

	public void onRouteEventDetail(int kind, Surface context, int tick, ShapeSink payload, Place source,
			String option, String text, int extraValue, EventHandler detail) {
		open(kind, payload, source, new String[] { option, text });
	}

	public void onRouteEventFlag(int kind, Surface ctx, int tick, ShapeSink src, Place ref,
			String note, String path, int width, boolean flag) {
		open(kind, src, ref, new String[] { note, path });
	}

	private void open(int kind, RouteView parent, Place place, String[] texts) {
		if (parent instanceof ViewStack)
			((ViewStack) parent).push(this.browser);
		if (!(this.browser instanceof NavMenuScreen)) {
			this.browser.start();
			return;
		}
		java.util.Vector inputs = new java.util.Vector();
		if (place != null) {
			ResultEntry entry = new ResultEntry();
			entry.node = this.host.getStreamFactory().create();
			place.setProperties(entry.node);
			inputs.addElement(entry);
		}
		for (int i = 0; i < texts.length; i++) {
			if (texts[i] != null) {
				ResultEntry entry = new ResultEntry();
				entry.name = texts[i];
				inputs.addElement(entry);
			}
		}
		ResultEntry[] params = new ResultEntry[inputs.size()];
		inputs.copyInto(params);
		((NavMenuScreen) this.browser).onEvent(kind, parent, String.valueOf(kind), params);
	}
}
