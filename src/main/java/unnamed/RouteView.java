package unnamed;

import java.util.Vector;

/**
 * View that shows zoom, alternative routes and message items.
 */
public interface RouteView {

   void setZoom(byte zoomLevel, byte zoomStep);

   void showAlternatives(int index, int count, Vector routes);

   void addItem(String text, int id, MenuEntry entry, EventHandler3 handler);

   int indexOf2(RenderContext context, int start);

   void refresh();
}
