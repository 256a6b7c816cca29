/*
 * Paints a map overlay panel's information on an ImageView whose bitmap and measured size come
 * from the panel's resolved background image. Each draw re-lays out the panel if the display
 * orientation changed, wraps the canvas in a render sink, then paints background, header, markers,
 * icon, GPS bars, subtitle, detail, address and the two half labels in a fixed order. The panel is
 * shared state: every step reads its rectangles and texts, and the GPS step writes a new
 * signal-bar object back into it. Key and touch events go first to the context menu handler
 * singleton, then to ImageView.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

public class MapInfoView extends ImageView implements Snapshotter {

    /**
     * The panel every draw step reads and every event is forwarded with; getSnapshot hands out
     * this same reference.
     */
    public final MapOverlayPanel state;

    public MapInfoView(MapOverlayPanel panel, Context context) {
        super(context);
        this.state = panel;
        // The first bitmap comes from resolving the panel's background value; onMeasure resolves
        // it again so later changes to that value take effect.
        this.setImageBitmap((Bitmap)
                ResolverRegistry.getInstance()
                        .resolve(panel.backgroundColor)
                        .getBitmap());
        // Focusable in both modes so the view can hold focus and receive the key events forwarded
        // below.
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
    }

    /**
     * Invalidates the whole root view, not just this view, so the entire window is redrawn.
     */
    private void invalidateRoot() {
        this.getRootView().invalidate();
    }

    /**
     * Draws a caption (suffix) in metrics 1 at the top left of rect and the value s centered below
     * it in textMetrics. Nothing is drawn when s is null, but the saved color and font are
     * restored either way.
     */
    private void drawLabel(Rect rect, String suffix, String s, TextMetrics textMetrics, RenderSink graphicsContext) {
        String textStr;
        int textY = 0;
        //Label
        int originalColor = graphicsContext.getColor();
        TextMetrics originalFont = graphicsContext.getFont();

        if (s != null) {
            graphicsContext.setColor(Color.WHITE);
            graphicsContext.setClip(rect.left, rect.top, rect.width(), rect.height());
            graphicsContext.translate(rect.left, rect.top);
            graphicsContext.setTextMetrics(MapOverlayPanel.getHostM2(state).createMetrics(1));

            // The caption splits at its last space when rect is taller than wide and the caption
            // is longer than width/8 characters. Example: a 60x120 rect allows 7, so "Time to
            // arrival" becomes "Time to" and, 12 px lower, " arrival" with its leading space kept.
            if ((rect.width() < rect.height()) &&												   // tall
                    (suffix.length() > rect.width() / 8) &&								   // long text
                    (suffix.contains(" "))) {											   // has space
                int spaceIndex = suffix.lastIndexOf(" ");
                textStr = suffix.substring(0, spaceIndex);
                suffix = suffix.substring(spaceIndex, suffix.length());


                graphicsContext.drawText(textStr,
                        5, textY,
                        MapOverlayPanel.getHostN2(state).getHAlign() | MapOverlayPanel.getHostO2(state).getVAlign());
                textY += 12;
            }
            textStr = suffix;
            // The last caption line lands at y 2, or at 14 after a split.
            textY += 2;


            graphicsContext.drawText(textStr, 5, textY,
                    MapOverlayPanel.getHostP2(state).getHAlign() | MapOverlayPanel.getHostQ2(state).getVAlign());
            graphicsContext.setTextMetrics(textMetrics);

            // Centered horizontally; this goes negative when the value is wider than the rect.
            int staterLeft = (rect.width() - textMetrics.stringWidth(s)) / 2;
            // Space left under a metrics-4 line; the value is centered in it and then shifted
            // below that line. Example: height 100, metrics-4 ascent 20, value ascent 30 gives 78,
            // then (78-30)>>1 = 24, then 24+2+20 = 46.
            int fhalfOffset = rect.height() - 2 - MapOverlayPanel.getHostR2(state).createMetrics(4).getAscent();
            int pctHeight = textMetrics.getAscent();
            int remainder = (fhalfOffset - pctHeight) >> 1;
            // When the value does not fit, it is bottom aligned instead. Example: height 40,
            // metrics-4 ascent 30, value ascent 20 gives (8-20)>>1 = -6, so y becomes 40-2-20 =
            // 18.
            if (remainder < 0) {
                remainder = rect.height() - 2 - pctHeight;
            } else {
                remainder += 2 + MapOverlayPanel.getHostS2(state).createMetrics(4).getAscent();
            }

            graphicsContext.drawText(s,
                    staterLeft, remainder,
                    MapOverlayPanel.getHostT2(state).getHAlign() | MapOverlayPanel.getHostU2(state).getVAlign());
            // Translation and clip are undone so later steps draw in view coordinates again.
            graphicsContext.translate(-rect.left, -rect.top);
            graphicsContext.resetClip();
        }
        graphicsContext.setColor(originalColor);
        graphicsContext.setTextMetrics(originalFont);
    }

    public static void redraw(MapInfoView view) {
        view.invalidateRoot();
    }

    /**
     * Half-open test: the left and top edges count as inside, the right and bottom edges do not,
     * so a touch exactly at rect.right misses.
     */
    private boolean contains(int x, int y, Rect rect) {
        return (x >= rect.left &&
                x < rect.right &&
                y >= rect.top &&
                y < rect.bottom);
    }

    /**
     * The background image goes first at screenRect's origin; each later part is drawn over it, so
     * later steps cover earlier ones where their rectangles overlap.
     */
    private void drawAll(RenderSink graphicsContext) {
        // save previous font & color
        TextMetrics originalFont = graphicsContext.getFont();
        int originalColor = graphicsContext.getColor();

        graphicsContext.drawImage(ResolverRegistry.getInstance().resolve(state.textColor),
								  state.screenRect.left,
								  state.screenRect.top,
								  MapOverlayPanel.getHostE2(state).getHAlign() | MapOverlayPanel.getHostF2(state).getVAlign());

        this.drawHeader(graphicsContext);

        this.drawMarkers(graphicsContext);
        this.drawIcon(graphicsContext);
        this.drawGps(graphicsContext);
        this.drawSubtitle(graphicsContext);
        this.drawDetail(graphicsContext);
        this.drawBitmap(graphicsContext);
        this.drawTop(graphicsContext);
        this.drawBottom(graphicsContext);

        graphicsContext.setTextMetrics(originalFont);
        graphicsContext.setColor(originalColor);
    }

    /**
     * Draws the address line in bottomRect: centered when it fits, starting at the left edge when
     * it does not, then shifted left by addressScroll so a long line can scroll through the clip.
     */
    public void drawBitmap(RenderSink graphicsContext) {

        // save previous font & color
        int originalColor = graphicsContext.getColor();
        TextMetrics originalFont = graphicsContext.getFont();

        if (state.addressLine != null) {
            int stringWidth;
            int visibleWidth = state.bottomRect.width();

            graphicsContext.setClip(state.bottomRect.left,
                                                    state.bottomRect.top,
                                                    state.bottomRect.width(),
                                                    state.bottomRect.height());
            graphicsContext.translate(state.bottomRect.left,
                                                    state.bottomRect.top);

            stringWidth = MapOverlayPanel.getAddressMeasurer(this.state).stringWidth(state.addressLine);

            // Example: visible width 200 and text 120 gives 40. Text 260 gives 0, then 0+260 > 200
            // sets (200-260)/2 = -30, which the clamp below returns to 0.
            int xcl = (stringWidth > visibleWidth) ? 0 : ((state.bottomRect.width() - stringWidth) / 2);
            if ((xcl + stringWidth) > visibleWidth) {
                xcl = (visibleWidth - stringWidth) / 2;
            }

            if (xcl < 0) {
                xcl = 0;
            }

            // Centered vertically by ascent and clamped at 0 when the font is taller than the
            // rect.
            int ycl = (state.bottomRect.height() - MapOverlayPanel.getAddressMeasurer(state).getAscent()) / 2;
            if (ycl < 0) {
                ycl = 0;
            }

            graphicsContext.setTextMetrics(MapOverlayPanel.getAddressMeasurer(state));
            graphicsContext.setColor(Color.WHITE);
            graphicsContext.drawText(state.addressLine,
                    xcl - state.addressScroll, ycl,
                    MapOverlayPanel.getHostH2(state).getHAlign() | MapOverlayPanel.getHostI2(state).getVAlign());
            graphicsContext.translate(-state.bottomRect.left,
                    -state.bottomRect.top);
            graphicsContext.resetClip();
        }

        // get back previous font & color
        graphicsContext.setColor(originalColor);
        graphicsContext.setTextMetrics(originalFont);
    }

    @Override
    public GameState getSnapshot() {
        return state;
    }

    /**
     * Left half: caption string 1030 over primaryText, measured with the panel's extra measurer;
     * skipped when there is no primary text.
     */
    public void drawTop(RenderSink graphicsContext) {
        if (state.primaryText != null) {
            String leftLabel = MapOverlayPanel.getHostJ2(this.state).getDataStore().getString(1030);
            this.drawLabel(state.leftHalfRect,
                    leftLabel,
                    state.primaryText,
                    MapOverlayPanel.getExtraMeasurer(state),
                    graphicsContext);
        }
    }

    @Override
    public void reset() {
        // Posts a WrappedAction for this view to the UI task runner; if submitting throws
        // anything, the root is invalidated directly so a redraw still happens.
        try {
            UiTaskRunner.getInstance().submit(new WrappedAction(this));
        } catch (Throwable t) {
            this.invalidateRoot();
        }
    }

    /**
     * Right half: caption string 1031 over secondaryText, using the same measurer and layout as
     * the left half.
     */
    public void drawBottom(RenderSink graphicsContext) {
        if (state.secondaryText != null) {
            String rightLabel = MapOverlayPanel.getHostL2(this.state).getDataStore().getString(1031);
            this.drawLabel(state.rightHalfRect,
                    rightLabel,
                    state.secondaryText,
                    MapOverlayPanel.getExtraMeasurer(state),
                    graphicsContext);
        }
    }

    /**
     * Inside middleRect, draws label 1033 in metrics 1 at (5,5) and footerText in metrics 11,
     * centered horizontally below it. The data store is fetched even when there is no footer text.
     */
    public void drawSubtitle(RenderSink graphicsContext) {
        DataStore data = MapOverlayPanel.getHostV2(this.state).getDataStore();
        if (state.footerText != null) {
            // save previous font & color
            int originalColor = graphicsContext.getColor();
            TextMetrics originalFont = graphicsContext.getFont();

            graphicsContext.setClip(state.middleRect.left,
                                                    state.middleRect.top,
                                                    state.middleRect.width(),
                                                    state.middleRect.height());
            graphicsContext.translate(state.middleRect.left,
                                                    state.middleRect.top);


            TextMetrics labelMetrics = MapOverlayPanel.getHostW2(this.state).createMetrics(11);

            TextMetrics quantityMetrics = MapOverlayPanel.getHostX2(this.state).createMetrics(1);
            int stringWidth;
            String fuelLabel = data.getLabel(1033);

            graphicsContext.setTextMetrics(quantityMetrics);
            // The label takes whatever color the sink already has; black is set only for the
            // footer text that follows.
            graphicsContext.drawText(fuelLabel,
                    5, 5,
                    MapOverlayPanel.getHostY2(this.state).getHAlign() | MapOverlayPanel.getHostZ2(this.state).getVAlign());

            graphicsContext.setTextMetrics(labelMetrics);
            graphicsContext.setColor(Color.BLACK);

            stringWidth = labelMetrics.stringWidth(state.footerText);
            int xdl = (state.middleRect.width() - stringWidth) / 2;
            // The footer is centered in the space below the label line. Example: height 60, label
            // ascent 10, footer ascent 20 gives 10+5+(60-10-5-20)/2 = 27.
            int ydl = quantityMetrics.getAscent() + 5 +
                    (((state.middleRect.height() -
                            quantityMetrics.getAscent() -
                            5 -
                            labelMetrics.getAscent()) / 2));

            graphicsContext.drawText(state.footerText, xdl, ydl,
                    MapOverlayPanel.getHostA3(this.state).getHAlign() | MapOverlayPanel.getHostB3(this.state).getVAlign());
            graphicsContext.translate(-state.middleRect.left,
                                                    -state.middleRect.top);
            graphicsContext.resetClip();

            // get back previous font & color
            graphicsContext.setColor(originalColor);
            graphicsContext.setTextMetrics(originalFont);
        }

    }

    /**
     * Same layout as the subtitle but in thirdRow: caption string 1003 with a colon in metrics 1,
     * then the title in metrics 8, both in black.
     */
    public void drawDetail(RenderSink graphicsContext) {
        if (state.title != null) {
            // save previous font & color
            int originalColor = graphicsContext.getColor();
            TextMetrics originalFont = graphicsContext.getFont();

            graphicsContext.setClip(state.thirdRow.left,
                                                    state.thirdRow.top,
                                                    state.thirdRow.width(),
                                                    state.thirdRow.height());
            graphicsContext.translate(state.thirdRow.left,
                                                    state.thirdRow.top);


            TextMetrics labelMetrics = MapOverlayPanel.getHostC3(state).createMetrics(8);

            TextMetrics quantityMetrics = MapOverlayPanel.getHostD3(state).createMetrics(1);
            int stringWidth;
            String fuelLabel = MapOverlayPanel.getHostE3(state).getDataStore().getString(1003) + ":";

            graphicsContext.setTextMetrics(quantityMetrics);
            graphicsContext.setColor(Color.BLACK);
            graphicsContext.drawText(fuelLabel,
                    5, 5,
                    MapOverlayPanel.getHostF3(state).getHAlign() | MapOverlayPanel.getHostG3(state).getVAlign());

            graphicsContext.setTextMetrics(labelMetrics);


            stringWidth = labelMetrics.stringWidth(state.title);
            int xdl = (state.thirdRow.width() - stringWidth) / 2;
            int ydl = quantityMetrics.getAscent() + 5 +
                    (((state.thirdRow.height() -
                            quantityMetrics.getAscent() -
                            5 -
                            labelMetrics.getAscent()) / 2));

            graphicsContext.drawText(state.title, xdl, ydl,
                    MapOverlayPanel.getHostH3(state).getHAlign() | MapOverlayPanel.getHostI3(state).getVAlign());
            graphicsContext.translate(-state.thirdRow.left,
                                                    -state.thirdRow.top);
            graphicsContext.resetClip();

            // get back previous font & color
            graphicsContext.setColor(originalColor);
            graphicsContext.setTextMetrics(originalFont);
        }
    }

    /**
     * Drawn on every pass with no null check: "GPS:" at the top of firstRow, then signal bars in
     * the part of the row below the caption's ascent.
     */
    public void drawGps(RenderSink graphicsContext) {
        graphicsContext.setClip(state.firstRow.left,
                                                state.firstRow.top,
                                                state.firstRow.width(),
                                                state.firstRow.height());
        graphicsContext.translate(state.firstRow.left,
                                                state.firstRow.top);
        //GPS's
        TextMetrics quantityMetrics = MapOverlayPanel.getHostJ3(state).createMetrics(1);

        graphicsContext.setTextMetrics(quantityMetrics);
        graphicsContext.setColor(Color.BLACK);
        graphicsContext.drawText("GPS:", 5, 5,
                MapOverlayPanel.getHostK3(state).getHAlign() | MapOverlayPanel.getHostL3(state).getVAlign());
        graphicsContext.translate(-state.firstRow.left,
                -state.firstRow.top);
        graphicsContext.resetClip();

        Rect gpsRect = new Rect();
        gpsRect.left = state.firstRow.left;
        gpsRect.top = state.firstRow.top + quantityMetrics.getAscent();
        gpsRect.right = state.firstRow.right;
        gpsRect.bottom = state.firstRow.bottom;
        // A new SignalBars object is built on each draw and stored in the panel, replacing the
        // last one, then drawn with the panel's current level.
        state.extraInfo = new SignalBars(gpsRect, 0xFF008A03);
        state.extraInfo.draw(graphicsContext, state.level);

    }

    /**
     * Only when rightIcon is set: draws label 1032 centered horizontally at y 10 inside
     * maneuverRect, with the icon centered below it. The sink's color and font are restored before
     * the translation and clip are undone.
     */
    public void drawIcon(RenderSink graphicsContext) {
        if (state.rightIcon != null) {
            graphicsContext.setClip(state.maneuverRect.left,
                                                    state.maneuverRect.top,
                                                    state.maneuverRect.width(),
                                                    state.maneuverRect.height());
            graphicsContext.translate(state.maneuverRect.left,
                                                    state.maneuverRect.top);
            String destLabel = MapOverlayPanel.getHostM3(state).getDataStore().getString(1032);
            TextMetrics originalFont = graphicsContext.getFont();
            int originalColor = graphicsContext.getColor();
            graphicsContext.setColor(Color.BLACK);
            graphicsContext.setTextMetrics(MapOverlayPanel.getHostN3(state));
            int labelLength = MapOverlayPanel.getHostN3(state).stringWidth(destLabel);
            int xLabelOffset = (state.maneuverRect.width() - labelLength) / 2;
            int xImageOffset = (labelLength - state.rightIcon.getWidth()) / 2;

            xImageOffset = (state.maneuverRect.width() - state.rightIcon.getWidth()) / 2;
            // The icon is centered in the rect height plus 10 and the label ascent, which pushes
            // it below the label. Example: height 100, ascent 12, icon 40 gives (100+10+12-40)/2 =
            // 41.
            int yImageOffset = (state.maneuverRect.height()
                    + 10
                    + MapOverlayPanel.getHostN3(state).getAscent()
                    - state.rightIcon.getHeight()) / 2;

            graphicsContext.drawText(destLabel,
                    xLabelOffset, 10,
                    MapOverlayPanel.getHostO3(state).getHAlign() | MapOverlayPanel.getHostP3(state).getVAlign());
            graphicsContext.drawImage(state.rightIcon,
                    xImageOffset, yImageOffset,
                    MapOverlayPanel.getHostQ3(state).getHAlign() | MapOverlayPanel.getHostR3(state).getVAlign());

            graphicsContext.setColor(originalColor);
            graphicsContext.setTextMetrics(originalFont);
            graphicsContext.translate(-state.maneuverRect.left, -state.maneuverRect.top);
            graphicsContext.resetClip();
        }
    }

    public void drawHeader(RenderSink graphicsContext) {
        int stringWidth;

        // save previous font & color
        int originalColor = graphicsContext.getColor();
        TextMetrics originalFont = graphicsContext.getFont();

        Progress ctx = MapOverlayPanel.getHostS3(this.state);
        // Image 42 is drawn only when the audio route exists and is 1. It sits 2 px right
        // of screenRect, outside the clip set below.
        if ((ctx != null) && (ctx.getRoute() == 1)) {
            RenderTarget satellite = MapOverlayPanel.getHostT3(state).getImage(42);
            if (satellite != null) {
                graphicsContext.drawImage(satellite,
                        state.screenRect.right + 2, 3,
                        MapOverlayPanel.getHostU3(state).getHAlign() | MapOverlayPanel.getHostV3(state).getVAlign());
            }
        }

        // The name line uses the same fit, clamp and centering rules as the address line, scrolled
        // by nameScroll instead.
        if (state.nameLine != null) {
            int visibleWidth = state.screenRect.width();

            // clip is relative to the view origin, no translation is applied here
            graphicsContext.setClip(
                    0, 0,
                    state.screenRect.width(),
                    state.screenRect.height());

            stringWidth = MapOverlayPanel.getHostW3(state).stringWidth(state.nameLine);

            int xcl = (stringWidth > visibleWidth) ? 0 : ((state.screenRect.width() - stringWidth) / 2);
            if ((xcl + stringWidth) > visibleWidth) {
                xcl = (visibleWidth - stringWidth) / 2;
            }

            if (xcl < 0) {
                xcl = 0;
            }

            int ycl = (state.screenRect.height() - MapOverlayPanel.getHostW3(state).getAscent()) / 2;
            if (ycl < 0) {
                ycl = 0;
            }

            graphicsContext.setTextMetrics(MapOverlayPanel.getHostW3(state));
            graphicsContext.setColor(Color.WHITE);
            graphicsContext.drawText(state.nameLine,
                    xcl - state.nameScroll, ycl,
                    MapOverlayPanel.getHostX3(state).getHAlign() | MapOverlayPanel.getHostY3(state).getVAlign());
            // The clip is reset even though no translation was applied in this step.
            graphicsContext.resetClip();
        }

        // get back previous font & color
        graphicsContext.setColor(originalColor);
        graphicsContext.setTextMetrics(originalFont);
    }

    /**
     * Only when leftIcon is set: draws backing image 20114 if it resolves, leftIcon over it in
     * iconRect, and the current icon at iconBounds. The time digits depend only on formattedTime.
     */
    public void drawMarkers(RenderSink graphicsContext) {
        if (state.leftIcon != null) {
            RenderTarget panelImage = MapOverlayPanel.getHostZ3(state).getImage(20114);

            if (panelImage != null) {
                graphicsContext.drawImage(panelImage,
                        state.iconRect.left, state.iconRect.top,
                        MapOverlayPanel.getHostAa(state).getHAlign() | MapOverlayPanel.getHostAb(state).getVAlign());
            }

            graphicsContext.drawImage(state.leftIcon,
                    state.iconRect.left, state.iconRect.top,
                    MapOverlayPanel.getHostAc(state).getHAlign() | MapOverlayPanel.getHostAd(state).getVAlign());

            if (MapOverlayPanel.getCurrentIcon(state) != null) {
                graphicsContext.drawImage(MapOverlayPanel.getCurrentIcon(state),
						state.iconBounds.left,
						state.iconBounds.top,
                        MapOverlayPanel.getHostAf(state).getHAlign() | MapOverlayPanel.getHostAg(state).getVAlign());
            }
        }

        if (state.formattedTime != null) {
            state.drawDigits(graphicsContext,
							 state.formattedTime,
							 state.labelRect.left,
							 state.labelRect.top,
							 true);
        }

        // The gauge is asked to draw on every pass; the -1 arguments are passed as they stand.
        MapOverlayPanel.getGauge(state)
                .drawIfEnabled(graphicsContext, -1, -1);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The ImageView bitmap is painted first, so everything the sink draws below lands on top
        // of it.
        super.onDraw(canvas);
        // The orientation is recorded after the check, so layoutPanels runs once per orientation
        // change rather than on every frame.
        if (MapOverlayPanel.getLastOrientation(state) != state.getDisplayOrientation()) {
            state.layoutPanels();
        }
        MapOverlayPanel.setLastOrientation(state, state.getDisplayOrientation());

        // The sink is obtained fresh each frame and bound to this frame's canvas before anything
        // is drawn.
        RenderSink graphicsContext = MapOverlayPanel.getHostD2(state).obtainSink(null);
        graphicsContext.setCanvas(canvas);
        drawAll(graphicsContext);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu handler sees the event first, together with the panel; ImageView's default
        // handling runs only when the handler returns false. The two key methods below follow the
        // same order.
        boolean handled = ContextMenuHandler.getInstance().onKeyDown(state, keyCode, event);
        if (handled == false)
            handled = super.onKeyDown(keyCode, event);
        return handled;
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        boolean handled = ContextMenuHandler.getInstance().onKeyMultiple(state, keyCode, repeatCount, event);
        if (handled == false)
            handled = super.onKeyMultiple(keyCode, repeatCount, event);
        return handled;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = ContextMenuHandler.getInstance().onKeyUp(state, keyCode, event);
        if (handled == false) {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onMeasure(int wSpec, int hSpec) {
        // When the background value resolves to an image that has a bitmap, the measured size is
        // that image's size and the specs are ignored. In every other case ImageView measures
        // normally.
        if (state.backgroundColor != null) {
            RenderTarget image = ResolverRegistry.getInstance().resolve(state.backgroundColor);
            if (image != null) {
                Bitmap b = (Bitmap) image.getBitmap();
                if (b != null) {
                    // Resolved again and set as the bitmap, so the displayed bitmap and the
                    // measured size come from the same image.
                    image = ResolverRegistry.getInstance().resolve(state.backgroundColor);
                    setImageBitmap((Bitmap) image.getBitmap());
                    setMeasuredDimension(image.getWidth(), image.getHeight());
                } else {
                    super.onMeasure(wSpec, hSpec);
                }
            } else {
                super.onMeasure(wSpec, hSpec);
            }
        } else {
            super.onMeasure(wSpec, hSpec);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch inside iconRect notifies the panel's listener unless night mode is on. The event
        // is not consumed here and still goes on to the menu handler.
        if (contains((int) event.getX(),
                (int) event.getY(),
                state.iconRect)) {
            if (MapOverlayPanel.getListener(state) != null &&
                    !MapOverlayPanel.isNightMode(state)) {
                MapOverlayPanel.getListener(state).update();
            }
        }
        boolean handled = ContextMenuHandler.getInstance().onTouch(state, event);
        if (handled == false)
            handled = super.onTouchEvent(event);
        return handled;
    }

}
