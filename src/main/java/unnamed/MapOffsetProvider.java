/*
 * A scale view whose offsets always come from the owning overlay panel's button rectangle, not
 * from the coordinates it is given.
 */
package unnamed;

import android.content.Context;

public class MapOffsetProvider extends ScaleView {
    public final MapOverlayPanel parent;

    public MapOffsetProvider(MapOverlayPanel interfaceOffsets, String str, Context context, AppContext2 appContext) {
        super(str, context, appContext);
        this.parent = interfaceOffsets;
    }

    @Override
    public int[] computeOffsets(int x, int y, RenderTarget viewport) {
        // x, y and viewport are ignored; the result is {left, top} of the button rectangle.
        return new int[]{this.parent.buttonRect.left, this.parent.buttonRect.top};
    }
}
