package unnamed;

import android.app.Dialog;

/**
 * Dismisses a DialogScreen's dialog on the UI thread (queued by DialogScreen.dismiss), then
 * marks the screen hidden and releases the parent overlay and the media owner.
 */
public class DialogDismissTask implements Runnable {
	public final DialogScreen screen;
	public final Dialog dialog;

	public DialogDismissTask(DialogScreen screen, Dialog dialog) {
		this.screen = screen;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		this.dialog.dismiss();
		DialogScreen.dismissed(this.screen);
	}
}
