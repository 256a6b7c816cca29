package unnamed;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

/**
 * Timer task that keeps the screen on by acquiring a wake lock from the
 * PowerManager service; each acquisition times out after 50 seconds.
 */
public class WakeLockScreen extends PeriodicTask {
    private PowerManager powerManager;
	private PowerManager.WakeLock wakeLock;

	private boolean keepAwake;
	private Context context;

	/**
	 * Constructor
	 *
	 * @param provider resource provider
	 * @param runningState current state
	 * @param context current context
	 */
	public WakeLockScreen(TileProvider provider, int runningState, Context context) {
		super(provider, runningState);
		this.context = context;

		// verify whether the screen should be continuously on
		if (sink != null) {
			// Screen stays on unless setting 9 is 997. With no sink, keepAwake stays false and
			// setEnabled does nothing.
			keepAwake = sink.getOffset(9) != 997;
		}
	}

	public static Context getContext(WakeLockScreen screen) {
		return screen.context;
	}

	@Override
	public void setEnabled(boolean enabled) {
		try {
			if (keepAwake) {
				if (keepAwake && enabled) {
					// When mode is non-zero, the keyguard is disabled first and a
					// KeyguardReenabler thread is started after acquiring.
					if (mode != 0) {
						((KeyguardManager) context.getSystemService("keyguard")).newKeyguardLock("Example App").disableKeyguard();
					}
					// Created once and reused; each call acquires again with a 50 000 ms timeout.
					if (wakeLock == null) {
						powerManager = (PowerManager) context.getSystemService("power");
						wakeLock = powerManager.newWakeLock(268435466, "Example App");
					}
					wakeLock.acquire(50000);
					
					if (mode != 0) {
						Thread thread = new Thread(new KeyguardReenabler(this));
						thread.start();
					}
				}
			}
		} catch (Throwable t) {
			// failures to keep the screen on are ignored
		}
	}

}
