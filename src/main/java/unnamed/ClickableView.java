/*
 * Screen helper that keeps the navigation state it was built with as its public owner field.
 */
package unnamed;

public class ClickableView extends BaseScreenHelper {
	public NavigationState owner;

	public ClickableView(AppHost screenHost2, NavigationState contextMenu, InputEventHandler eventHandler) {
		super(contextMenu, screenHost2, eventHandler);
		this.owner = contextMenu;
	}

}
