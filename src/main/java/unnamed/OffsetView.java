package unnamed;

import android.content.Context;

/**
 * ScaleView that positions itself at the top-left corner of the anchor's sign rectangle.
 */
public class OffsetView extends ScaleView {

	/**
	 * Read on every computeOffsets call, so offsets follow later changes to its signRect; the
	 * height, width and target arguments are ignored.
	 */
	public final GuidancePanel anchor;
	
	/**
	 * Constructor takes the GuidancePanel object and context and AppContext2 providers
	 */
	public OffsetView(GuidancePanel object, String text,
			Context context, AppContext2 parent) {
		super(text, context, parent);
		anchor = object;
	}

	/* (non-Javadoc)
	 * @see unnamed.ScaleView#computeOffsets(int, int, unnamed.RenderTarget)
	 */
	@Override
	public int[] computeOffsets(int height,int width,RenderTarget target)
	{
		// top left corner of the anchor's sign rectangle
		return new int[] {anchor.signRect.left,anchor.signRect.top};					
	}
}
