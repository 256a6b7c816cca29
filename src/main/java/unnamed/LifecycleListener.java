/*
 * Callback interface with one hook for starting and one for stopping.
 */
package unnamed;

public interface LifecycleListener {
    void onStart();

    void onStop();
}
