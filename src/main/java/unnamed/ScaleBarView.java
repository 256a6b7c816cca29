package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

// draws the presenter's text inside a translucent box
public class ScaleBarView extends View {
    public final PopupBubble presenter;

    // add some space around the text
    private int leftPadding = 2;
    private int rightPadding = 2;
    private TextMetrics scale;
    private int barWidth;
    private int barHeight;

    public ScaleBarView(final PopupBubble presenter, TextMetrics scale, Context context) {
        super(context);

        this.presenter = presenter;
        this.scale = scale;

        // get font metrics for the box and text layout
        barWidth = scale.stringWidth(PopupBubble.getExtraText(presenter)) + leftPadding + rightPadding;
        barHeight = scale.getAscent() + 4;
    }

    private int measureWidth(int spec) {
        int mode = MeasureSpec.getMode(spec);
        int size = MeasureSpec.getSize(spec);

        // each measure pass starts again from the text width, so a smaller AT_MOST limit in an
        // earlier pass does not shrink later passes
        barWidth = scale.stringWidth(PopupBubble.getExtraText(presenter)) + leftPadding + rightPadding;
        if (mode == MeasureSpec.EXACTLY) {
            // enforce this width
            barWidth = size;
        } else if (mode == MeasureSpec.AT_MOST) {
            // return the real needed length in pixels, not greater than set limit
            barWidth = Math.min(barWidth, size);
        }

        // otherwise use MeasureSpec.UNSPECIFIED and return the propseed size
        return barWidth;
    }

    private void drawBar(RenderSink surface) {
        surface.setFont(scale);

        Canvas bitmap = (Canvas) surface.getSurface();

        // paint the rectangle bar, draw translucent filled rectangle
        Paint fillPaint = new Paint();
        // ARGB with alpha 0x57, about one third opaque
        fillPaint.setColor(0x57FFF500);
        fillPaint.setStyle(Paint.Style.FILL);
        bitmap.drawRect(0, 0, barWidth, barHeight, fillPaint);

        // draw rectangle outline
        Paint outlinePaint = new Paint();
        outlinePaint.setColor(0xFF000000);
        outlinePaint.setStyle(Paint.Style.STROKE);
        // the outline is one pixel smaller so its right and bottom edges stay inside the filled
        // area
        bitmap.drawRect(0, 0, barWidth - 1, barHeight - 1, outlinePaint);

        // draw the text
        int textX = leftPadding;
        // centres the ascent vertically, e.g. height 16 and ascent 12 give y 2
        int textY = (barHeight - scale.getAscent()) / 2;

        surface.drawString(PopupBubble.getExtraText(presenter), textX, textY, PopupBubble.getHostLayout(presenter).getHorizontalAlign() |
                PopupBubble.getHostTheme(presenter).getVerticalAlign());
    }

    private int measureHeight(int spec) {
        int mode = MeasureSpec.getMode(spec);
        int size = MeasureSpec.getSize(spec);

        // same rule as measureWidth: EXACTLY replaces barHeight, AT_MOST can only lower it, and
        // each pass starts again from the natural height
        barHeight = scale.getAscent() + 4;
        if (mode == MeasureSpec.EXACTLY) {
            // enforce this height
            barHeight = size;
        } else if (mode == MeasureSpec.AT_MOST) {
            // return the real needed height in pixels, not greater than set limit
            barHeight = Math.min(barHeight, size);
        }

        // otherwise use MeasureSpec.UNSPECIFIED and return the propseed size
        return barHeight;
    }

    public int getBarWidth() {
        return barWidth;
    }

    public int getBarHeight() {
        return barHeight;
    }

    // overridden drawing callback
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // drawBar casts getSurface back to a Canvas, so the wrapper returned here must expose this
        // canvas
        drawBar(PopupBubble.getHostStyle(presenter).wrap(canvas));
    }

    // overridden layout setup callback
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }
}
