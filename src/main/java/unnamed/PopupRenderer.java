/*
 * Draws an information bubble for a map place: the title and optional subtitle in a box above a
 * pointer whose tip is at the drawing origin, plus an underlined link text. The inherited width
 * and height fields hold the place's projected screen position, not a size; updateLocation
 * recomputes them on every getWidth or getHeight call. drawContent records the link's rectangle in
 * screen coordinates in bounds, which getBounds returns for hit testing, and handleRelease passes
 * taps to the listener.
 */
package unnamed;

import android.content.Context;

public class PopupRenderer extends BaseComponent {
   /**
    * Left, top, right, bottom of the underlined link, offset by the screen position in width and
    * height.
    */
   private int[] bounds = new int[4];
   private Place info;
   private MapRenderEngine renderer;
   private ZoomTables font;
   private DataStore strings;

   public PopupRenderer(String name, Place place, MapRenderEngine mapView, Context context, DataStore store, AppContext2 appContext) {
      super(name, context, appContext);
      this.info = place;
      this.renderer = mapView;
      this.font = mapView.getGrid();
      this.strings = store;
   }

   /**
    * Uses the place name, then the fallback name when the name is null or empty, and never returns
    * null.
    */
   private String getTitleText(Place place) {
      String title = place.getName();
      if(title == null || title.length() == 0) {
         title = place.getFallbackName();
      }

      if(title == null) {
         title = "";
      }

      return title;
   }

   /**
    * Joins address and area with ", ", so address "Main St" and area "Centre" give "Main St,
    * Centre"; with neither it returns "".
    */
   private String getSubtitleText(Place place) {
      String subtitle = "";
      if(place.getAddress() != null) {
         subtitle = place.getAddress();
      }

      if(place.getArea() != null) {
         if(subtitle.length() > 0) {
            subtitle = subtitle + ", " + place.getArea();
         } else {
            subtitle = place.getArea();
         }
      }

      return subtitle;
   }

   private void updateLocation() {
      if(this.info != null) {
         int x = this.info.getCoordinateX();
         int y = this.info.getCoordinateY();
         // The place coordinates go through the grid to screen values, then through the map
         // buffer's readArrayFlag, and the two results become width and height.
         int[] point = new int[]{this.font.toScreenX(x), this.font.toScreenY(y)};
         this.renderer.getBuffer().readArrayFlag(point, 0, false);
         this.width = point[0];
         this.height = point[1];
      }

   }

   @Override
   public int getWidth() {
      // Recomputes the screen position first, so the value is current on every call.
      this.updateLocation();
      return this.width;
   }

   @Override
   public void drawContent(RenderSink sink, int x, int y) {
      // A place at coordinates (0, 0) draws nothing.
      if(this.info != null && (this.info.getCoordinateX() != 0 || this.info.getCoordinateY() != 0)) {
         // Two lines, title and link, plus one more when there is a subtitle.
         int lineCount = 2;
         String title = this.getTitleText(this.info);
         String subtitle = this.getSubtitleText(this.info);
         if(title.length() == 0 && subtitle.length() == 0) {
            // coordinates are fixed-point values with five decimals
            // For example, 4851234 becomes "48.51234".
            String xText = NavigationScreen.formatFixed5(this.info.getCoordinateX());
            String yText = NavigationScreen.formatFixed5(this.info.getCoordinateY());
            title = xText + ", " + yText;
         }

         if(subtitle.length() > 0) {
            ++lineCount;
         }

         TextMetrics metrics = this.model.getFont(2);
         int boxWidth = metrics.stringWidth(title) + 4;
         int subtitleWidth = subtitle == null?0:metrics.stringWidth(subtitle) + 4;
         // The box is as wide as the wider of the title and subtitle, each with 4 pixels of
         // padding.
         boxWidth = boxWidth >= subtitleWidth?boxWidth:subtitleWidth;
         int lineHeight = metrics.getHeight();
         int fontHeight = metrics.getHeight();
         // the bubble is centred above the anchor point at the origin
         int left = 0 - boxWidth / 2;
         // With a line height of 12 and three lines, boxHeight is 42 and top is -8 - 42 - 12 - 6 =
         // -68.
         int boxHeight = lineCount * (lineHeight + 2);
         int top = 0 - 8 - boxHeight - fontHeight - 6;
         sink.setColor(5263440);
         // This first fill is offset 3 pixels right and down from the box drawn next, so it shows
         // below and to the right of it.
         sink.fillRect(left, top + 3, boxWidth + 6, boxHeight + 6);
         // From here boxHeight includes the padding, so the pointer triangles meet the box's
         // bottom edge.
         boxHeight += 6;
         sink.fillTriangle(0 + 3, 0, 0 + 9, top + boxHeight, 0 + 28, top + boxHeight);
         sink.setColor(16777215);
         sink.fillRect(left - 3, top, boxWidth + 6, boxHeight);
         sink.setColor(2105376);
         sink.drawRect(left - 3, top, boxWidth + 6, boxHeight);
         sink.setColor(16777215);
         // The white pointer covers the box border where they meet; the two lines then outline
         // only its sides.
         sink.fillTriangle(0, 0, 0 + 6, top + boxHeight, 0 + 16, top + boxHeight);
         sink.setColor(2105376);
         sink.drawLine(0, 0, 0 + 16, top + boxHeight);
         sink.drawLine(0, 0, 0 + 6, top + boxHeight);
         sink.setColor(0);
         sink.setFont(metrics);
         // Text is centred on the box at boxWidth / 2 + left, with the top anchor.
         sink.drawString(title, boxWidth / 2 + left, top + 2, this.model.getCenterAnchor() | this.model.getTopAnchor());
         if(subtitle != null && subtitle.length() > 0) {
            top += lineHeight;
            sink.drawString(subtitle, boxWidth / 2 + left, top + 2, this.model.getCenterAnchor() | this.model.getTopAnchor());
         }

         String link = this.strings.getString(2002);
         int linkWidth = metrics.stringWidth(link);
         sink.setColor(-16776961);
         // The link goes one line below the last text line, and its underline is drawn one pixel
         // under that line.
         top += lineHeight + 2;
         sink.drawString(link, boxWidth / 2 + left, top + 2, this.model.getCenterAnchor() | this.model.getTopAnchor());
         this.bounds[1] = this.height + top;
         sink.drawLine(boxWidth / 2 + left - linkWidth / 2, top + lineHeight + 1, boxWidth / 2 + left + linkWidth / 2, top + lineHeight + 1);
         // Drawing is relative to the anchor, so the screen position is added to make bounds
         // comparable with screen taps.
         this.bounds[0] = boxWidth / 2 + left - linkWidth / 2 + this.width;
         this.bounds[2] = boxWidth / 2 + left + linkWidth / 2 + this.width;
         this.bounds[3] = top + lineHeight + 1 + this.height;
      }

   }

   /** A tap on the plate goes to the map module as a click on this overlay's key. */
   @Override
   public boolean handleRelease() {
      return this.listener != null && this.listener.onOverlayClicked(getKey());
   }

   @Override
   public int[] getBounds() {
      return this.bounds;
   }

   @Override
   public int getHeight() {
      this.updateLocation();
      return this.height;
   }
}
