/*
 * Draws one row in three columns divided by vertical lines: left text, a center icon or text, and
 * right text with an optional arrow image after it. Given a string array, the row takes its three
 * texts from the array in the center font and color -1; otherwise it uses its own left text, icon
 * and right text. Column widths are static, so all rows share the same column positions, and each
 * constructor adjusts them as rows are built.
 */
package unnamed;

import android.content.Context;

public class ThreePartRow extends FocusIconView
{

    /**
     * Array-mode row, with no separate texts, no icon and no arrow.
     */
    public ThreePartRow(int i, String as[], Context context, AppContext2 appcontext)
    {
        this(i, as, null, null, null, false, context, appcontext);
    }

    public ThreePartRow(int i, String as[], String s, String s1, RenderTarget renderTarget, boolean flag, Context context, 
            AppContext2 appcontext)
    {
        super(i, context, appcontext);
        values = as;
        leftText = s;
        rightText = s1;
        icon = renderTarget;
        hasTrailingIcon = flag;
        leftPaint = appcontext.getFont(4);
        centerPaint = appcontext.getFont(5);
        rightPaint = appcontext.getFont(4);
        arrowIcon = appcontext.getImage(266);
        // The first row sizes the left column from a sample "000.0 " plus unit string 801, plus 10
        // pixels, and its own left text is not measured. Later rows only widen the column to fit
        // their own left text, so it never shrinks. Example: a 70-pixel sample gives 80, and a
        // later 95-pixel text raises it to 105.
        if(labelWidth == 0)
        {
            String unitLabel = appcontext.getStrings().getString(801);
            labelWidth = 10 + leftPaint.stringWidth((new StringBuilder()).append("000.0 ").append(unitLabel).toString());
        } else
        if(s != null)
            labelWidth = Math.max(labelWidth, 10 + leftPaint.stringWidth(s));
        boolean flag1 = false;
        // The icon column is 50 pixels, or the icon width plus 4 when that is wider: a 60-pixel
        // icon gives 64, a 40-pixel icon gives 50. Each new row overwrites this shared value, so
        // the last row built sets it for all rows.
        if(renderTarget != null)
            flag1 = 50 < 4 + renderTarget.getWidth();
        if(flag1)
            iconColumnWidth = 4 + renderTarget.getWidth();
        else
            iconColumnWidth = 50;
        focusedIcon = CommandIds.ID_10007;
        unfocusedIcon = CommandIds.ID_10006;
        // Array-mode rows use the same icon for both focus states.
        if(as != null)
        {
            focusedIcon = CommandIds.ID_10023;
            unfocusedIcon = CommandIds.ID_10023;
        }
        iconView = new IconImageView(this, as == null, context);
    }

