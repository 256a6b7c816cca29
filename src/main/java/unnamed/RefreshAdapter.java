package unnamed;

import android.graphics.Canvas;

public class RefreshAdapter implements Invalidatable {

	public final GameView owner;

	public RefreshAdapter(GameView owner) {
		this.owner = owner;
	}

	/**
	 * Draws into the shared cache bitmap under its lock, creating it on first use. Fills it with
	 * the idle color when there is no open connection, else the active color. The view is clipped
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
								|| OverlayView.getConnection(owner.controller).isClosed() ? OverlayView.getTheme(owner.controller).getPalette()
								.getIdleColor() : OverlayView.getTheme(owner.controller)
								.getPalette().getActiveColor());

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
