package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * ImageView whose bitmap is resolved from state.titleFont. On every onDraw it paints overlay boxes
 * over that bitmap from fields of the InfoPanel state.
 */
public class InfoPanelView extends ImageView implements Snapshotter {
    public final InfoPanel state;

    public InfoPanelView(InfoPanel s, Context activity) {
        super(activity);
        state = s;
        if ((state.titleFont != null) && (ResolverRegistry.getInstance().resolve(state.titleFont) != null) && (ResolverRegistry.getInstance().resolve(state.titleFont).getBitmap() != null)) {
            setImageBitmap((Bitmap) ResolverRegistry.getInstance().resolve(state.titleFont).getBitmap());
        }

        setFocusable(true);       /* needed to get key events */
        setFocusableInTouchMode(true);  /* needed to get touch events */
    }

    private void refresh() {
        getRootView().invalidate();
        invalidate();
    }

    /* draws a captioned value box */
    private void drawLabeledBox(Rect labelBounds, String label, String s, TextMetrics f, RenderSink c) {
        // The value from getColor is handed back to setColor at the end, and the value from
        // getFont to setFont. With a null value, only this save and restore happens.
        int oldX = c.getColor();
        TextMetrics old = c.getFont();

        if (s != null) {
            c.setColor(0xFFFFFFFF);
            c.setClip(labelBounds.left, labelBounds.top, labelBounds.width(), labelBounds.height());
            c.translate(labelBounds.left, labelBounds.top);
            c.setFont(InfoPanel.labelCaptionFonts(state).getFont(4));
            c.drawString(label, 5, 2, InfoPanel.labelCaptionAnchorX(state).anchorLeft() | InfoPanel.labelCaptionAnchorY(state).anchorTop());
            c.setFont(f);
            // center the text
            int xPos = labelBounds.width() - f.stringWidth(s);
            xPos /= 2;

            // Centers caption plus value vertically. When the box is too short (a negative
            // result), the value is pinned to the bottom edge instead.
            int yPos = (labelBounds.height() - 2 - InfoPanel.labelSpacingFonts(state).getFont(7).getHeight() - f.getHeight()) >> 1;
            c.drawString(s, xPos, ((yPos < 0) ? labelBounds.height() - 2 - f.getHeight() : yPos + InfoPanel.labelOffsetFonts(state).getFont(7).getHeight() + 2), InfoPanel.labelValueAnchorX(state).anchorLeft() | InfoPanel.labelValueAnchorY(state).anchorTop());
            // undo the translation
            c.translate(-labelBounds.left, -labelBounds.top);
            c.resetClip();
        }

        c.setColor(oldX);
        c.setFont(old);
    }

    public static void refreshView(InfoPanelView mapOverlayView) {
        mapOverlayView.refresh();
    }

    /**
     * Half-open test: left and top are inclusive, right and bottom exclusive. An empty rect never
     * matches.
     */
    private boolean isInside(int i, int j, Rect r) {
        if (i < r.left) {
            return false;
        }

        if (i >= r.right) {
            return false;
        }

        if (j < r.top) {
            return false;
        }

        return j < r.bottom;
    }

    private void drawOverlays(RenderSink c) {
        // preserve old fonts/styles, save the original pen color too
        TextMetrics old = c.getFont();
        int savedWidth = c.getColor();

        // Background first; each later call paints over the earlier ones.
        c.drawImage(ResolverRegistry.getInstance().resolve(state.subtitleFont), state.boundsRect.left, state.boundsRect.top, InfoPanel.backgroundAnchorX(state).anchorLeft() | InfoPanel.backgroundAnchorY(state).anchorTop());

        drawStatusBar(c);

        // drawScaleMarkers checks the compact setting itself and collapses the touch areas otherwise.
        drawScaleMarkers(c);

        drawMarkers(c);

        drawTitleBar(c);

        drawGpsBox(c);

        drawHeadingBox(c);

        drawInfoBox(c);

        drawCenteredText(c);

        drawTopLabel(c);

        drawBottomLabel(c);

        c.setFont(old);
        c.setColor(savedWidth);
    }


