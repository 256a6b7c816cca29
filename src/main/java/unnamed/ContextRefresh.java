package unnamed;

public class ContextRefresh implements Invalidatable {
    public final SoftKeyBar host;

    public ContextRefresh(SoftKeyBar host) {
        this.host = host;
    }

    /**
     * host.getView() must be an ImageBitmapView, or the cast throws ClassCastException.
     */
    @Override
    public void refreshCurrent() {
        ((ImageBitmapView)host.getView()).reset();
    }
    
}
