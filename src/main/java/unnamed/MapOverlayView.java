package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Image view that paints a RoutePanel on every frame: the header with the scrolling title, the
 * route picture and icon, the distance digits and meter, the captioned value boxes and the
 * scrolling address and label rows. A tap on the picture goes to the panel's controller.
 */
public class MapOverlayView extends ImageView implements Snapshotter {
    public final RoutePanel panel;

    public MapOverlayView(RoutePanel panel, Context context) {
        super(context);
        this.panel = panel;
        setImageBitmap((Bitmap) ResolverRegistry.getInstance().resolve(panel.normalBackground).getBitmap());
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    private void redraw() {
        getRootView().invalidate();
        invalidate();
    }

    // Lets other classes trigger the private repaint.
    public static void refresh(MapOverlayView view) {
        view.redraw();
    }

    @Override
    public GameState getSnapshot() {
        return this.panel;
    }

    @Override
    public void reset() {
        try {
            UiTaskRunner.getInstance().execute(new ReleasingHandle(this));
        } catch (Throwable t) {
            redraw();
        }
    }

    private int anchor() {
        return this.panel.factory.getLeftAnchor() | this.panel.factory.getTopAnchor();
    }

    /** Text scrolled by offset inside rect, centred when it fits, vertically centred. */
    private void drawScrolling(RenderSink sink, Rect rect, String text, TextMetrics font, int offset, int inset) {
        if (text == null || font == null) {
            return;
        }
        sink.setClip(rect.left + inset, rect.top, rect.width() - inset * 2, rect.height());
        sink.setFont(font);
        sink.setColor(0xFFFFFFFF);
        int width = font.stringWidth(text);
        int x = width > rect.width() - inset * 2 ? rect.left + inset - offset : rect.left + (rect.width() - width) / 2;
        sink.drawString(text, x, rect.top + (rect.height() - font.getAscent()) / 2, anchor());
        sink.resetClip();
    }

    /** A caption from the string table at the top left and the value centred below it. */
    private void drawCaptioned(RenderSink sink, Rect rect, int captionId, String value) {
        if (value == null) {
            return;
        }
        TextMetrics caption = RoutePanel.getLabelPaint(this.panel);
        TextMetrics font = RoutePanel.getDetailPaint(this.panel);
        sink.setClip(rect.left, rect.top, rect.width(), rect.height());
        sink.setColor(0xFF000000);
        sink.setFont(caption);
        sink.drawString(this.panel.factory.getDataStore().getString(captionId), rect.left + 5, rect.top + 5, anchor());
        sink.setFont(font);
        sink.drawString(value, rect.left + (rect.width() - font.stringWidth(value)) / 2,
                rect.top + 10 + caption.getAscent(), anchor());
        sink.resetClip();
    }

    private void drawAll(RenderSink sink) {
        TextMetrics savedFont = sink.getFont();
        int savedColor = sink.getColor();
        RoutePanel p = this.panel;

        sink.drawImage(ResolverRegistry.getInstance().resolve(p.focusBackground), p.headerRect.left, p.headerRect.top, anchor());
        drawScrolling(sink, p.headerRect, p.primaryText, RoutePanel.getTitlePaint(p), p.titleScroll, RoutePanel.getRightInset(p));

        if (p.primaryIcon != null) {
            sink.drawImage(p.primaryIcon, p.mapRect.left, p.mapRect.top, anchor());
        }
        if (RoutePanel.getImage(p) != null) {
            sink.drawImage(RoutePanel.getImage(p), p.iconRect.left, p.iconRect.top, anchor());
        }
        if (p.valueText != null) {
            p.drawDistance(sink, p.valueText, p.extraRect.left, p.extraRect.top, true);
        }
        RoutePanel.getProgressBar(p).draw(sink, -1, -1);

        if (p.secondaryIcon != null) {
            sink.drawImage(p.secondaryIcon, p.buttonZeroRect.left + (p.buttonZeroRect.width() - p.secondaryIcon.getWidth()) / 2,
                    p.buttonZeroRect.top + 5, anchor());
        }
        drawCaptioned(sink, p.buttonOneRect, 1033, p.titleText);
        drawCaptioned(sink, p.buttonTwoRect, 1003, p.subtitleText);
        drawCaptioned(sink, p.bottomRect, 1031, p.detailText);

        drawScrolling(sink, p.bottomBarRect, p.addressText, RoutePanel.getAddressPaint(p), p.addressScroll, 0);
        drawScrolling(sink, p.bottomLeftRect, p.secondaryLabel, RoutePanel.getDetailPaint(p), RoutePanel.getDetailScroll(p), 0);

        sink.setFont(savedFont);
        sink.setColor(savedColor);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The layout is redone when the display turned since the last frame.
        if (RoutePanel.getOrientation(this.panel) != this.panel.getOrientationValue()) {
            this.panel.updateLayout();
        }
        RoutePanel.setOrientation(this.panel, this.panel.getOrientationValue());
        RenderSink sink = this.panel.factory.createSink(null);
        sink.setCanvas(canvas);
        drawAll(sink);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap released on the route picture goes to the controller, unless in night mode.
        if (event.getAction() == MotionEvent.ACTION_UP
                && this.panel.mapRect.contains((int) event.getX(), (int) event.getY())
                && RoutePanel.getController(this.panel) != null && !RoutePanel.getNightMode(this.panel)) {
            RoutePanel.getController(this.panel).update();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
