package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * ImageView that shows a focus or normal image with a label, an icon or both. Key and trackball
 * input goes to MenuKeyHandler first, and the superclass gets it only when that handler declines.
 */
public class ImageFieldView extends ImageView implements Snapshotter {

    private int measuredWidth;
    private int measuredHeight;
    private String label;
    private TextMetrics font;
    private RenderTarget iconImage;
    public ValueHolder2 focusImage;
    public ValueHolder2 normalImage;
    public ValueHolder2 currentImage;
    public final PanelView owner;
    private boolean selected;

    public ImageFieldView(PanelView owner, Context context, ValueHolder2 focus, ValueHolder2 normal, String label, TextMetrics font, RenderTarget icon, boolean s) {
        super(context);
        this.owner = owner;
        normalImage = normal;
        focusImage = focus;
        iconImage = icon;
        this.label = label;
        this.font = font;
        selected = s;
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
        currentImage = normalImage;

        // With a normal image that resolves, its bitmap is installed at once and the owner takes its
        // size. Otherwise, sizing waits for onMeasure.
        if (normalImage != null) {
            RenderTarget sfi = ResolverRegistry.getInstance().resolve(normalImage);
            if (sfi != null) {
                setImageBitmap((Bitmap) sfi.getBitmap());
                PanelView.setWidthFromTarget(owner, sfi.getWidth());
                PanelView.setHeightFromTarget(owner, sfi.getHeight());
            }
        }
    }

    private int measureWidth(int measureSpec) {
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);
        int size;

        // 1073741824 is MeasureSpec.EXACTLY and Integer.MIN_VALUE is MeasureSpec.AT_MOST.
        if (specMode == 1073741824) {
            size = specSize;
            measuredWidth = size;
        } else {
            WindowManager m = (WindowManager) PanelView.getContext(owner).getSystemService("window");

            // Label width plus 7 px of padding, e.g. 60 px of text gives 67. An empty label leaves
            // the previous measuredWidth in place.
            if (label != null && label.length() != 0) // try to calculate my size
            {
                size = font.stringWidth(label);
                measuredWidth = size + 7;
            }

            // Width is capped at the display width before the AT_MOST limit is applied.
            if (measuredWidth > m.getDefaultDisplay().getWidth()) {
                measuredWidth = m.getDefaultDisplay().getWidth();
            }

            if (specMode == Integer.MIN_VALUE) {
                size = Math.min(measuredWidth, specSize);
                measuredWidth = size;
            }
        } // end else

