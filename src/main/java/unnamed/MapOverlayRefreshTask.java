/*
 * Runnable that, when run, refreshes the InfoPanelView given at construction through
 * InfoPanelView.refreshView.
 */
package unnamed;

public class MapOverlayRefreshTask implements Runnable {
    public final InfoPanelView overlay;
    
    public MapOverlayRefreshTask(InfoPanelView overlay) {
        this.overlay = overlay;
    }
    
    @Override
    public void run() {
        InfoPanelView.refreshView(overlay);
    }
}
