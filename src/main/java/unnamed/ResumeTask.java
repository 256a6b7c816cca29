package unnamed;

/**
 * Shows a DialogScreen's dialog on the UI thread (queued by DialogScreen.show).
 */
public class ResumeTask implements Runnable {
	public final DialogScreen screen;

	public ResumeTask(DialogScreen screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		DialogScreen.showNow(this.screen);
	}
}
