package unnamed;

/**
 * Forwards invalidate to the wrapped view, which is fixed at construction.
 */
public class SubMenuViewInvalidator implements Invalidatable {
	
	public final SubMenuView view;
    
	public SubMenuViewInvalidator(SubMenuView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.invalidate();
    }

}