    @Override
    public void onBind(RenderSink rendersink)
    {
        // The caller's font and color are saved here and restored at the end, so its settings
        // survive the drawing.
        TextMetrics textmetrics = rendersink.getFont();
        int i = rendersink.getColor();
		int k = iconView.getHeight();
		int l = iconView.getWidth();
        // Each column draws under its own clip, so long text cannot spill into the next column.
        // The row's height and width come from iconView.
        rendersink.clipRect(0, 0, labelWidth, k);
        rendersink.setFont((TextMetrics)leftPaint);
        rendersink.setColor(getTextColor(iconView.isFocused()));
        if(values != null && values.length > 0)
        {
            rendersink.setFont((TextMetrics)centerPaint);
            rendersink.setColor(-1);
			// In array mode leftText is replaced by entry 0 and keeps that value afterwards.
			// rightText takes entry 2 the same way below.
			leftText = values[0];
        }
        if(leftText != null)
        {
            String s = ellipsize(leftText, labelWidth, rendersink.getFont());
            // The text is centered both ways: a 40-pixel string in an 80-pixel column starts at x
            // 20.
            rendersink.drawString(s, (labelWidth - rendersink.getFont().stringWidth(s)) / 2, (k - rendersink.getFont().getHeight()) / 2, appContext.getLeftAnchor() | appContext.getTopAnchor());
        }
        rendersink.restoreClip();
        rendersink.setColor(-2368549);
        rendersink.drawLine(labelWidth, 0, labelWidth, k);
        int centerColumnX = labelWidth;
        // The center column is drawn in coordinates shifted to start at the first divider. The
        // shift is undone after its clip is restored.
        rendersink.translate(centerColumnX, 0);
        rendersink.clipRect(0, 0, iconColumnWidth, k);
        if(values != null && values.length > 0)
        {
            rendersink.setFont((TextMetrics)centerPaint);
            rendersink.setColor(-1);
            String centerText = ellipsize(values[1], iconColumnWidth, rendersink.getFont());
            rendersink.drawString(centerText, (iconColumnWidth - rendersink.getFont().stringWidth(centerText)) / 2, (k - rendersink.getFont().getHeight()) / 2, appContext.getLeftAnchor() | appContext.getTopAnchor());
        } else
        if(icon != null)
        {
            int centeredX = (iconColumnWidth - icon.getWidth()) / 2;
			int iconX = centeredX;
            // An offset of 0 means the icon fills the column exactly. At x 0 it would overlap the
            // divider drawn at labelWidth, so it is moved to 1.
            if(centeredX == 0)
                iconX = 1;
            int iconY = (k - icon.getHeight()) / 2;
            rendersink.drawImage(icon, iconX, iconY, appContext.getLeftAnchor() | appContext.getTopAnchor());
        }
        rendersink.restoreClip();
        rendersink.translate(-centerColumnX, -0);
        rendersink.setColor(-2368549);
        rendersink.drawLine(labelWidth + iconColumnWidth, 0, labelWidth + iconColumnWidth, k);
        // The right column starts 3 pixels past the second divider, and its width is whatever
        // remains of the row. Example: a 400-pixel row with an 80-pixel left column and a 50-pixel
        // center column leaves 267.
        int rightColumnX = labelWidth + iconColumnWidth + 3;
        rendersink.translate(rightColumnX, 0);
        rendersink.setColor(getTextColor(iconView.isFocused()));
        rendersink.setFont((TextMetrics)rightPaint);
        int rightWidth = l - labelWidth - iconColumnWidth - 3;
        if(values != null && values.length > 0)
        {
            rendersink.setFont((TextMetrics)centerPaint);
            rendersink.setColor(-1);
            rightText = values[2];
        }
        if(rightText != null)
        {
            // The arrow's width and a 3-pixel gap are taken out of the text space first, so a
            // 12-pixel arrow leaves 252.
            if(hasTrailingIcon)
                rightWidth = rightWidth - arrowIcon.getWidth() - 3;
            rendersink.clipRect(0, 0, rightWidth, k);
            String rightLabel = ellipsize(rightText, rightWidth, rendersink.getFont());
            rendersink.drawString(rightLabel, 3, (k - rendersink.getFont().getHeight()) / 2, appContext.getLeftAnchor() | appContext.getTopAnchor());
            rendersink.restoreClip();
            if(hasTrailingIcon)
            {
                // The arrow follows the string returned by ellipsize, after the text's 3-pixel
                // indent and another 3 pixels. It is drawn after restoreClip, outside the text
                // clip.
                int arrowX = rendersink.getFont().stringWidth(rightLabel) + 3 + 3;
                int arrowY = (k - arrowIcon.getHeight()) / 2;
                rendersink.drawImage(arrowIcon, arrowX, arrowY, appContext.getLeftAnchor() | appContext.getTopAnchor());
            }
        }
        rendersink.translate(-rightColumnX, -0);
        rendersink.setFont(textmetrics);
        rendersink.setColor(i);
    }

    public String leftText;
    public String rightText;
    public RenderTarget icon;
    public String values[];
    public boolean hasTrailingIcon;
    public TextMetrics leftPaint;
    public TextMetrics centerPaint;
    public TextMetrics rightPaint;
    public RenderTarget arrowIcon;
    /**
     * Shared by all rows; 0 means no row has been built yet.
     */
    public static int labelWidth = 0;
    public static int iconColumnWidth = 0;

}
