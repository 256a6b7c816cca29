package unnamed;

/**
 * Refreshes the single overlay given at construction whenever invalidated.
 */
public class MapOverlayRefreshTask implements Invalidatable {
    public final MapOverlayView2 overlay;
    
    public MapOverlayRefreshTask(MapOverlayView2 overlay) {
        this.overlay = overlay;
    }
    
    @Override
    public void invalidate() {
        MapOverlayView2.refreshView(overlay);
    }
}
