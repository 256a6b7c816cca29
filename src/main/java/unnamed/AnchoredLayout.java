package unnamed;

import android.content.Context;

/**
 * Layouts a view element anchored to the view bounds.
 * This layout places the element in the navigation info panel bounds
 *
 */
public class AnchoredLayout extends ScaleView {


	public final NavInfoPanel panel;

	public AnchoredLayout(NavInfoPanel aNavigationPanel,String anId,final Context aContext,
			final AppContext2 aFactory) {
		super(anId, aContext, aFactory);
		this.panel = aNavigationPanel;
	}

	@Override
	public int[] computeOffsets(int aWidth, int aHeight,
			RenderTarget anImage) {
		int[] offsets = new int[]{panel.roadBounds.left,panel.roadBounds.top};
		return offsets;
	}
}
