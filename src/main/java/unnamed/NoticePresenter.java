package unnamed;

/**
 * Notices, prompts and waiting messages of the map module (MapNavigationModule); the plain
 * notices are BaseScreenHelper's, the waiting messages carry a cancel entry for the module.
 */
public class NoticePresenter extends BaseScreenHelper {

	public NoticePresenter(AbstractScreenController owner, ScreenHost2 host, EventHandler3 listener) {
		super(owner, host, listener);
	}

	/** Shows text as a waiting message whose cancel entry (string 2) has the given id. */
	public void showProgress(String text, int cancelId, RouteView source, EventHandler3 listener) {
		MenuEntry cancel = resources.getCalloutLayer().createButton(cancelId, resources.getLeftPanel().getString(2), 3, 0);
		context.showWaiting(text, -1, cancel, source);
	}

	/** A waiting message with string textId; a cancelId of -1 gives an entry that cancels nothing. */
	public void showLoading(int cancelId, int unused, int textId, RouteView source, EventHandler3 listener) {
		showProgress(resources.getLeftPanel().getString(textId), cancelId, source, listener);
	}
}
