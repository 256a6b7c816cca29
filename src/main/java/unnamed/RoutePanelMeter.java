package unnamed;

import android.content.Context;

/**
 * Distance meter of a RoutePanel, placed at the top-left corner of the panel's arrow rectangle.
 */
public class RoutePanelMeter extends ScaleView {

	public final RoutePanel anchor;

	public RoutePanelMeter(RoutePanel anchor, String text, Context context, AppContext2 ctx) {
		super(text, context, ctx);
		this.anchor = anchor;
	}

	/**
	 * Read on every call, so the meter follows the panel's current layout.
	 */
	@Override
	public int[] computeOffsets(int width, int height, RenderTarget c) {
		return new int[] { anchor.arrowRect.left, anchor.arrowRect.top };
	}
}
