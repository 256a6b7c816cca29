package unnamed;

/**
 * The notice helper of the map module (MapNavigationModule): its notices, prompts and waiting
 * messages are all BaseScreenHelper's.
 */
public class NoticePresenter extends BaseScreenHelper {

	public NoticePresenter(AbstractScreenController owner, AppHost host, InputEventHandler listener) {
		super(owner, host, listener);
	}

	/** Command 1015: opens the options panel with the screen's menu, as the soft key bar does
	 * (MenuKeyHandler's key 66677752 opens it without an event). */
	public void showOptions() {
		ContextMenuHandler.getInstance().onKeyUp(null, 66677752, null);
	}
}
