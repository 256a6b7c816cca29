package unnamed;

/**
 * Passes run through to the view of the MapPanel given at construction.
 */
public class InvalidateHandler implements Invalidatable {
 
    public final MapPanel host;
 
    public InvalidateHandler(MapPanel host) {
        this.host = host;
    }
 
    @Override
    public void run() {
        host.getView().invalidate();
    }
 
}
