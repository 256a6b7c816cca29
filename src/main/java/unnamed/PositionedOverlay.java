/*
 * An overlay view whose offsets ignore the requested size and target. It always returns the
 * top-left corner of the host panel's header rectangle as {left, top}.
 */
package unnamed;

import android.content.Context;

public class PositionedOverlay extends ScaleView {

    public PositionedOverlay(WxgaGuidancePanel screenlayoutview, String s, Context context,
                             AppContext2 appcontext) {
        super(s, context, appcontext);
        host = screenlayoutview;
    }

    @Override
    public int[] computeOffsets(int i, int j, RenderTarget surfacewrapper) {
        int k = (host.headerRect).left;
        int l = (host.headerRect).top;
        int ai[] = {
                k, l
        };
        return ai;
    }

    public final WxgaGuidancePanel host;
}
