/*
 * Runnable that waits a bounded time on a private monitor, then re-enables the keyguard through
 * the screen's context.
 */
package unnamed;

import android.app.KeyguardManager;

public class KeyguardReenabler implements Runnable {
    public final WakeLockScreen screen;
    private Object lock;

    public KeyguardReenabler(WakeLockScreen wakeLockScreen) {
        this.screen = wakeLockScreen;
        // Nothing in this class calls notify on this monitor, so the wait ends only by timeout or
        // interruption.
        this.lock = new Object();
    }

    // Waits up to 52 seconds, then re-enables the keyguard.
    @Override
    public void run() {
        try {
            synchronized (this.lock) {
                this.lock.wait(52000L);
            }
        } catch (Throwable th) {
        }
        ((KeyguardManager) WakeLockScreen.getContext(this.screen).getSystemService("keyguard")).newKeyguardLock("Navigator App").reenableKeyguard();
    }
}
