/*
 * Callback that receives a layout result: two ints, a RouteView and two vectors.
 */
package unnamed;

import java.util.Vector;

public interface LayoutListener {
  void onLayout(int colors, int fonts, RouteView glyphs, Vector pages, Vector anchors);
}