    public void drawScaleMarkers(RenderSink c) {
        int savedWidth = c.getColor();
        TextMetrics old = c.getFont();

        boolean flag = DisplaySettings.getInstance().isCompact();

        if (flag) {
            // Marker images are loaded on first use and cached in state. A null result is retried
            // on the next draw.
            if (state.titleBitmap == null) {
                state.titleBitmap = InfoPanel.leftMarkerImages(state).getImage(658);
            }

            if (state.titleBitmap != null) {
                int yPos = (state.boundsRect.height() - state.titleBitmap.getHeight()) / 2;
                // These rects are what onTouchEvent hit-tests for the marker taps.
                state.titleRect.left = 0;
                state.titleRect.right = state.titleRect.left + state.titleBitmap.getWidth();
                state.titleRect.top = 0;
                state.titleRect.bottom = state.titleRect.top + state.titleBitmap.getHeight();
                c.drawImage(state.titleBitmap, 5, yPos, InfoPanel.leftMarkerAnchorY(state).anchorTop() | InfoPanel.leftMarkerAnchorX(state).anchorLeft());
            }

            if (state.subtitleBitmap == null) {
                state.subtitleBitmap = InfoPanel.rightMarkerImages(state).getImage(660);
            }

            if (state.subtitleBitmap != null) {
                int yPos = (state.boundsRect.height() - state.subtitleBitmap.getHeight()) / 2;
                state.subtitleRect.left = state.getScreenSize()[0] - state.subtitleBitmap.getWidth();
                state.subtitleRect.right = state.subtitleRect.left + state.subtitleBitmap.getWidth();
                state.subtitleRect.top = 0;
                state.subtitleRect.bottom = state.subtitleRect.top + state.subtitleBitmap.getHeight();
                c.drawImage(state.subtitleBitmap, state.getScreenSize()[0] - 5, yPos, InfoPanel.rightMarkerAnchorY(state).anchorTop() | InfoPanel.rightMarkerAnchorX(state).anchorRight());
            }
        } else {

            // collapse the touch areas
            state.titleRect.left = 0;
            state.titleRect.right = 0;
            state.titleRect.top = 0;
            state.titleRect.bottom = 0;
            state.subtitleRect.left = 0;
            state.subtitleRect.right = 0;
            state.subtitleRect.top = 0;
            state.subtitleRect.bottom = 0;
        }

        c.setFont(old);
        c.setColor(savedWidth);
    }

    public void drawCenteredText(RenderSink c) {
        int oldX = c.getColor();
        TextMetrics old = c.getFont();
        // center the text horizontally
        if (state.subtitleValue != null) {
            int ww = state.detailRect.width();
            c.setClip(state.detailRect.left, state.detailRect.top, state.detailRect.width(), state.detailRect.height());
            c.translate(state.detailRect.left, state.detailRect.top);
            int width = InfoPanel.detailFont(state).stringWidth(state.subtitleValue);
            int offset;

            // center the text in the middle
            if (width > ww) {
                offset = 0;
            } else {
                offset = (state.detailRect.width() - width) / 2;

                if (offset + width > ww) {
                    offset = (ww - width) / 2;
                }
            }

            if (offset < 0) {
                offset = 0;
            }

            int h = (state.detailRect.height() - InfoPanel.detailFont(state).getHeight()) / 2;

            if (h < 0) {
                h = 0;
            }

            c.setFont(InfoPanel.detailFont(state));
            c.setColor(-1);
            // shift by the scroll offset
            c.drawString(state.subtitleValue, offset - state.subtitleScrollOffset, h, InfoPanel.detailAnchorX(state).anchorLeft() | InfoPanel.detailAnchorY(state).anchorTop());
            c.translate(-state.detailRect.left, -state.detailRect.top);
            c.resetClip();
        }

        c.setColor(oldX);
        c.setFont(old);
    }

    public void drawTopLabel(RenderSink c) {
        if (state.textFirst != null) {
            String label = InfoPanel.topLabelContext(state).getStrings().getString(1030);
            drawLabeledBox(state.bottomRect, label, state.textFirst, InfoPanel.labelValueFont(state), c);
        }
    }

