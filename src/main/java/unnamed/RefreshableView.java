package unnamed;

import android.view.View;

/**
 * An Android view that shows a screen's content: a Snapshotter that can also be refreshed,
 * i.e. bound to its screen again and sized anew.
 */
public interface RefreshableView extends Snapshotter {
	/** Views that keep no binding of their own are laid out again. */
	default void refresh() {
		if (this instanceof View) {
			((View) this).requestLayout();
		}
	}
}
