package unnamed;

import android.content.Context;

/**
 * Distance meter of an OverlayPanel, placed at the top-left corner of the panel's label rectangle.
 */
public class ViewportOffsetProvider extends ScaleView {

	public final OverlayPanel panel;

	public ViewportOffsetProvider(OverlayPanel panel, String text, Context context, AppContext2 ctx) {
		super(text, context, ctx);
		this.panel = panel;
	}

	/**
	 * Read on every call, so the meter follows the panel's current layout.
	 */
	@Override
	public int[] computeOffsets(int width, int height, RenderTarget c) {
		return new int[] { panel.labelRect.left, panel.labelRect.top };
	}
}