    public void drawBottomLabel(RenderSink c) {
        if (state.textSecond != null) {
            String label = InfoPanel.bottomLabelContext(state).getStrings().getString(1031);
            drawLabeledBox(state.buttonRect, label, state.textSecond, InfoPanel.labelValueFont(state), c);
        }
    }

    public void drawHeadingBox(RenderSink c) {
        if (state.extraText != null) {
            int oldX = c.getColor();
            TextMetrics old = c.getFont();
            c.setClip(state.zoomInRect.left, state.zoomInRect.top, state.zoomInRect.width(), state.zoomInRect.height());
            c.translate(state.zoomInRect.left, state.zoomInRect.top);
            TextMetrics h = InfoPanel.headingValueFonts(state).getFont(11);
            TextMetrics f = InfoPanel.headingCaptionFonts(state).getFont(4);
            c.setFont(f);
            c.drawString("Heading:", 5, 5, InfoPanel.headingCaptionAnchorX(state).anchorLeft() | InfoPanel.headingCaptionAnchorY(state).anchorTop());
            c.setFont(h);
            c.setColor(0xff000000);
            String s = state.extraText;
            // The value is centered in the area below the caption line, which is caption height
            // plus 5. Example: box 60, caption 12, value 20 gives 17 + (60 - 17 - 20) / 2 = 28.
            int xOff = (state.zoomInRect.width() - h.stringWidth(s)) / 2;
            int lineHeight = f.getHeight() + 5;
            c.drawString(s, xOff, lineHeight + ((state.zoomInRect.height() - f.getHeight() - 5 - h.getHeight()) / 2), InfoPanel.headingValueAnchorX(state).anchorLeft() | InfoPanel.headingValueAnchorY(state).anchorTop());
            c.translate(-state.zoomInRect.left, -state.zoomInRect.top);
            c.resetClip();

            c.setColor(oldX);
            c.setFont(old);
        }
    }

    public void drawInfoBox(RenderSink c) {
        if (state.primaryText != null) {
            int oldX = c.getColor();
            TextMetrics old = c.getFont();
            c.setClip(state.zoomOutRect.left, state.zoomOutRect.top, state.zoomOutRect.width(), state.zoomOutRect.height());
            c.translate(state.zoomOutRect.left, state.zoomOutRect.top);
            TextMetrics h = InfoPanel.infoValueFonts(state).getFont(11);
            TextMetrics f = InfoPanel.infoCaptionFonts(state).getFont(4);
            c.setFont(f);
            c.setColor(0xff000000);
            c.drawString(InfoPanel.infoCaptionContext(state).getStrings().getString(1003) + ":", 5, 5, InfoPanel.infoCaptionAnchorX(state).anchorLeft() | InfoPanel.infoCaptionAnchorY(state).anchorTop());
            c.setFont(h);
            String s = state.primaryText;
            int xOff = (state.zoomOutRect.width() - h.stringWidth(s)) / 2;
            int lineHeight = f.getHeight() + 5;
            c.drawString(s, xOff, lineHeight + ((state.zoomOutRect.height() - f.getHeight() - 5 - h.getHeight()) / 2), InfoPanel.infoValueAnchorX(state).anchorLeft() | InfoPanel.infoValueAnchorY(state).anchorTop());
            c.translate(-state.zoomOutRect.left, -state.zoomOutRect.top);
            c.resetClip();

            c.setColor(oldX);
            c.setFont(old);

        }
    }

    public void drawGpsBox(RenderSink c) {
        c.setClip(state.compassRect.left, state.compassRect.top, state.compassRect.width(), state.compassRect.height());
        c.translate(state.compassRect.left, state.compassRect.top);
        TextMetrics f = InfoPanel.gpsCaptionFonts(state).getFont(4);
        c.setFont(f);
        c.setColor(0xff000000);
        c.drawString("GPS:", 5, 5, InfoPanel.gpsCaptionAnchorX(state).anchorLeft() | InfoPanel.gpsCaptionAnchorY(state).anchorTop());
        c.translate(-state.compassRect.left, -state.compassRect.top);
        c.resetClip();

        // The signal area starts below the caption. A new SignalBars is created and stored in
        // state on every draw.
        Rect signalRect2 = new Rect();
        signalRect2.left = state.compassRect.left;
        signalRect2.top = state.compassRect.top + f.getHeight();
        signalRect2.right = state.compassRect.right;
        signalRect2.bottom = state.compassRect.bottom;
        state.styleSheet = new SignalBars(signalRect2, 0xFF008A03);
        state.styleSheet.draw(c, state.sourceType);
    }

