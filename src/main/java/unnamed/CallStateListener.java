package unnamed;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class CallStateListener extends PhoneStateListener {
    public final ScreenManager owner;
	private SelectionListener callback;
	private boolean inCall;

    public CallStateListener(ScreenManager screenManager, SelectionListener callback) {
        owner = screenManager;
		this.callback = callback;
    }

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		inCall = state != TelephonyManager.CALL_STATE_IDLE;
		// Only the idle state is reported, always as 0; other states are ignored, and a null
		// callback is allowed.
		switch(state) {
		case TelephonyManager.CALL_STATE_IDLE:
			// the phone is idle again: tell the listener
			if(callback != null) {
				callback.onSelected(0);
			}
			break;
		default:
			break;
		}
	}

	/** True while a call rings or is taken, which is what sends the app to the background. */
	public boolean isDropped() {
		return inCall;
	}
}
