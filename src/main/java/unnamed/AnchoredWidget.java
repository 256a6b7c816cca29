/*
 * Reports the left and top of the anchor InfoPanel's menuRect as its offsets, ignoring the width,
 * height and render target it is given.
 */
package unnamed;

import android.content.Context;

public class AnchoredWidget extends ScaleView {

	public final InfoPanel anchor;
	
	public AnchoredWidget(InfoPanel anchor, String text, Context context, AppContext2 ctx) {
		super(text, context, ctx);
		this.anchor = anchor;
	}

	@Override
	public int[] computeOffsets(int width, int height, RenderTarget c) {
		return new int[] {
			anchor.menuRect.left, anchor.menuRect.top
			
		};
	}

}
