/*
 * Callback receiving a flag, an int value and a route view.
 */
package unnamed;

public interface ResultCallback
{
    public abstract void onResult(boolean flag, int value, RouteView view);
}
