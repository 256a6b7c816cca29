/*
 * Draws a focusable row in three columns. The left column shows a centred title, and the middle
 * one shows a subtitle with an optional badge taken from a Labeled icon. The right column shows
 * either a third text or a tint-chosen image with a suffix. When parts is given, parts[0],
 * parts[1] and parts[2] supply the three columns, and drawing overwrites title and subtitle with
 * them. Column widths are static, so every instance shares one layout and can change it for the
 * others.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

public class SplitLabelView extends FocusIconView {
   private String[] parts;
   private String title;
   private String subtitle;
   private String suffix;
   private int tint;
   private GameState icon;
   private boolean cachedIcon;
   private TextMetrics paint;
   private TextMetrics selectedPaint;
   private TextMetrics focusPaint;
   private TextMetrics iconPaint;
   private TextMetrics subPaint;
   /**
    * The first instance sets this from the sample text plus 3. Each later instance widens it to
    * fit its own title plus 3, and it is never narrowed.
    */
   private static int leftWidth;
   /**
    * Starts as image 270's width. onBind then replaces it with the width of whichever image it
    * draws on the right.
    */
   private static int rightWidth;

   public SplitLabelView(
      int id,
      String[] parts,
      Context context,
      AppContext2 appContext
   ) {
      // Leaves title, subtitle, suffix and icon null, tint 0 and cachedIcon false, so only parts
      // supplies text.
      this(id, parts, (String)null, (String)null, (String)null, 0, (GameState)null, false, context, appContext);
   }

   public SplitLabelView(
      int id,
      String[] parts,
      String title,
      String subtitle,
      String suffix,
      int tint,
      GameState icon,
      boolean cachedIcon,
      Context context,
      AppContext2 appContext
   ) {
      super(id, context, appContext);
      this.parts = parts;
      this.title = title;
      this.subtitle = subtitle;
      this.suffix = suffix;
      this.tint = tint;
      this.icon = icon;
      this.cachedIcon = cachedIcon;
      // Font 5 serves the title and parts texts; font 4 serves the subtitle, the suffix and the
      // badge label.
      this.paint = appContext.getTextMetrics(5);
      this.selectedPaint = appContext.getTextMetrics(5);
      this.focusPaint = appContext.getTextMetrics(4);
      this.iconPaint = appContext.getTextMetrics(4);
      this.subPaint = appContext.getTextMetrics(4);
      if (leftWidth == 0) {
         leftWidth =
            this.paint.stringWidth(
               "0.0 " + appContext.getStrings()
                  .getString(801)
            ) + 3;
      } else if (title != null) {
         leftWidth = Math.max(leftWidth, this.paint.stringWidth(title) + 3);
      }

      if (rightWidth == 0) {
         rightWidth = appContext.getImage(270)
            .getWidth();
      }

      // Parts mode uses ID_10023 for both states. In cachedIcon mode, onBind draws the unfocused
      // icon on the right.
      super.focusedIcon = CommandIds.ID_10007;
      super.unfocusedIcon = CommandIds.ID_10006;
      if (this.parts != null) {
         super.focusedIcon = CommandIds.ID_10023;
         super.unfocusedIcon = CommandIds.ID_10023;
      }

      super.iconView = new IconImageView(this, this.parts == null, context);
   }

   /**
    * On OutOfMemoryError it asks for garbage collection but does not retry, and returns null;
    * onBind checks for that.
    */
   public static Bitmap safeCreateBitmap(
      int width, int height, Bitmap.Config config
   ) {
      Object bitmap = null;

      try {
         bitmap = Bitmap.createBitmap(width, height, config);
      } catch (OutOfMemoryError e) {
         Log.d(
            SplitLabelView.class.getName(),
            "No memory to create a bitmap, call GC and retry!"
         );
         System.gc();
      }

      return (Bitmap)bitmap;
   }

   @Override
   public void onBind(RenderSink sink) {
      // The font and colour are saved here and restored at the end, and every translate is undone
      // by a matching negative one. This leaves the sink as the caller passed it.
      TextMetrics savedPaint = sink.getFont();
      int savedColor = sink.getColor();
      int height = super.iconView.getHeight();
      int width = super.iconView.getWidth();
      // The title is centred within leftWidth. With leftWidth 60 and text 40 wide, x is (60-40)/2
      // = 10, and y is (height - ascent)/2.
      sink.clipRect(0, 0, leftWidth, height);
      sink.setFont(this.paint);
      sink.setColor(this.getColor(super.iconView.isFocused()));
      if (this.parts != null && this.parts.length > 0) {
         sink.setFont(this.selectedPaint);
         sink.setColor(-16777216);
         // Parts mode reads parts[0], parts[1] and parts[2], so parts needs at least three
         // entries. These texts replace the title and subtitle fields on every draw.
         this.title = this.parts[0];
      }

      if (this.title != null) {
         String shownTitle = this.ellipsize(
            this.title, leftWidth, sink.getFont()
         );
         sink.drawText(
            shownTitle,
            (leftWidth - sink.getFont()
               .stringWidth(shownTitle)) / 2,
            (height - sink.getFont()
               .getAscent()) / 2,
            super.appContext.getHorizontalAlign() | super.appContext.getVerticalAlign()
         );
      }

      sink.resetClip();
      sink.setColor(-2368549);
      sink.drawLine(leftWidth, 0, leftWidth, height);
      int offsetX = leftWidth + 3;
      // The middle column starts at leftWidth + 3. With width 200, leftWidth 60 and rightWidth 40,
      // it is 97 wide and begins at x 63.
      int middleWidth = width - leftWidth - rightWidth - 3;
      sink.translate(offsetX, 0);
      sink.setColor(
         this.getColor(super.iconView.isFocused())
      );
      sink.setFont(this.focusPaint);
      if (this.parts != null && this.parts.length > 0) {
         sink.setFont(this.selectedPaint);
         sink.setColor(-16777216);
         this.subtitle = this.parts[1];
      }

      if (this.subtitle != null) {
         String badgeText = null;
         RenderTarget badge = null;
         if (this.icon instanceof Labeled) {
            Labeled labeled = (Labeled)this.icon;
            badge = labeled.getEntry();
            badgeText = labeled.getLabel();
         }

         int textWidth;
         if (badge != null) {
            // A badge takes its own width plus three 3-pixel gaps. A 97-wide column with a 20-wide
            // badge leaves 97-20-9 = 68 for text.
            textWidth =
               middleWidth - badge.getWidth() - 3 - 3 - 3;
         } else {
            textWidth = middleWidth;
         }

         sink.clipRect(0, 0, middleWidth, height);
         sink.drawText(
            this.ellipsize(
               this.subtitle, textWidth, sink.getFont()
            ),
            3,
            (height - sink.getFont()
               .getAscent()) / 2,
            super.appContext.getHorizontalAlign() | super.appContext.getVerticalAlign()
         );
         sink.resetClip();
         if (badge != null) {
            // Moves to the badge origin just past the text area, centred vertically; the translate
            // below undoes it.
            sink.translate(
               textWidth + 3,
               (height - badge.getHeight()) / 2
            );
            sink.drawImage(
               badge,
               0,
               0,
               super.appContext.getHorizontalAlign() | super.appContext.getVerticalAlign()
            );
            if (badgeText != null) {
               int previousColor = sink.getColor();
               sink.setColor(-16777216);
               sink.setFont(this.subPaint);
               // The label is centred in the badge and clamped to 0 when wider than the badge; its
               // y gets 2 extra pixels. Only the colour is restored afterwards, and the font stays
               // subPaint.
               int labelX =
                  (badge.getWidth()
                        - this.subPaint.stringWidth(badgeText))
                     / 2;
               if (labelX < 0) {
                  labelX = 0;
               }

               int labelY =
                  (badge.getHeight()
                        - this.subPaint.getAscent())
                     / 2
                     + 2;
               if (labelY < 0) {
                  labelY = 0;
               }

               sink.drawText(
                  badgeText,
                  labelX,
                  labelY,
                  super.appContext.getHorizontalAlign() | super.appContext.getVerticalAlign()
               );
               sink.setColor(previousColor);
            }

            sink.translate(-(textWidth + 3),
               -(height - badge.getHeight()) / 2);
         }
      }

      // Undoes the middle offset, then moves to the right column, which starts at width -
      // rightWidth.
      sink.translate(-offsetX, -0);
      offsetX = width - rightWidth;
      sink.translate(offsetX, 0);
      if (this.parts != null && this.parts.length > 0) {
         sink.setFont(this.selectedPaint);
         sink.setColor(-16777216);
         String shownPart = this.ellipsize(
            this.parts[2], rightWidth, sink.getFont()
         );
         sink.drawText(
            shownPart,
            (rightWidth - sink.getFont()
               .stringWidth(shownPart)) / 2,
            (height - sink.getFont()
               .getAscent()) / 2,
            super.appContext.getHorizontalAlign() | super.appContext.getVerticalAlign()
         );
      } else {
         int imageId;
         // Tint picks image 270, 269 or 268, and any other tint picks 267. The chosen width is
         // written to the shared rightWidth.
         if (this.tint == -65536) {
            imageId = 270;
         } else if (this.tint == -23296) {
            imageId = 269;
         } else if (this.tint == -2816) {
            imageId = 268;
         } else {
            imageId = 267;
         }

         RenderTarget image = super.appContext.getImage(imageId);
         rightWidth = image.getWidth();
         sink.setFont(this.iconPaint);
         sink.setColor(-16777216);
         // Copies the resolved unfocused icon into a new rightWidth-wide bitmap, right-aligned at
         // x = rightWidth - sourceWidth, and draws that instead of the tint image. If allocation
         // fails, the tint image and the colour set above are used.
         if (this.cachedIcon) {
            RenderTarget source = ResolverRegistry.getInstance()
               .resolve(super.unfocusedIcon);
            int sourceWidth = source.getWidth();
            Bitmap bitmap =
               safeCreateBitmap(
                  rightWidth,
                  source.getHeight(),
                  Bitmap.Config.ARGB_8888
               );
            if (bitmap != null) {
            Canvas canvas = new Canvas(bitmap);
            Paint bitmapPaint = new Paint();
            canvas.drawBitmap(
               (Bitmap)source.getBitmap(),
               rightWidth - sourceWidth,
               0.0F,
               bitmapPaint
            );
            image = super.appContext.wrapBitmap(bitmap);
            // Text color is the inverse of the icon's top-left pixel, fully opaque
            sink.setColor(
               ~bitmap.getPixel(0, 0) | -16777216
            );
            }
         }

         sink.drawImage(
            image, 0, 0,
            super.appContext.getHorizontalAlign() | super.appContext.getVerticalAlign()
         );
         // The suffix is ellipsized to rightWidth and centred over the image.
         String shownSuffix = this.ellipsize(
            this.suffix, rightWidth, sink.getFont()
         );
         sink.drawText(
            shownSuffix,
            (rightWidth - sink.getFont()
               .stringWidth(shownSuffix)) / 2,
            (height - sink.getFont()
               .getAscent()) / 2,
            super.appContext.getHorizontalAlign() | super.appContext.getVerticalAlign()
         );
      }

      sink.translate(-offsetX, -0);
      sink.setColor(-2368549);
      // The right divider is drawn after the translate is undone, so it uses row coordinates.
      sink.drawLine(width - rightWidth, 0, width - rightWidth, height);
      sink.setFont(savedPaint);
      sink.setColor(savedColor);
   }
}
