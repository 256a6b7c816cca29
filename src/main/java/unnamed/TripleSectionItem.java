package unnamed;

import android.content.Context;

public class TripleSectionItem extends ThreePartRow {
   public TripleSectionItem(int iconId, String[] values, Context resources, AppContext2 dc) {
      super(iconId, values , resources, dc);
   }

   public TripleSectionItem(
         int iconId,
         String[] values,
         String text,
         String sectionText,
         RenderTarget icon,
         boolean drawIcon,
         Context resources,
         AppContext2 dc) {
      super(iconId, values, text, sectionText, icon, drawIcon, resources, dc);
   }

   /**
    * Draws three columns: an icon column of iconColumnWidth, a middle column, and a label column
    * of labelWidth at the right. Each column is translated and clipped, then restored; the
    * original font and color are put back at the end. A non-empty values array must hold at least
    * three entries, because indexes 1 and 2 are read without a length check. Those entries replace
    * leftText and rightText permanently, in grey even when the row is focused.
    */
   @Override
   public void onBind(RenderSink canvas) {
      TextMetrics font = canvas.getFont();
      int color = canvas.getColor();
      int rowHeight = iconView.getHeight();
      int rowWidth = iconView.getWidth();

      canvas.translate(0, 0);
      canvas.clipRect(0, 0, iconColumnWidth, rowHeight);

      if(values != null && values.length > 0)
      {
         // use the first field as one icon
         canvas.setFont(centerPaint);
         canvas.setColor(0xff666666);
         String iconStr = values[0];
         iconStr = ellipsize(iconStr, iconColumnWidth, canvas.getFont() );
         float strWidth = (float) canvas.getFont().stringWidth(iconStr);
         // Centers the text: with a 40 px column and 20 px text, startX is 10.
         float startX = (iconColumnWidth - strWidth) / 2;
         float startY = (float) (rowHeight - canvas.getFont().getHeight()) / 2;
         canvas.drawString(iconStr, (int) startX, (int) startY, factory.getTopAnchor() | factory.getLeftAnchor());
      }
      else if( this.icon != null )
      {
         int iconX = (iconColumnWidth - this.icon.getWidth()) / 2;
         // Only an exact zero is bumped to 1; an icon wider than the column keeps its negative
         // offset.
         if ( iconX == 0 )
         {
            iconX = 1;
         }

         int iconY = (rowHeight - this.icon.getHeight()) / 2;
         canvas.drawImage(this.icon, iconX, iconY, factory.getTopAnchor() | factory.getLeftAnchor());
      }
      canvas.restoreClip();
      
      canvas.translate(-0, -0);
      canvas.setColor(0xffdbdbdb);
      canvas.drawLine(iconColumnWidth, 0,
            iconColumnWidth, rowHeight);

      int baseX = iconColumnWidth;
      canvas.translate(baseX, 0);      
      // Example: a 300 px row with a 40 px icon column and an 80 px label gives 180, and removing
      // the 3 px padding leaves 177.
      int firstColumnWidth = rowWidth - iconColumnWidth - labelWidth;
      canvas.clipRect(0, 0, firstColumnWidth, rowHeight);
     
      canvas.setColor( iconView.isFocused() ? 0xffffffff : 0xff000000);
      canvas.setFont( leftPaint );
      int leftPadding = 3;
      firstColumnWidth -= leftPadding;
      if (this.values != null && this.values.length > 0)
      {
         // use the second field as the middle text
         canvas.setFont(centerPaint);
         canvas.setColor(0xff666666);
         leftText = this.values[1];
      }

      if(leftText != null) {
         // A trailing arrow takes its own width, plus 3 and 5 px gaps. With a 16 px arrow, 177
         // becomes 153 and the arrow starts at x = 3 + 153 + 3 = 159.
         if( hasTrailingIcon ) {
            firstColumnWidth -= arrowIcon.getWidth();
            // add gap
            firstColumnWidth -= leftPadding;
            // add gap
            firstColumnWidth -= 5;
         }
         String str = ellipsize(leftText, firstColumnWidth, canvas.getFont());
         float startX = leftPadding;
         float startY = (float) (rowHeight - canvas.getFont().getHeight()) / 2;
         canvas.drawString(str, (int) startX, (int) startY, factory.getTopAnchor() | factory.getLeftAnchor());

         // handle the next icon
         if (hasTrailingIcon) {
            // add gap
            startX = startX + firstColumnWidth + leftPadding;
            startY = (float) (rowHeight - arrowIcon.getHeight()) / 2;
            canvas.drawImage(arrowIcon, (int) startX, (int) startY, factory.getTopAnchor() | factory.getLeftAnchor());
         }
      }
      canvas.restoreClip();

      canvas.translate(-baseX, -0);
      canvas.setColor(0xffdbdbdb);
      canvas.drawLine(rowWidth - labelWidth, 0,
            rowWidth - labelWidth, rowHeight);

      baseX = rowWidth - labelWidth;
      canvas.translate(baseX, 0);
      canvas.clipRect(0, 0, labelWidth, rowHeight);
      canvas.setFont(rightPaint);
      canvas.setColor( iconView.isFocused() ? 0xffffffff : 0xff000000);
      if (this.values != null && this.values.length > 0)
      {
         // use the third field as the right text
         canvas.setFont(centerPaint);
         canvas.setColor(0xff666666);
         rightText = this.values[2];
      }
      if (rightText != null) {
         // Fitted to labelWidth, then centered like the icon text.
         String str = ellipsize(rightText, labelWidth, canvas.getFont());
         float strWidth = (float) canvas.getFont().stringWidth(str);
         strWidth = (labelWidth - strWidth) / 2;
         float startX = strWidth;
         float startY = (float) (rowHeight - canvas.getFont().getHeight()) / 2;
         canvas.drawString(str, (int) startX, (int) startY, factory.getTopAnchor() | factory.getLeftAnchor());
      }

      canvas.restoreClip();


      canvas.translate(-baseX, -0);
      canvas.setFont(font);
      canvas.setColor(color);
   }
}
