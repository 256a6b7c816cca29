package unnamed;

/**
 * The notice helper of the map module (MapNavigationModule): its notices, prompts and waiting
 * messages are all BaseScreenHelper's.
 */
public class NoticePresenter extends BaseScreenHelper {

	public NoticePresenter(AbstractScreenController owner, ScreenHost2 host, EventHandler3 listener) {
		super(owner, host, listener);
	}
}
