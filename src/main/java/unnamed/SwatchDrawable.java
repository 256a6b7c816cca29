/*
 * Draws a colour swatch: it fills its bounds with the set colour, outlines them with three nested
 * grey rectangles, and, when the label is on, draws the panel's hint text centred across the
 * width. Before drawing the label it may replace the panel's hint with text resolved from the
 * panel's inputHolder. A single Paint is reused for every step, so its style and colour are set
 * again before each one.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public class SwatchDrawable extends Drawable {

    private int color;
    
    private boolean showLabel;
    
    public final EditTextPanel model;
    
    public Paint paint = new Paint();
    
    public SwatchDrawable(EditTextPanel model) {
        super();
        this.model = model;
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
    }
    
    @Override
    public void draw(Canvas canvas) {
        String text;
        int width;
        int xMargin;
        Rect bounds = getBounds();

        // The shared Paint was left in stroke style by the constructor or the previous draw, so
        // fill style must be set here.
        paint.setStyle(Paint.Style.FILL);
        
        paint.setColor(color);
        canvas.drawRect(bounds.left, bounds.top, bounds.right, bounds.bottom, paint);
        
        // Each of the three rectangles is inset one pixel more than the last, shading from dark
        // grey on the outside to light grey on the inside.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(bounds.left, bounds.top, bounds.right-1, bounds.bottom-1, paint);
        paint.setColor(Color.GRAY);
        canvas.drawRect(bounds.left+1, bounds.top+1, bounds.right-2, bounds.bottom-2, paint);
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(bounds.left+2, bounds.top+2, bounds.right-3, bounds.bottom-3, paint);

        if(showLabel) {
            // The hint is replaced only when the resolver returns non-null text, so otherwise the
            // existing hint is drawn.
            if (model.inputHolder != null) {
                text = ResourceResolver.getInstance().resolve(model.inputHolder);
                if (text != null) {
                    EditTextPanel.setHint(model, text);
                }
            }
            paint.setAntiAlias(true);
            paint.setTextSize((float)12);
            paint.setColor(Color.BLACK);
            paint.setTypeface((Typeface)EditTextPanel.getHintFont(model).getTypeface());
            width = (int)(paint.measureText(EditTextPanel.getHint(model)));
            // Centred within the bounds width. Example: width 100
            // and text 60 gives 20. Wider text is clamped to 0.
            xMargin = (bounds.width() - width) / 2;
            if (xMargin < 0) {
                xMargin = 0;
            }

            // The baseline sits halfway down the bounds.
            canvas.drawText(EditTextPanel.getHint(model), bounds.left + xMargin, bounds.top + bounds.height() / 2, paint);
        } 
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        
    }

}
