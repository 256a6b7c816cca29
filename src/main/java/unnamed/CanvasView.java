package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * The fixed-size Android view of a ScreenCanvas: the overlay's screen controller draws into
 * it, under the overlay's lock, through a sink made by the overlay's factory.
 */
public class CanvasView extends View {
	public final ScreenCanvas overlay;
	private final int width;
	private final int height;

	public CanvasView(ScreenCanvas overlay, int width, int height, Context context) {
		super(context);
		this.overlay = overlay;
		this.width = width;
		this.height = height;
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
	}

	/** Redraws the view; the invalidation is posted to the UI thread when possible. */
	public void reset() {
		try {
			UiTaskRunner.getInstance().post(new CanvasViewInvalidator(this));
		} catch (Throwable t) {
			this.postInvalidate();
		}
	}

	@Override
	public void onMeasure(int widthSpec, int heightSpec) {
		this.setMeasuredDimension(this.width, this.height);
	}

	@Override
	public void onDraw(Canvas canvas) {
		synchronized (ScreenCanvas.getLock(this.overlay)) {
			RenderSink sink = ScreenCanvas.getModel(this.overlay).createSink(null);
			sink.setCanvas(canvas);
			ScreenCanvas.getController(this.overlay).draw(sink);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches inside the controller's area go to the shared menu key handler as for other
		// component views.
		if (ScreenCanvas.getController(this.overlay).isInside((int) event.getX(), (int) event.getY())
				&& MenuKeyHandler.getInstance().onTouch(this.overlay, event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}
}
