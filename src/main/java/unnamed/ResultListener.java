/*
 * Receives a request's outcome as one of three calls: completion, error or cancellation.
 */
package unnamed;

public interface ResultListener {
    void onDone(int code, RouteView routeView, String text, ResultEntry[] entries);

    void onError(ValueWriter valueWriter);

    void onCancel();
}
