/*
 * Hands a SessionCloser wrapping this runnable to the UiTaskRunner singleton; if that throws
 * anything, the listener's pending state is cleared instead.
 */
package unnamed;

public class ErrorCatchingRunnable implements Runnable {
      public final FrequencyCapController listener;
      public ErrorCatchingRunnable(FrequencyCapController listener) {
        this.listener = listener;
      }

      @Override
      public void run() {
        try {
          UiTaskRunner.getInstance().execute(new SessionCloser(this));
        } catch (Throwable e) {
          this.listener.clearPending();
        }
      }
    }
