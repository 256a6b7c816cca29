/*
 * An Action that dismisses the host's popup if it is showing and then clears the reference, so a
 * second run does nothing.
 */
package unnamed;

import android.widget.PopupWindow;

public class PopupDismisser implements Action {

	public final PopupBubble host;

	public PopupDismisser(PopupBubble popupBubble) {
		host = popupBubble;
	}

	@Override
	public void run() {
		if (PopupBubble.getPopupWindow(host) != null && PopupBubble.getPopupWindow(host).isShowing()) {
			PopupBubble.getPopupWindow(host).dismiss();
			PopupBubble.setPopupWindow(host, (PopupWindow) null);
		}
	}

}
