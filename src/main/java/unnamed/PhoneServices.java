package unnamed;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The phone's own services: the contact list and the call-state listeners. Listeners are
 * registered with the telephony service on the UI thread (PendingAction, ChangeRunner), because
 * TelephonyManager.listen needs a looper.
 */
public class PhoneServices implements Player {
	private Context context;

	// SelectionListener -> the CallStateListener registered for it
	private Hashtable callListeners = new Hashtable();

	public PhoneServices(Context context) {
		this.context = context;
	}

	/**
	 * Contacts with their home and work addresses; label is the name shown for a contact without
	 * one.
	 */
	@Override
	public Vector queryItems(ResultProvider source, String path, String label) {
		return (Vector) ContactLoader.getInstance().loadContacts(context, path, label, -1, source)[0];
	}

	// true stops a contact load in progress
	@Override
	public void setEnabled(boolean enabled) {
		if (enabled) {
			ContactLoader.getInstance().cancel();
		}
	}

	public void addCallback(SelectionListener listener) {
		TaskRunner2.getInstance().post(new PendingAction(this, listener));
	}

	public void removeCallback(SelectionListener listener) {
		TaskRunner2.getInstance().post(new ChangeRunner(this, listener));
	}

	/** The listener hears 0 each time the phone returns to idle. */
	public static void registerPhoneListener(PhoneServices phone, SelectionListener listener) {
		CallStateListener callState = new CallStateListener(ScreenManager.instance, listener);
		phone.callListeners.put(listener, callState);
		TelephonyManager tm = (TelephonyManager) phone.context.getSystemService(Context.TELEPHONY_SERVICE);
		tm.listen(callState, PhoneStateListener.LISTEN_CALL_STATE);
	}

	public static void unregisterPhoneListener(PhoneServices phone, SelectionListener listener) {
		CallStateListener callState = (CallStateListener) phone.callListeners.remove(listener);
		if (callState != null) {
			TelephonyManager tm = (TelephonyManager) phone.context.getSystemService(Context.TELEPHONY_SERVICE);
			tm.listen(callState, PhoneStateListener.LISTEN_NONE);
		}
	}
}
