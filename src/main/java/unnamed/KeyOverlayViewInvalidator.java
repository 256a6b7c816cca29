package unnamed;

/**
 * Invalidates the wrapped view when run.
 */
public class KeyOverlayViewInvalidator implements Runnable {
	public final KeyOverlayView view;

	/**
	 * Keeps the view so a later run() can invalidate it.
	 */
	public KeyOverlayViewInvalidator(KeyOverlayView view) {
		this.view = view;
	}

	/** Requests a redraw of the view. */
	@Override
	public void run() {
		view.invalidate();
	}
}
