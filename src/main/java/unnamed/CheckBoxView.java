/*
 * Draws a checkbox: a square box, with a tick when the LabelledPanel model is checked, followed by
 * the model's title. A center, space or enter key press, or a touch down, toggles the checked
 * state. The constructor works out a natural size from the box, spacing and title width, clamps it
 * to the display width and passes it to the model. onMeasure then fits that size to the parent's
 * constraints, and onDraw lays out the box and label from it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class CheckBoxView extends View implements Snapshotter {
    public int width = 14;
    public int height = 14;
    /**
     * Current layout size. The constructor sets it, measureWidth and measureHeight overwrite it,
     * and onDraw uses it to center the box and the text vertically.
     */
    private int measuredWidth;
    private int measuredHeight;
    public int paddingLeft = 4;
    public int spacing = 3;
    public final LabelledPanel model;

    public CheckBoxView(LabelledPanel field, Context context) {
        super(context);
        this.model = field;
        setFocusable(true);
        // Natural width is left padding, box, gap and title width, e.g. 4 + 14 + 3 + 60 = 81 for a
        // title measuring 60.
        this.measuredWidth = this.paddingLeft + this.width + this.spacing + LabelledPanel.getColor(field).measureText(LabelledPanel.getTitle(field));
        Display display = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
        int displayWidth = display.getWidth();
        if (this.measuredWidth > displayWidth) {
            this.measuredWidth = displayWidth;
        }
        // Height is the larger of the font height and the box height, plus 4; a 12-high font gives
        // max(12, 14) + 4 = 18.
        this.measuredHeight = LabelledPanel.getColor(field).getFontHeight();
        if (this.measuredHeight < this.height) {
            this.measuredHeight = this.height;
        }
        this.measuredHeight += 4;
        // The computed size reaches the model here, before any measure pass can change it.
        LabelledPanel.setOffsetX(field, this.measuredWidth);
        LabelledPanel.setOffsetY(field, this.measuredHeight);
    }

    private int measureWidth(int spec) {
        int specMode = MeasureSpec.getMode(spec);
        int specSize = MeasureSpec.getSize(spec);
        // 1073741824 is MeasureSpec.EXACTLY, so the parent's size wins; Integer.MIN_VALUE is
        // MeasureSpec.AT_MOST, which only caps the stored width; UNSPECIFIED keeps it.
        if (specMode == 1073741824) {
            this.measuredWidth = specSize;
        } else if (specMode == Integer.MIN_VALUE) {
            // The result is written back to the field, so a later AT_MOST pass never grows the
            // width again; only an EXACTLY pass can.
            this.measuredWidth = Math.min(this.measuredWidth, specSize);
        }
        return this.measuredWidth;
    }

    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == 1073741824) {
            this.measuredHeight = specSize;
        } else if (specMode == Integer.MIN_VALUE) {
            this.measuredHeight = Math.min(this.measuredHeight, specSize);
        }
        return this.measuredHeight;
    }

    @Override
    public GameState getSnapshot() {
        return this.model;
    }

    @Override
    public void reset() {
        try {
            // Invalidation is posted through UiTaskRunner; if that throws, invalidate() is called
            // directly instead.
            UiTaskRunner.getInstance().post(new InvalidateListener(this));
        } catch (Throwable error) {
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centers the box vertically: with a measured height of 18 and a box of 14, top = (18 -
        // 14) / 2 = 2.
        int top = (this.measuredHeight - this.height) / 2;
        int left = this.paddingLeft;
        canvas.translate(left, top);
        Paint boxPaint = new Paint();
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setColor(-16777216);
        float width = this.width;
        float height = this.height;
        // Two nested one-pixel stroke rectangles form a two-pixel border.
        canvas.drawRect(0.0f, 0.0f, width, height, boxPaint);
        canvas.drawRect(1.0f, 1.0f, width - 1.0f, height - 1.0f, boxPaint);
        if (isFocused()) {
            boxPaint.setColor(-23296);
            float focusWidth = this.width;
            float focusHeight = this.height;
            // When focused, one rectangle is drawn just outside the border and one just inside it,
            // in a second color.
            canvas.drawRect(-1.0f, -1.0f, focusWidth + 1.0f, 1.0f + focusHeight, boxPaint);
            canvas.drawRect(2.0f, 2.0f, focusWidth - 2.0f, focusHeight - 2.0f, boxPaint);
        }
        if (LabelledPanel.isChecked(this.model)) {
            Paint checkPaint = new Paint();
            checkPaint.setAntiAlias(true);
            checkPaint.setStyle(Paint.Style.STROKE);
            checkPaint.setColor(-16777216);
            Path path = new Path();
            // The tick is a two-segment path; for a 14 by 14 box the insets are 14 / 4 = 3, giving
            // points (3, 7), (7, 11) and (11, 3).
            int boxWidth = this.width;
            int insetX = boxWidth / 4;
            int boxHeight = this.height;
            int insetY = boxHeight / 4;
            float ox = insetX;
            float startY = boxHeight / 2;
            float oy = boxHeight - insetY;
            float ox2 = boxWidth / 2;
            float oy2 = insetY;
            float endX = boxWidth - insetX;
            path.moveTo(ox, startY);
            path.lineTo(ox2, oy);
            path.lineTo(endX, oy2);
            canvas.drawPath(path, checkPaint);
        }
        canvas.translate(-this.paddingLeft, -top);
        int textX = this.paddingLeft + this.width + this.spacing;
        // Centers the font in the measured height, e.g. (18 - 12) / 2 = 3; with the defaults the
        // text starts at x = 4 + 14 + 3 = 21.
        int fontHeight = (this.measuredHeight - LabelledPanel.getColor(this.model).getFontHeight()) / 2;
        RenderSink renderSink = LabelledPanel.getHost(this.model).beginDraw(canvas);
        renderSink.setFont(LabelledPanel.getColor(this.model));
        // When the model has a header, its resolved text replaces the title on every draw; a null
        // resolution keeps the old title.
        if (LabelledPanel.getHeader(this.model) != null) {
            ResourceResolver resolver = ResourceResolver.getInstance();
            String resolved = resolver.resolve(LabelledPanel.getHeader(this.model));
            if (resolved != null) {
                LabelledPanel.setTitle(this.model, resolved);
            }
        }
        renderSink.drawText(LabelledPanel.getTitle(this.model), textX, fontHeight, LabelledPanel.getOwner(this.model).getLeftAnchor() | LabelledPanel.getParent(this.model).getTopAnchor());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        switch (keyCode) {
            // Key codes 23, 62 and 66 are KeyEvent.KEYCODE_DPAD_CENTER, KEYCODE_SPACE and
            // KEYCODE_ENTER; each toggles the state and consumes the event.
            case 23:
            case 62:
            case 66:
                this.model.setChecked(!LabelledPanel.isChecked(this.model));
                return true;
            default:
                return super.onKeyDown(keyCode, keyEvent);
        }
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent keyEvent) {
        return super.onKeyMultiple(keyCode, repeatCount, keyEvent);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(measureWidth(widthSpec), measureHeight(heightSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Action 0 is MotionEvent.ACTION_DOWN, so the state flips on touch, not on release.
        if (motionEvent.getAction() == 0) {
            this.model.setChecked(!LabelledPanel.isChecked(this.model));
            return true;
        }
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent motionEvent) {
        return super.onTrackballEvent(motionEvent);
    }
}
