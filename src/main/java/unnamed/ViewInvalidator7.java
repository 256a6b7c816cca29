package unnamed;

/**
 * Deferred task that invalidates the held menu item view when run.
 */
public class ViewInvalidator7
implements Runnable {
    public final MenuItemView view;

    public ViewInvalidator7(MenuItemView menuItemView) {
        this.view = menuItemView;
    }

    @Override
    public void run() {
        this.view.invalidate();
    }
}
