package unnamed;

import android.graphics.Canvas;

public class RefreshAdapter implements Invalidatable {

	public final GameView owner;

	public RefreshAdapter(GameView owner) {
		this.owner = owner;
	}

	/**
	 * Draws into the shared cache bitmap under its lock, creating it on first use. Fills it with
	 * the still background when there is no animated request, else the animated one (BoardView's
	 * colours). The view is clipped
	 * to its own size. invalidate runs even if no bitmap exists.
	 */
	@Override
	public void run() {
		synchronized (OverlayView.getCacheLock()) {
			if (OverlayView.getCacheBitmap() == null) {
				OverlayView.createCacheBitmap(owner.controller);
			}
			if (OverlayView.getCacheBitmap() != null) {
				Canvas c = new Canvas(OverlayView.getCacheBitmap());
				RenderSink r = OverlayView.getRendererFactory(owner.controller).createRenderer(c);
				
				r.setColor(
						OverlayView.getConnection(owner.controller) == null
								|| !OverlayView.getConnection(owner.controller).isAnimated() ? OverlayView.getTheme(owner.controller).getGrid()
								.getMaxLevel() : OverlayView.getTheme(owner.controller)
								.getGrid().getDensity());

				r.fillRect(
						0,
						0,
						OverlayView.getCacheBitmap().getWidth(),
						OverlayView.getCacheBitmap().getHeight());
				r.pushClip(
						0,
						0,
						OverlayView.getViewWidth(owner.controller),
						OverlayView.getViewHeight(owner.controller));

				GameView.drawContentFor(owner, r);

				r.popClip();

			}
		}
		owner.invalidate();
	}

}
