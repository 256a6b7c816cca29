package unnamed;

/**
 * Forwards run to the wrapped view's invalidate.
 */
public class ViewRefresher2 implements Invalidatable {
    public final TouchLayout view;
    
    public ViewRefresher2(TouchLayout view) {
        this.view = view;
    }
    
    @Override
    public void run() {
        this.view.invalidate();
    }
}
