package unnamed;

import java.util.Vector;

/**
 * The server's main menu (menu command 1103, ActionTask 3): a flow on the module's stack that
 * pushes the browser controller and opens the server's first page in it (the browser asks the
 * server for it, see ScriptPageViewer.requestPage). The browser's result goes back to the parent
 * under the menu's index.
 */
public class MainMenuListener extends ViewStack {
	private final EventHandler browser;

	// The store (CacheManager view 0) is not read here: the pages come from the browser controller.
	public MainMenuListener(AppHost host, RecordStore store, EventHandler browser) {
		super(host, null);
		this.browser = browser;
	}

	/**
	 * Opens the menu as screen index of parent, on the given screen stack and in the given mode:
	 * the browser opens the server's first page (no page name).
	 */
	public void startMenu(int index, SlotHolder screens, int mode, RouteView parent) {
		this.currentIndex = index;
		this.totalCount = mode;
		this.parentListener = parent;
		if (screens != null) {
			this.history = screens;
			this.Notifier = screens;
		}
		if (!(this.browser instanceof NavMenuScreen)) {
			this.browser.start();
			return;
		}
		push(this.browser);
		((NavMenuScreen) this.browser).onEvent(index, this, null, null);
	}

	/** The browser's result: the browser leaves the stack and the parent gets it under the menu's index. */
	public void showAlternatives(int event, int code, Vector items) {
		pop();
		if (this.parentListener != null)
			this.parentListener.showAlternatives(this.currentIndex, code, items);
	}
}
