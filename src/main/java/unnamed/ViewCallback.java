/*
 * Declares a callback with one start and one stop notification.
 */
package unnamed;

public interface ViewCallback
{
    void onStart();
    
    void onStop();
}
