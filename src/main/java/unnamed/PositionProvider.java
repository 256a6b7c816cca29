package unnamed;

import android.content.Context;

/**
 * Positions its image at the top-left corner of the anchor view's badge rectangle.
 */
public class PositionProvider extends ScaleView {

	public final RouteInfoView anchor;

	public PositionProvider(RouteInfoView dialog, String id, Context context, AppContext2 factory) {
		super(id, context, factory);
		anchor = dialog;
	}

	/**
	 * Ignores the size and image and reads the anchor's badge rectangle on every call, so it
	 * follows the rectangle's current position.
	 */
	public int[] computeOffsets(int width, int height, RenderTarget image) {
		return new int[] { anchor.badgeRect.left, anchor.badgeRect.top };
	}

}