    public void drawTitleBar(RenderSink c) {
        if (state.rightIcon != null) {
            c.setClip(state.distanceRect.left, state.distanceRect.top, state.distanceRect.width(), state.distanceRect.height());
            c.translate(state.distanceRect.left, state.distanceRect.top);
            String title = InfoPanel.titleBarContext(state).getStrings().getString(1032);
            TextMetrics old = c.getFont();
            int savedWidth = c.getColor();
            c.setColor(0xff000000);
            c.setFont(InfoPanel.titleBarFont(state));

            int xPos = (InfoPanel.titleBarFont(state).stringWidth(title));
            int centerX = (state.distanceRect.width() - xPos) / 2;
            int centerIcon = (xPos - state.rightIcon.getWidth()) / 2;
            centerIcon = (state.distanceRect.width() - state.rightIcon.getWidth()) / 2;
            // Centers the icon between the title's bottom (20 + font height) and the box bottom.
            // Example: height 100, font 15, icon 40 gives (100 + 35 - 40) / 2 = 47.
            int centerY = (state.distanceRect.height() + 20 + InfoPanel.titleBarFont(state).getHeight() - state.rightIcon.getHeight()) / 2;

            c.drawString(title, centerX, 20, InfoPanel.titleBarTextAnchorX(state).anchorLeft() | InfoPanel.titleBarTextAnchorY(state).anchorTop());

            c.drawImage(state.rightIcon, centerIcon, centerY, InfoPanel.titleBarIconAnchorX(state).anchorLeft() | InfoPanel.titleBarIconAnchorY(state).anchorTop());

            c.setColor(savedWidth);
            c.setFont(old);
            c.translate(-state.distanceRect.left, -state.distanceRect.top);
            c.resetClip();
        }
    }

    public void drawStatusBar(RenderSink c) {
        int savedWidth = c.getColor();
        TextMetrics old = c.getFont();

        // The logo appears only while the sync status is 1.
        if (InfoPanel.syncStatusOf(state) != null && (InfoPanel.syncStatusOf(state).getRoute() == 1)) {
            RenderTarget img = InfoPanel.logoImages(state).getImage(42);

            if (img != null) {
                c.drawImage(img, state.boundsRect.right + 2, 3, InfoPanel.logoAnchorX(state).anchorLeft() | InfoPanel.logoAnchorY(state).anchorTop());
            }
        }

        if (state.titleText != null) {
            // center the title if it fits, otherwise start at the margin
            int width = state.boundsRect.width() - (InfoPanel.statusMargin(state) * 2);
            c.setClip(InfoPanel.statusMargin(state), 0, width, state.boundsRect.height());
            int s = InfoPanel.statusFont(state).stringWidth(state.titleText);
            int yPos;

            // Horizontal start of the title: centered between the margins when it fits, otherwise
            // at the margin, then shifted by titleScrollOffset.
            if (s > width) {
                yPos = InfoPanel.statusMargin(state);
            } else {
                yPos = InfoPanel.statusMargin(state) + (width - s) / 2;
            }

            if (yPos < 0) {
                yPos = InfoPanel.statusMargin(state);
            }

            int lineHeight = (state.boundsRect.height() - InfoPanel.statusFont(state).getHeight()) / 2;

            if (lineHeight < 0) {
                lineHeight = 0;
            }

            c.setFont(InfoPanel.statusFont(state));
            c.setColor(-1);
            c.drawString(state.titleText, yPos - state.titleScrollOffset, lineHeight, InfoPanel.statusTextAnchorX(state).anchorLeft() | InfoPanel.statusTextAnchorY(state).anchorTop());
            c.resetClip();
        }

        c.setColor(savedWidth);
        c.setFont(old);
    }

