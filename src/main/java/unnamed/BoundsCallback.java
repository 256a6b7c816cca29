package unnamed;

import android.graphics.Rect;

/**
 * Told when the edit field of a text input gains or loses focus (EditTextField.focusHandler),
 * with the focus direction and the previously focused rectangle.
 */
public interface BoundsCallback {
	void onBoundsChanged(boolean focused, int direction, Rect previouslyFocusedRect);
}
