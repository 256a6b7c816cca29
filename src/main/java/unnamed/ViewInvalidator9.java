package unnamed;

/**
 * Adapts a CanvasView to Invalidatable by forwarding to its invalidate().
 */
public class ViewInvalidator9 implements Invalidatable {

	public final CanvasView view;

	public ViewInvalidator9(CanvasView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.invalidate();
	}

}
