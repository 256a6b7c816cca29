package unnamed;

import android.content.Context;

/**
 * Places its content at the owning panel's text bounds.
 */
public class SlotPainter extends ScaleView {
	/** Back-reference to the owning layout. */
	public final NaviInfoPanel layout;

	public SlotPainter(NaviInfoPanel layout, String text,
			Context context, AppContext2 appContext) {
		super(text, context, appContext);
		this.layout = layout;
	}

	/** Returns the top-left corner of the panel's text bounds. */
	@Override
	public int[] computeOffsets(int layoutWidth, int layoutHeight,
			RenderTarget icon) {
		// Ignores the size and icon; returns a new array each call, read from the panel's current
		// textBounds.
		return new int[] { layout.textBounds.left, layout.textBounds.top };
	}
}
