package unnamed;

import java.util.Vector;

/**
 * The route navigator AppModuleFactory.createTask builds for one route event (the menus, the
 * start-up tasks, RouteController), which the caller pushes onto its stack. It pushes its browser
 * controller and opens the server-driven page for the event there (NavMenuScreen.onEvent); the
 * browser's result goes back to the caller under the index the caller gave (the third argument:
 * 1 for RouteController's destination group, 2 for DialogPresenter's). The server's page names are
 * not in the code: the kind goes as the page tag, and the event's place and texts as the page's
 * inputs, in order.
 */
public class NavigationScreen2 extends ViewStack implements RouteEventListener, MainScreen {
	// The navigator opened last (AppModuleFactory.getMainScreen).
	private static NavigationScreen2 current;

	// The screen the task reports to (DialogPresenter); no member of it is read.
	private final TaskHost taskHost;
	private final RecordStore store;
	private final EventHandler browser;

	public NavigationScreen2(TaskHost taskHost, ScreenHost2 host, RecordStore store, EventHandler browser) {
		super(host, null);
		this.taskHost = taskHost;
		this.store = store;
		this.browser = browser;
	}

	public void onRouteEvent(int kind, Surface ctx, int tick, ShapeSink src, Place bounds, String name, String value, int level) {
		open(kind, tick, src, bounds, new String[] { name, value });
	}

	public void onRouteEventText(int kind, Surface ctx, int tick, ShapeSink source, Place bounds,
			String direction, String summary, int level, String extraInfo) {
		open(kind, tick, source, bounds, new String[] { direction, summary, extraInfo });
	}

	public void onRouteEventDetail(int kind, Surface context, int tick, ShapeSink payload, Place source,
			String option, String text, int extraValue, EventHandler detail) {
		open(kind, tick, payload, source, new String[] { option, text });
	}

	public void onRouteEventFlag(int kind, Surface ctx, int tick, ShapeSink src, Place ref,
			String note, String path, int width, boolean flag) {
		open(kind, tick, src, ref, new String[] { note, path });
	}

	/** The browser's result: the browser leaves the stack and the caller gets it under its index. */
	public void showAlternatives(int event, int code, Vector items) {
		pop();
		if (this.parentListener != null)
			this.parentListener.showAlternatives(this.currentIndex, code, items);
	}

	/** The navigator opened last, or null before the first route event. */
	public static NavigationScreen2 getCurrent() {
		return current;
	}

	/** Closes the browser and leaves the caller's stack when this navigator is on top of it. */
	public void close(boolean forward) {
		clearHistory();
		if (this.parentListener instanceof ViewStack && ((ViewStack) this.parentListener).peek() == this)
			((ViewStack) this.parentListener).popAndNotify(forward, true);
	}

	private void open(int kind, int index, RouteView parent, Place place, String[] texts) {
		current = this;
		this.currentIndex = index;
		this.parentListener = parent;
		if (!(this.browser instanceof NavMenuScreen)) {
			this.browser.start();
			return;
		}
		Vector inputs = new Vector();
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
		push(this.browser);
		((NavMenuScreen) this.browser).onEvent(kind, this, String.valueOf(kind), params);
	}
}
