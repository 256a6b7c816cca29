/*
 * Reports the left and top of the anchor panel's scrollRect as its offsets, ignoring the width,
 * height and render target it is given.
 */
package unnamed;

import android.content.Context;

public class OffsetWidget extends ScaleView {

	public final FwvgaGuidancePanel anchor;
	
	public OffsetWidget(FwvgaGuidancePanel anchor, String text, Context context, AppContext2 ctx) {
		super(text, context, ctx);
		this.anchor = anchor;
	}

	@Override
	public int[] computeOffsets(int width, int height, RenderTarget c) {
		return new int[] {
			anchor.scrollRect.left, anchor.scrollRect.top
		};
	}

}
