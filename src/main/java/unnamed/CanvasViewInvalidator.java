package unnamed;

/**
 * Adapts a CanvasView to Invalidatable by forwarding to its invalidate().
 */
public class CanvasViewInvalidator implements Invalidatable {

	public final CanvasView view;

	public CanvasViewInvalidator(CanvasView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.invalidate();
	}

}
