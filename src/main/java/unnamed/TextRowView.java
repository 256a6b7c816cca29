/*
 * Draws one autocomplete row's text on a sink that wraps the canvas, on top of what the superclass
 * draws. A pressed row gets a background and its full text. Any other row has its text truncated.
 * If the theme is suppressed and the text starts with the completion prefix, the prefix is drawn
 * in the theme's prefix font and the rest follows in the row font.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;

public class TextRowView extends TextCellView {
   public final AutoCompletePopup theme;
   private String text;

   public TextRowView(
      AutoCompletePopup theme,
      int id,
      String text,
      boolean pressed,
      Context context
   ) {
      super(theme, id, pressed, context);
      this.theme = theme;
      this.text = text;
   }

   private void drawText(RenderSink sink) {
      int savedColor = sink.getColor();
      TextMetrics savedPaint = sink.getFont();
      // Rows use the theme's font; the saved font and colour are restored at the end.
      sink.setFont(this.theme.metrics);
      if (super.pressed) {
         this.drawBackground(sink);
      } else {
         // The truncated text replaces the field, so later draws start from the shortened string.
         this.text = this.truncateText(sink, this.text);
      }

      this.drawDivider(sink);
      sink.setColor(-16777216);
      if (super.pressed) {
         // Binary minus binds tighter than >>, so y is (rowHeight - ascent) / 2. A row height of
         // 30 and an ascent of 12 give y 9.
         sink.drawText(
            this.text,
            3, this.theme.getRowHeight() - sink.getFont()
               .getAscent() >> 1,
            AutoCompletePopup.ownerHostOfWindow(this.theme)
                  .getHorizontalAlign() | AutoCompletePopup.ownerHostOfList(this.theme).getVerticalAlign()
         );
      } else {
         // The prefix is fetched from the theme on each draw, so it follows the current input.
         String prefix = this.theme.updateCompletion();
         if (this.theme.isSuppressed()
            && this.text.startsWith(prefix)) {
            TextMetrics plainPaint = sink.getFont();
            sink.setFont(this.theme.prefixRenderer);
            sink.drawText(
               prefix,
               3,
               this.theme.getRowHeight() - sink.getFont()
                     .getAscent() >> 1,
               AutoCompletePopup.ownerHostOfFilter(this.theme)
                     .getHorizontalAlign() | AutoCompletePopup.ownerHostOfTouch(this.theme).getVerticalAlign()
            );
            // The rest is drawn only when the text is longer than the prefix.
            if (this.text.length() > prefix.length()) {
               String rest =
                  this.text.substring(prefix.length());
               // The prefix width is measured while the prefix font is still set, so the rest
               // begins where the prefix ended.
               int restX = 3 + sink.getFont()
                  .stringWidth(prefix);
               sink.setFont(plainPaint);
               sink.drawText(
                  rest,
                  restX,
                  this.theme.getRowHeight() - sink.getFont()
                        .getAscent() >> 1,
                  AutoCompletePopup.ownerHostOfKey(this.theme)
                        .getHorizontalAlign() | AutoCompletePopup.ownerHostOfMenu(this.theme).getVerticalAlign()
               );
            }
         } else {
            sink.drawText(
               this.text,
               3,
               this.theme.getRowHeight() - sink.getFont()
                     .getAscent() >> 1,
               AutoCompletePopup.ownerHostOfItem(this.theme)
                     .getHorizontalAlign() | AutoCompletePopup.ownerHostOfSelection(this.theme).getVerticalAlign()
            );
         }
      }

      sink.setColor(savedColor);
      sink.setFont(savedPaint);
   }

   @Override
   public void onDraw(Canvas canvas) {
      // The superclass draws first, so the text lands on top of its output.
      super.onDraw(canvas);
      this.drawText(
         AutoCompletePopup.ownerHostOfFocus(this.theme)
            .wrap(canvas)
      );
   }
}
