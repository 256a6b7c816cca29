/*
 * When run, invalidates the listener held by the wrapped ErrorCatchingRunnable.
 */
package unnamed;

public class SessionCloser implements Invalidatable {
    public final ErrorCatchingRunnable session;

    public SessionCloser(ErrorCatchingRunnable session) {
        this.session = session;
    }

    @Override
    public void run() {
        this.session.listener.invalidate();
    }
}
