package unnamed;

import android.content.Context;
import android.widget.AbsoluteLayout;

/**
 * The view group of a MapView: children keep the absolute positions their components are given,
 * so overlay buttons stay where the map view scaled them to.
 */
@SuppressWarnings("deprecation")
public class ViewSlotContainer extends AbsoluteLayout {
	public final MapView slot;

	public ViewSlotContainer(MapView slot, Context context) {
		super(context);
		this.slot = slot;
	}
}
