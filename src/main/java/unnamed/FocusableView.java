package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;

/**
 * Image view that takes key focus even in touch mode and turns a center or Enter key-up into the
 * owner's activation.
 */
public class FocusableView extends ImageBitmapView {
	
	public final MapPopupView owner;
	private float scale;
	
	public FocusableView(MapPopupView owner, Context context) {
		super(owner, context);
		scale = 1.0F;
		this.owner = owner;
		// Here we will set the focusable attribute explicitly to true.
		setFocusable(true);
		setFocusableInTouchMode(true);
		setClickable(false);
	}

	/*(non-Javadoc)
	 * @see android.view.View#onFocusChanged(boolean, int, android.graphics.Rect)
	 */
	@Override
	public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if (owner.getRootOwner() != null)
		{
			// Runs on both gaining and losing focus; the cursor is posted only when the active
			// item is a FormScreen.
			TextCursor textcursor = MapPopupView.getAppContext(owner).createEvent(4, 1, 1, null);
			textcursor.setTarget(this);
			if (owner.getRootOwner() instanceof FormScreen)
			{
				textcursor.setSource((FormScreen)owner.getRootOwner());
				((FormScreen)owner.getRootOwner()).post(textcursor);
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.view.KeyEvent.Callback#onKeyUp(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
		{
			// Returning true here keeps center and Enter from reaching super.
			MapPopupView.getListener(owner).onClick();
			return true;
		} else
		{
			return super.onKeyUp(keyCode, event);
		}
	}
}
