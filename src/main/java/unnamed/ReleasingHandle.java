package unnamed;

public class ReleasingHandle implements Invalidatable {
	public final MapOverlayView resource;

	public ReleasingHandle(MapOverlayView surfaceviewmatrixtransformer) {
		resource = surfaceviewmatrixtransformer;
	}

	@Override
	public void release() {
		MapOverlayView.refresh(resource);
	}
}
