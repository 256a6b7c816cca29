/*
 * A ScaleView that places itself by the badge of a ScreenLayoutView. computeOffsets ignores its
 * size limits and render target and returns that badge's left and top as an x, y pair.
 */
package unnamed;

import android.content.Context;

public class AnchoredTextField extends ScaleView {

    public final ScreenLayoutView scaleView;

    public AnchoredTextField(ScreenLayoutView screenView, String aCaption, Context context, AppContext2 factory) {
        super(aCaption, context, factory);
        this.scaleView = screenView;
    }

    @Override
	public int[] computeOffsets(int maxW, int maxH, RenderTarget g) {
		return new int[] {this.scaleView.badgeBounds.left,
				this.scaleView.badgeBounds.top
		};
	}

}
