/*
 * An Invalidatable whose run calls PhoneServices.unregisterPhoneListener with the services and
 * listener it was built with.
 */
package unnamed;

public class ChangeRunner implements Invalidatable {
	public final PhoneServices phone;

	public final SelectionListener listener;

	public ChangeRunner(PhoneServices services, SelectionListener selectionListener) {
		phone = services;
		listener = selectionListener;
	}

	@Override
	public void run() {
		PhoneServices.unregisterPhoneListener(phone, listener);
	}
}
