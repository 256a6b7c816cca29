/*
 * A scale view positioned at its owner's hint bounds.
 */
package unnamed;

import android.content.Context;

public class PointProvider extends ScaleView {
	public final ContentView owner;

	public PointProvider(ContentView owner, String name, Context context,
			AppContext2 RenderEngine) {
		super(name, context, RenderEngine);
		this.owner = owner;
	}

	@Override
	public int[] computeOffsets(int parentWidth, int parentHeight,RenderTarget d) {
		int[] pos = new int[] { owner.hintBounds.left, owner.hintBounds.top };
		return pos;
	}

}
