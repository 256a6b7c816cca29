package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Snoozes a commute alert: after the given minutes the alert text is handed to the alert again
 * and the alert state is entered, as a COMMUTE_ALERT intent does (FenvoVelApp.handleAction).
 */
public class AlertScheduler {

	public void schedule(long minutes, final String text) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				AppModuleFactory.getInstance().createRouteManager().setText(text, true);
				AppModuleFactory.getInstance().getModuleCallback().init(11);
			}
		}, minutes * 60 * 1000);
	}
}
