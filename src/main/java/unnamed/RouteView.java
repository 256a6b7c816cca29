package unnamed;

import java.util.Vector;

/**
 * View that shows zoom, alternative routes and message items.
 */
public interface RouteView {

   void setZoom(byte zoomLevel, byte zoomStep);

   void showAlternatives(int index, int count, Vector routes);

   void addItem(String text, int id, MenuEntry entry, InputEventHandler handler);

   int indexOf2(RenderContext context, int start);

   void refresh();

   // Members below are what callers use besides the ones above; the default ones are the same
   // operation under the name a caller uses.

   /** Closes what this view shows (menus, dialogs) and returns to it. */
   void close();

   /** Shows a waiting message with one cancel entry; the source is told the result. */
   void showWaiting(String text, int id, MenuEntry entry, RouteView source);

   void onCellRemoved(RenderContext context, int index);

   default void dismiss() {
      close();
   }

   default void closeMenus() {
      close();
   }

   /** A result for the view: code, value and items (showAlternatives). */
   default void onResult(int code, int value, Vector items) {
      showAlternatives(code, value, items);
   }

   default void notifyResult(int code, int value, Vector items) {
      showAlternatives(code, value, items);
   }

   default void sendCommand(int code, int value, Vector items) {
      showAlternatives(code, value, items);
   }

   default void onEvent(int code, int value, Vector items) {
      showAlternatives(code, value, items);
   }

   default void setStatus(byte zoom, byte priority) {
      setZoom(zoom, priority);
   }

   default void setColors(byte zoom, byte priority) {
      setZoom(zoom, priority);
   }
}
