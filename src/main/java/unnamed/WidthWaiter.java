package unnamed;

/**
 * Waits until the owner's input view has a width greater than zero, checking every 500 ms,
 * and then calls the owner's postFilter method.
 */
public class WidthWaiter implements Runnable {
	public final AutoCompletePopup owner;

	public WidthWaiter(AutoCompletePopup a) {
		owner = a;
	}

	@Override
	public void run() {
		int width = owner.editView.getWidth();
		// Interrupts are ignored, so this only exits on positive width. postFilter runs on this
		// thread.
		while(width <= 0) {
			try {
				synchronized(this) {
					this.wait(500);
				}
			} catch (InterruptedException e) {
				// Noop
			}
			width = owner.editView.getWidth();
		}
			owner.postFilter();
	}
}
