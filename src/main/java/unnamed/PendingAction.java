/*
 * Deferred task that, when run, registers its stored selection listener through the static
 * PhoneServices registration call.
 */
package unnamed;

public class PendingAction implements Invalidatable {

	public final PhoneServices handler;
	public final SelectionListener task;

	public PendingAction(PhoneServices handler, SelectionListener task) {
		this.handler = handler;
		this.task = task;
	}

	@Override
	public void run() {
		PhoneServices.registerPhoneListener(this.handler, this.task);
	}

}
