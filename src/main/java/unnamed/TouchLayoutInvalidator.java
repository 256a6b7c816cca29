package unnamed;

/**
 * Forwards run to the wrapped view's invalidate.
 */
public class TouchLayoutInvalidator implements Invalidatable {
    public final TouchLayout view;
    
    public TouchLayoutInvalidator(TouchLayout view) {
        this.view = view;
    }
    
    @Override
    public void run() {
        this.view.invalidate();
    }
}