        return measuredWidth;
    } // end measureWidth

    /**
     * The image is drawn at 0,0 and its size becomes the box for centring. Without an image, the
     * owner's width and height are used.
     */
    private void drawContent(RenderSink p) {
        int w = PanelView.getWidthValue(owner);
        int h = PanelView.getHeightValue(owner);
        int x = 0;
        int y = 0;

        if (currentImage != null) {
            RenderTarget img = ResolverRegistry.getInstance().resolve(currentImage);

            if (img != null) {
                w = img.getWidth();
                h = img.getHeight();
                int properties = PanelView.getFlagsA(owner).getValue() | PanelView.getFlagsB(owner).getMask();

                p.drawImage(img, x, y, properties);
            }
        }

        if (iconImage == null && label != null) {
            // Font and colour are restored afterwards, because the sink is shared with other
            // drawing.
            TextMetrics saveFont = p.getFont();
            int saveColor = p.getColor();

            if (font != null) {
                p.setFont(font);
                // Centring example: box 100 px, text 40 px gives x = 30. Without a font the text
                // stays at 0,0.
                x += (w - font.stringWidth(label)) / 2;
                y += (h - font.getHeight()) / 2;
            }

            p.setColor(owner.getColor(isFocused()));
            int flags = PanelView.getTextFlagsA(owner).getValue() | PanelView.getTextFlagsB(owner).getMask();

            p.drawText(label, x, y, flags);
            p.setFont(saveFont);
            p.setColor(saveColor);
        } else if (label == null && iconImage != null) {
            // Icon only: centred in the box.
            x += (w - iconImage.getWidth()) / 2;
            y += (h - iconImage.getHeight()) / 2;
            int flags = PanelView.getIconFlagsA(owner).getValue() | PanelView.getIconFlagsB(owner).getMask();

            p.drawImage(iconImage, x, y, flags);
        } else if (label != null) {
            // Text size is 0 when there is no font.
            int tw = font == null ? 0 : font.stringWidth(label);
            int th = font == null ? 0 : font.getHeight();

            drawLabel(p, tw, th);
        }
    }

    /**
     * w and h are the text size. The icon is placed at a quarter of the vertical slack, e.g. ih 40
     * and icon 20 gives iy 5.
     */
    private void drawLabel(RenderSink p, int w, int h) {
        int iw = PanelView.getWidthValue(owner);
        int ih = PanelView.getHeightValue(owner);
        int afterColor = p.getColor();

        if (this.currentImage != null) {
            RenderTarget img = ResolverRegistry.getInstance().resolve(this.currentImage);

            if (img != null) {
                iw = img.getWidth();
                ih = img.getHeight();
            }
        }

        int ix = 0;
        int iy = 0;
        iy += (ih - iconImage.getHeight()) / 4;
        int tx = 0;
        int ty = 0;
        tx += (iw - w) / 2;
        ty += (ih - h) / 2;

        if ((PanelView.getDisplayFlags(owner) & PanelView.getFlagsC(owner).getValue()) != 0) // if text right of icon
        {
            tx = ix + iconImage.getWidth() + 5;
        } else if ((PanelView.getDisplayFlags(owner) & PanelView.getFlagsD(owner).getMask()) != 0) // if text below of icon
        {
            ix = (iw - iconImage.getWidth()) / 2; // center icon
            // Example: ih 60, icon 20, text 10 gives ty = 15 + 20 = 35.
            ty = ((ih - iconImage.getHeight() - h) / 2) + iconImage.getHeight(); // center Text below icon
        } // end labelbelow

        int p1 = PanelView.getIconFlagsC(owner).getValue() | PanelView.getIconFlagsD(owner).getMask();

        p.drawImage(iconImage, ix, iy, p1);

        TextMetrics saveFont = p.getFont();

        if (font != null) {
            p.setFont(font);
        }

        p.setColor(owner.getColor(isFocused()));
        int flags = PanelView.getTextFlagsC(owner).getValue() | PanelView.getTextFlagsD(owner).getMask();

        p.drawText(label, tx, ty, flags);
        p.setFont(saveFont);
        p.setColor(afterColor);
    } // end draw Label

    /**
     * Outside EXACTLY mode this is font height plus 4 and needs a non-null font.
     */
    private int measureHeight(int measureSpec) {
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);

        if (specMode == 1073741824) {
            measuredHeight = specSize;
        } else {
            measuredHeight = font.getHeight() + 4;

            if (specMode == Integer.MIN_VALUE) {
                measuredHeight = Math.min(measuredHeight, specSize);
            }
        }

        return measuredHeight;
    } // end measureHeight

    @Override
    public GameState getSnapshot() {
        return owner;
    }

    /**
     * A redraw is scheduled through the task runner. If scheduling throws, the view is invalidated
     * directly.
     */
    @Override
    public void reset() {
        try {
            UiTaskRunner.getInstance().execute(new ViewInvalidator(this));
        } catch (Throwable x1) {
            invalidate();
        }
    }

    /**
     * The sink is fetched from the owner on every draw and bound to this canvas.
     */
    @Override
    public void onDraw(Canvas canvas) {
        RenderSink sink = PanelView.getCanvasSink(owner).acquire(null);

        sink.setCanvas(canvas);

        drawContent(sink);
    }

    /**
     * The image switches only when the target image exists. The superclass still gets every focus
     * change.
     */
    @Override
    public void onFocusChanged(boolean hasFocus, int focusDir, Rect previousRect) {
        if (hasFocus) {
            if (focusImage != null) {
                currentImage = focusImage;
                invalidate();
            }
        } else if (normalImage != null) {
            currentImage = normalImage;
            invalidate();
        }

        super.onFocusChanged(hasFocus, focusDir, previousRect);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        boolean bHandled = false;
        bHandled = MenuKeyHandler.getInstance().onKeyDown(owner, keyCode, msg);

        if (!bHandled) {
            bHandled = super.onKeyDown(keyCode, msg);
        }

        return bHandled;
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent msg) {
        boolean bHandled = false;
        bHandled = MenuKeyHandler.getInstance().onKeyMultiple(owner, keyCode, repeatCount, msg);

        if (!bHandled) {
            bHandled = super.onKeyMultiple(keyCode, repeatCount, msg);
        }

        return bHandled;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent msg) {
        boolean bHandled = false;
        bHandled = MenuKeyHandler.getInstance().onKeyUp(owner, keyCode, msg);

        if (!bHandled) {
            bHandled = super.onKeyUp(keyCode, msg);
        }

        return bHandled;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * The resolver is queried three times. With a bitmap, ImageView measures it; otherwise the
     * owner is given the own measure with 2 px added to its height.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (currentImage != null // if image prepared
                && ResolverRegistry.getInstance().resolve(currentImage) != null
                && ResolverRegistry.getInstance().resolve(currentImage).getBitmap() != null) {
            setImageBitmap((Bitmap) (ResolverRegistry.getInstance().resolve(currentImage)).getBitmap());
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else // do my own measure
        {
            setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
            PanelView.setHeightFromTarget(owner, measuredHeight + 2);
            PanelView.setWidthFromTarget(owner, measuredWidth);
        } // end else don't use preloaded image
    } // end onMeasure

    /**
     * Touch down takes focus. Touch up is sent to the menu handler as a DPAD_CENTER key, so a tap
     * acts like the centre key.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            requestFocus();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            KeyEvent msg = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
            boolean bHandled = MenuKeyHandler.getInstance().onKeyUp(owner, KeyEvent.KEYCODE_DPAD_CENTER, msg);

            if (bHandled) {
                // bubble up the event self-handled
                return bHandled;
            } else {
                bHandled = super.onTouchEvent(event);
                return bHandled;
            }
        }

        return super.onTouchEvent(event);
    } // end onTouch event

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        boolean bHandled = false;
        bHandled = MenuKeyHandler.getInstance().onHover(owner, event);

        if (!bHandled) {
            bHandled = super.onTrackballEvent(event);
        }

        return bHandled;
    }

}
