package unnamed;

/**
 * Deferred task that invalidates the held menu item view when run.
 */
public class MenuItemViewInvalidator
implements Runnable {
    public final MenuItemView view;

    public MenuItemViewInvalidator(MenuItemView menuItemView) {
        this.view = menuItemView;
    }

    @Override
    public void run() {
        this.view.invalidate();
    }
}
