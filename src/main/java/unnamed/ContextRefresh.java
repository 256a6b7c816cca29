/*
 * Runs as a task that casts the host's view to ImageBitmapView and resets it.
 */
package unnamed;

public class ContextRefresh implements Runnable {
    public final SoftKeyBar host;

    public ContextRefresh(SoftKeyBar host) {
        this.host = host;
    }

    @Override
    public void run() {
        ((ImageBitmapView)host.getView()).reset();
    }
    
}
