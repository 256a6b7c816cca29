package unnamed;

/**
 * Refreshes the single overlay given at construction whenever invalidated.
 */
public class MapOverlayRefreshTask implements Runnable {
    public final MapOverlayView2 overlay;
    
    public MapOverlayRefreshTask(MapOverlayView2 overlay) {
        this.overlay = overlay;
    }
    
    @Override
    public void run() {
        MapOverlayView2.refreshView(overlay);
    }
}
