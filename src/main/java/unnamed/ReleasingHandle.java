/*
 * Runnable whose run passes the MapOverlayView given at construction to MapOverlayView.refresh.
 */
package unnamed;

public class ReleasingHandle implements Runnable {
	public final MapOverlayView resource;

	public ReleasingHandle(MapOverlayView surfaceviewmatrixtransformer) {
		resource = surfaceviewmatrixtransformer;
	}

	@Override
	public void run() {
		MapOverlayView.refresh(resource);
	}
}
