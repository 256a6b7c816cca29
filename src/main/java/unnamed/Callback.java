/*
 * Callback contract with a no-argument fire event and an action that receives a Surface.
 */
package unnamed;

public interface Callback {
    void onFire();
    void onAction(Surface surface);
}
