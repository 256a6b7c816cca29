package unnamed;

/**
 * Forwards invalidate to the wrapped view, which is fixed at construction.
 */
public class ViewInvalidator3 implements Invalidatable {
	
	public final SubMenuView view;
    
	public ViewInvalidator3(SubMenuView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.invalidate();
    }

}