    public void drawMarkers(RenderSink c) {
        if (state.leftIcon != null) {
            // Layered as back image, then icon, then badge.
            RenderTarget i = InfoPanel.iconBackImages(state).getImage(20114);

            if (i != null) {
                c.drawImage(i, state.iconRect.left, state.iconRect.top, InfoPanel.iconBackAnchorX(state).anchorLeft() | InfoPanel.iconBackAnchorY(state).anchorTop());
            }

            c.drawImage(state.leftIcon, state.iconRect.left, state.iconRect.top, InfoPanel.iconAnchorX(state).anchorLeft() | InfoPanel.iconAnchorY(state).anchorTop());

            if (InfoPanel.badgeImage(state) != null) {
                c.drawImage(InfoPanel.badgeImage(state), state.badgeRect.left, state.badgeRect.top, InfoPanel.badgeAnchorX(state).anchorLeft() | InfoPanel.badgeAnchorY(state).anchorTop());
            }
        }

        if (state.secondaryText != null) {
            state.drawDigits(c, state.secondaryText, state.signRect.left, state.signRect.top, true);
        }

        InfoPanel.overlayPainterOf(state).draw(c, -1, -1);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // re-layout when the orientation changed since the last draw
        if (InfoPanel.lastOrientationOf(state) != state.getScreenOrientation()) {
            state.updateLayout();
        }

        InfoPanel.setLastOrientation(state, state.getScreenOrientation());

        RenderSink sink = InfoPanel.sinkFactoryOf(state).createSink(null);
        sink.attach(canvas);
        drawOverlays(sink);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys go to ContextMenuHandler first; the platform handler runs only when the key is not
        // consumed.
        boolean consume = unnamed.ContextMenuHandler.getInstance().onKeyDown(state, keyCode, event);

        if (!consume) {
            return super.onKeyDown(keyCode, event);
        }

        return consume;
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        boolean consume = unnamed.ContextMenuHandler.getInstance().onKeyMultiple(state, keyCode, repeatCount, event);

        if (!consume) {
            return super.onKeyMultiple(keyCode, repeatCount, event);
        }

        return consume;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean consume = unnamed.ContextMenuHandler.getInstance().onKeyUp(state, keyCode, event);

        if (!consume) {
            return super.onKeyUp(keyCode, event);
        }

        return consume;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Falls back to default measuring when the image cannot be resolved. Otherwise the view is
        // sized exactly to the image, and its bitmap is refreshed.
        if ((state.titleFont == null) || (ResolverRegistry.getInstance().resolve(state.titleFont) == null) || (ResolverRegistry.getInstance().resolve(state.titleFont).getBitmap() == null)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            RenderTarget icon = ResolverRegistry.getInstance().resolve(state.titleFont);
            setImageBitmap((Bitmap) icon.getBitmap());
            setMeasuredDimension(icon.getWidth(), icon.getHeight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // The tap handler runs only inside iconRect, with a handler set, and when not busy.
        // Otherwise taps on the marker rects become key events.
        if ((isInside(x, y, state.iconRect)) == false || (InfoPanel.tapHandlerOf(state) == null) || (InfoPanel.isBusy(state) == true)) {
            if (state.titleRect.contains(x, y)) {
                sendKey(false);
            } else if (state.subtitleRect.contains(x, y)) {
                sendKey(true);
            }
        } else {
            InfoPanel.tapHandlerOf(state).update();
        }

        // The event always reaches the platform handler as well.
        return super.onTouchEvent(event);
    }

    public void sendKey(boolean secondary) {
        if (secondary) {
            // Sends the fixed code with no KeyEvent.
            unnamed.ContextMenuHandler.getInstance().onKeyUp(state, 66677752, null);
        } else {
            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            unnamed.ContextMenuHandler.getInstance().onKeyDown(state, KeyEvent.KEYCODE_BACK, event);
        }
    }

    @Override
    public GameState getSnapshot() {
        return state;
    }

    @Override
    public void reset() {
        try {
            // If posting throws, the view refreshes directly on the calling thread.
            UiTaskRunner.getInstance().post(new MapOverlayRefreshTask(this));
        } catch (Throwable t) {
            refresh();
        }
    }
}
