package unnamed;

/**
 * Forwards invalidate to the wrapped view, which is fixed at construction.
 */
public class ViewInvalidator3 implements Invalidatable {
	
	public final RedrawableView view;
    
	public ViewInvalidator3(RedrawableView view) {
        this.view = view;
    }

    @Override
    public void invalidate() {
        view.invalidate();
    }

}
