/*
 * Draws a text centred over an icon near the right edge of its area, and draws nothing while the
 * text is blank. The icon, font and vertical offset are fetched once in the constructor, and
 * setText enables the component.
 */
package unnamed;

import android.content.Context;

public class IconLabel extends BaseComponent {
   private TextMetrics font;
   private String text;
   public RenderTarget icon;
   public int offsetY = 0;

   public IconLabel(String target, Context action, AppContext2 map) {
      super(target, action, map);
      this.icon = map.getImage(20204);
      this.font = map.getFont(5);
      this.offsetY = map.getImage(232).getHeight();
   }

   public void setText(String value) {
      this.text = value;
      // Blank or whitespace-only text leaves enabled as it was; nothing here sets it back to
      // false.
      if (this.text != null && !"".equals(this.text.trim())) {
         this.enabled = true;
      }

   }

   // Draws the icon at the right edge with the text centred on it.
   @Override
   public void drawContent(RenderSink device, int width, int height) {
      if (this.text != null && !"".equals(this.text.trim())) {
         TextMetrics activeFont = device.getFont();
         int activeColor = device.getColor();
         int iconX = width - this.icon.getWidth() - 5;
         int iconY = this.offsetY + 15;
         device.drawImage(this.icon, iconX, iconY, Holder.getTopAnchor() | Holder.getLeftAnchor());
         // Subtraction binds tighter than the shift, so this halves the width difference: a
         // 40-pixel icon with 20-pixel text puts the text 10 pixels in, and text wider than the
         // icon gives a negative offset.
         int textX = iconX + (this.icon.getWidth() - this.font.stringWidth(this.text) >> 1);
         int textY = iconY + (this.icon.getHeight() - this.font.getAscent() >> 1);
         device.setFont(this.font);
         device.setColor(-1);
         device.drawString(this.text, textX, textY + 2, Holder.getTopAnchor() | Holder.getLeftAnchor());
         device.setFont(activeFont);
         device.setColor(activeColor);
      }

   }

   @Override
   public int[] getBounds() {
      return null;
   }
}
