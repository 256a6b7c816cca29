package unnamed;

/**
 * The server's main menu (menu command 1103, ActionTask 3): a flow on the module's stack whose
 * pages are the browser controller's server pages. The menu's own page format is not in the code;
 * the browser controller reads the pages.
 */
public class MainMenuListener extends ViewStack {
	private final EventHandler browser;

	// The store (CacheManager view 0) is not read here: the pages come from the browser controller.
	public MainMenuListener(ScreenHost2 host, RecordStore store, EventHandler browser) {
		super(host, null);
		this.browser = browser;
	}

	/**
	 * Opens the menu as screen index of parent, on the given screen stack and in the given mode,
	 * and starts the browser controller on the server's pages.
	 */
	public void startMenu(int index, SlotHolder screens, int mode, RouteView parent) {
		this.currentIndex = index;
		this.totalCount = mode;
		this.parentListener = parent;
		if (screens != null) {
			this.history = screens;
			this.Notifier = screens;
		}
		this.browser.start();
	}
}
