/*
 * An Android ImageView that paints a route information panel from the fields of a shared
 * RouteInfoView model and forwards its key and touch input. onDraw rebuilds the layout when the
 * orientation has changed, binds a RenderSink to the canvas, and drawAll then runs the draw steps
 * back to front, most of them clipped and translated to a rectangle held by the model. Some steps
 * write back into the model: drawButtons fills the button rects that onTouchEvent later tests, and
 * drawGps stores a new signal bars holder. Key callbacks go first to ContextMenuHandler, and taps
 * on the side buttons become key events sent to it.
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

public class GameBoardView extends ImageView implements Snapshotter {
    /**
     * The model is shared rather than owned here. Drawing writes button rects, cached button
     * images and the signal holder into it, and the input handlers read them back.
     */
    public final RouteInfoView model;

    public GameBoardView(RouteInfoView model, Context context) {
        super(context);
        this.model = model;
        // The ImageView bitmap comes from resolving dayStyle, and onMeasure resolves it again to
        // size the view.
        setImageBitmap((Bitmap) ResolverRegistry.getInstance().resolve(model.dayStyle).getBitmap());
        // Focus is needed for the key callbacks below to fire, and it is kept in touch mode as
        // well.
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * The model itself serves as the snapshot, so callers get the live object.
     */
    @Override
    public GameState getSnapshot() {
        return model;
    }

    /**
     * The repaint is queued on UiTaskRunner instead of running in the caller's context.
     */
    @Override
    public void reset() {
        try {
            UiTaskRunner.getInstance().execute(new Runnable() {
                public void run() {
                    redraw();
                }
            });
        } catch (Throwable t) {
            // If scheduling the redraw throws anything, the view at least repaints at once.
            redraw();
        }
    }

    private void redraw() {
        // Invalidating the root view as well as this one requests a redraw of the whole hierarchy,
        // not only this view's bounds.
        getRootView().invalidate();
        invalidate();
    }

    // Lets other classes trigger the private repaint.
    public static void requestRedraw(GameBoardView view) {
        view.redraw();
    }

    /**
     * A half-open test: the left and top edges count as inside and the right and bottom edges do
     * not, so a rect from 0 to 10 holds x 0 to 9.
     */
    private boolean contains(int x, int y, Rect rect) {
        return x >= rect.left && x < rect.right
            && y >= rect.top && y < rect.bottom;
    }

    /**
     * Later steps paint over earlier ones, so the bar comes first and the title and subtitle last.
     * The value from getFont is restored through setFont, and the value from getColor through
     * setColor.
     */
    private void drawAll(RenderSink context) {
        TextMetrics savedPaint = context.getFont();
        int savedColor = context.getColor();

        // The background is the nightStyle image, drawn at the screen rect's top-left corner. It
        // is separate from the dayStyle bitmap set on the ImageView.
        context.drawImage(
            ResolverRegistry.getInstance().resolve(model.nightStyle),
            model.screenRect.left, model.screenRect.top,
            RouteInfoView.getBarHorizontalAlign(model).getLeftAnchor() | RouteInfoView.getBarVerticalAlign(model).getTopAnchor());

        drawMarker(context);

        // drawButtons checks the setting itself. When the setting is off, its branch zeroes the
        // button rects so that they do not keep their last values.
        drawButtons(context);

        drawOverlays(context);
        drawHeader(context);
        drawGps(context);
        drawTopLabel(context);
        drawInfoLine(context);
        drawCenteredImage(context);
        drawTitle(context);
        drawSubtitle(context);

        context.setFont(savedPaint);
        context.setColor(savedColor);
    }

    public void drawButtons(RenderSink context) {
        int savedColor = context.getColor();
        TextMetrics savedPaint = context.getFont();

        if (DisplaySettings.getInstance().isEnabled()) {
            // Button images load on the first draw and are cached in the model. If getImage
            // returns null the field stays null, and the load is tried again on the next frame.
            if (model.leftButtonImage == null) {
                model.leftButtonImage = RouteInfoView.getLeftButtonImages(model).getImage(658);
            }
            if (model.leftButtonImage != null) {
                // Centred vertically in the screen rect: a height of 60 and an image 40 tall give
                // y 10.
                int y = (model.screenRect.height() - model.leftButtonImage.getHeight()) / 2;
                // The hit rect covers the image's width and height from 0,0, and onTouchEvent
                // tests taps against this rect.
                model.leftButtonRect.left = 0;
                model.leftButtonRect.right = model.leftButtonImage.getWidth() + model.leftButtonRect.left;
                model.leftButtonRect.top = 0;
                model.leftButtonRect.bottom = model.leftButtonImage.getHeight() + model.leftButtonRect.top;
                context.drawImage(model.leftButtonImage, 5, y, RouteInfoView.getLeftButtonVerticalAlign(model).getTopAnchor() | RouteInfoView.getLeftButtonHorizontalAlign(model).getLeftAnchor());
            }
            if (model.rightButtonImage == null) {
                model.rightButtonImage = RouteInfoView.getRightButtonImages(model).getImage(660);
            }
            if (model.rightButtonImage != null) {
                int y = (model.screenRect.height() - model.rightButtonImage.getHeight()) / 2;
                int width = model.rightButtonImage.getWidth();
                // The right rect ends at the screen width from getScreenSize()[0]: a width of 480
                // and an image 50 wide give a span from 430 to 480.
                model.rightButtonRect.left = model.getScreenSize()[0] - width;
                model.rightButtonRect.right = width + model.rightButtonRect.left;
                model.rightButtonRect.top = 0;
                model.rightButtonRect.bottom = model.rightButtonImage.getHeight() + model.rightButtonRect.top;
                // With the right anchor, the image's right edge sits 5 pixels in from the screen
                // width.
                context.drawImage(model.rightButtonImage, model.getScreenSize()[0] - 5, y, RouteInfoView.getRightButtonVerticalAlign(model).getTopAnchor() | RouteInfoView.getRightButtonHorizontalAlign(model).getRightAnchor());
            }
        } else {
            // With every edge at 0 the rects are empty, so Rect.contains in onTouchEvent matches
            // no tap on either button.
            model.leftButtonRect.left = 0;
            model.leftButtonRect.right = 0;
            model.leftButtonRect.top = 0;
            model.leftButtonRect.bottom = 0;
            model.rightButtonRect.left = 0;
            model.rightButtonRect.right = 0;
            model.rightButtonRect.top = 0;
            model.rightButtonRect.bottom = 0;
        }

        context.setFont(savedPaint);
        context.setColor(savedColor);
    }

    /**
     * A long press sends a key-up with code 66677752 and no event. Otherwise a key-down goes out
     * with a new KeyEvent of action 0 and code 4, which are ACTION_DOWN and KEYCODE_BACK.
     */
    public void sendKey(boolean longPress) {
        if (longPress) {
            ContextMenuHandler.getInstance().onKeyUp(model, 66677752, null);
        } else {
            KeyEvent event = new KeyEvent(0, 4);
            ContextMenuHandler.getInstance().onKeyDown(model, 4, event);
        }
    }

    /**
     * Draws secondaryName in white, clipped to bottomRect, and does nothing while the name is
     * null.
     */
    public void drawCenteredImage(RenderSink context) {
        int savedColor = context.getColor();
        TextMetrics savedPaint = context.getFont();
        if (model.secondaryName != null) {
            int clipWidth = model.bottomRect.width();
            context.clipRect(model.bottomRect.left, model.bottomRect.top, model.bottomRect.width(), model.bottomRect.height());
            context.translate(model.bottomRect.left, model.bottomRect.top);
            TextMetrics textMeasurer = RouteInfoView.getNameMeasurer(model);
            int textWidth = textMeasurer.stringWidth(model.secondaryName);
            int xOffset;
            // Text wider than the rect starts at its left edge, so nameScrollOffset can scroll it.
            // Narrower text is centred: a rect 200 wide and text 120 wide give xOffset 40.
            if (textWidth > clipWidth) {
                xOffset = 0;
            } else {
                xOffset = (model.bottomRect.width() - textWidth) / 2;
                if (xOffset + textWidth > clipWidth) {
                    xOffset = (clipWidth - textWidth) / 2;
                }
            }
            if (xOffset < 0) {
                xOffset = 0;
            }
            // Centres the ascent vertically: a height of 30 and an ascent of 12 give y 9, and the
            // result is clamped to 0 when the ascent is taller.
            int textY = (model.bottomRect.height() - RouteInfoView.getNameMeasurer(model).getAscent()) / 2;
            if (textY < 0) textY = 0;
            context.setFont(RouteInfoView.getNameMeasurer(model));
            context.setColor(-1);
            // Subtracting nameScrollOffset moves the text left inside the clip, which lets a long
            // name scroll.
            context.drawText(model.secondaryName, xOffset - model.nameScrollOffset, textY, RouteInfoView.getNameHorizontalAlign(model).getLeftAnchor() | RouteInfoView.getNameVerticalAlign(model).getTopAnchor());
            // The translate is undone before the resetClip so that later steps draw in their own
            // coordinates.
            context.translate(-model.bottomRect.left, -model.bottomRect.top);
            context.resetClip();
        }
        context.setColor(savedColor);
        context.setFont(savedPaint);
    }

    /**
     * Shows caption string 1030 above arrivalText in leftRect, and draws nothing while arrivalText
     * is null.
     */
    public void drawTitle(RenderSink context) {
        if (model.arrivalText != null) {
            String titleText = RouteInfoView.getTitleStrings(model).getDataStore().getString(1030);
            drawLabel(model.leftRect, titleText,
                model.arrivalText, RouteInfoView.getValueFont(model), context);
        }
    }

    /**
     * Shows caption string 1031 above extraText in rightRect, and draws nothing while extraText is
     * null.
     */
    public void drawSubtitle(RenderSink context) {
        if (model.extraText != null) {
            String subtitleText = RouteInfoView.getSubtitleStrings(model).getDataStore().getString(1031);
            drawLabel(model.rightRect, subtitleText,
                model.extraText, RouteInfoView.getValueFont(model), context);
        }
    }

    /**
     * Draws the caption at 5,2 in label font 4, then the value in valuePaint, centred across the
     * rect, all in white and in rect-local coordinates.
     */
    private void drawLabel(Rect rect, String label, String value, TextMetrics valuePaint, RenderSink renderSink) {
        int savedColor = renderSink.getColor();
        TextMetrics savedPaint = renderSink.getFont();
        if (value != null) {
            renderSink.setColor(-1);
            renderSink.clipRect(rect.left, rect.top, rect.width(), rect.height());
            renderSink.translate(rect.left, rect.top);
            renderSink.setFont(RouteInfoView.getLabelFonts(model).getFont(4));
            renderSink.drawText(label, 5, 2, RouteInfoView.getLabelHorizontalAlign(model).getLeftAnchor() | RouteInfoView.getLabelVerticalAlign(model).getTopAnchor());
            renderSink.setFont(valuePaint);
            int xOffset = (rect.width() - valuePaint.stringWidth(value)) / 2;
            // Centres the value in the room left under the caption. With a height of 60, both
            // font-7 ascents at 10 and a value ascent of 20, the result is (60-2-10-20)>>1 = 14,
            // then 14+10+2 = 26. When the result is negative, the value is placed so that its
            // ascent ends 2 pixels above the bottom.
            int yOffset = (rect.height() - 2 - RouteInfoView.getLabelSpacingFonts(model).getFont(7).getAscent() - valuePaint.getAscent()) >> 1;
            if (yOffset < 0) {
                yOffset = rect.height() - 2 - valuePaint.getAscent();
            } else {
                yOffset += RouteInfoView.getLabelOffsetFonts(model).getFont(7).getAscent() + 2;
            }
            renderSink.drawText(value, xOffset, yOffset, RouteInfoView.getValueHorizontalAlign(model).getLeftAnchor() | RouteInfoView.getValueVerticalAlign(model).getTopAnchor());
            renderSink.translate(-rect.left, -rect.top);
            renderSink.resetClip();
        }
        renderSink.setColor(savedColor);
        renderSink.setFont(savedPaint);
    }

    public void drawTopLabel(RenderSink context) {
        if (model.title != null) {
            int savedColor = context.getColor();
            TextMetrics savedPaint = context.getFont();

            context.clipRect(model.topRightRect.left, model.topRightRect.top, model.topRightRect.width(), model.topRightRect.height());
            context.translate(model.topRightRect.left, model.topRightRect.top);

            // Font 11 is used for the value and font 4 for the caption.
            TextMetrics valuePaint = RouteInfoView.getTopLabelValueFonts(model).getFont(11);
            TextMetrics labelPaint = RouteInfoView.getTopLabelCaptionFonts(model).getFont(4);

            String label = RouteInfoView.getTopLabelStrings(model).getDataStore().getString(1033);
            context.setFont(labelPaint);
            context.drawText(label, 5, 5, RouteInfoView.getTopLabelCaptionHorizontalAlign(model).getLeftAnchor() | RouteInfoView.getTopLabelCaptionVerticalAlign(model).getTopAnchor());

            context.setFont(valuePaint);
            // Black is set after the caption is drawn, so the caption keeps the incoming colour
            // and only the value is black.
            context.setColor(android.graphics.Color.BLACK);
            String value = model.title;
            int xOffset = (model.topRightRect.width() - valuePaint.stringWidth(model.title)) / 2;
            // Centres the value below the caption band: a height of 50, a caption ascent of 10 and
            // a value ascent of 16 give (50-10-5-16)/2 = 9, plus 15 makes 24.
            int yOffset = (model.topRightRect.height() - labelPaint.getAscent() - 5 - valuePaint.getAscent()) / 2;
            yOffset += labelPaint.getAscent() + 5;
            context.drawText(value, xOffset, yOffset, RouteInfoView.getTopLabelValueHorizontalAlign(model).getLeftAnchor() | RouteInfoView.getTopLabelValueVerticalAlign(model).getTopAnchor());
            context.translate(-model.topRightRect.left, -model.topRightRect.top);
            context.resetClip();

            context.setColor(savedColor);
            context.setFont(savedPaint);
        }
    }

    public void drawInfoLine(RenderSink context) {
        if (model.subtitle != null) {
            int savedColor = context.getColor();
            TextMetrics savedPaint = context.getFont();

            context.clipRect(model.bottomRightRect.left, model.bottomRightRect.top, model.bottomRightRect.width(), model.bottomRightRect.height());
            context.translate(model.bottomRightRect.left, model.bottomRightRect.top);

            TextMetrics valuePaint = RouteInfoView.getInfoLineValueFonts(model).getFont(11);
            TextMetrics labelPaint = RouteInfoView.getInfoLineCaptionFonts(model).getFont(4);

            context.setFont(labelPaint);
            // Unlike drawTopLabel, black is set before the caption here, so both the caption and
            // the value are black.
            context.setColor(android.graphics.Color.BLACK);
            String label = RouteInfoView.getInfoLineStrings(model).getDataStore().getString(1003);
            // A colon is appended to caption string 1003.
            context.drawText(label + ":", 5, 5, RouteInfoView.getInfoLineCaptionHorizontalAlign(model).getLeftAnchor() | RouteInfoView.getInfoLineCaptionVerticalAlign(model).getTopAnchor());

            context.setFont(valuePaint);
            String value = model.subtitle;
            int xOffset = (model.bottomRightRect.width() - valuePaint.stringWidth(model.subtitle)) / 2;
            int yOffset = (model.bottomRightRect.height() - labelPaint.getAscent() - 5 - valuePaint.getAscent()) / 2;
            yOffset += labelPaint.getAscent() + 5;
            context.drawText(value, xOffset, yOffset, RouteInfoView.getInfoLineValueHorizontalAlign(model).getLeftAnchor() | RouteInfoView.getInfoLineValueVerticalAlign(model).getTopAnchor());

            context.translate(-model.bottomRightRect.left, -model.bottomRightRect.top);
            context.resetClip();

            context.setColor(savedColor);
            context.setFont(savedPaint);
        }
    }

    /**
     * Draws header string 1032 and endIcon centred in topPanelRect, and draws nothing while
     * endIcon is null.
     */
    public void drawHeader(RenderSink context) {
        if (model.endIcon != null) {
            context.clipRect(model.topPanelRect.left, model.topPanelRect.top, model.topPanelRect.width(), model.topPanelRect.height());
            context.translate(model.topPanelRect.left, model.topPanelRect.top);

            String headerText = RouteInfoView.getHeaderStrings(model).getDataStore().getString(1032);
            TextMetrics savedPaint = context.getFont();
            int savedColor = context.getColor();

            context.setColor(Color.BLACK);
            context.setFont(RouteInfoView.getHeaderFont(model));
            int textWidth = RouteInfoView.getHeaderFont(model).stringWidth(headerText);
            int textX = (model.topPanelRect.width() - textWidth) / 2;
            int imageX = (textWidth - model.endIcon.getWidth()) / 2;
            imageX = (model.topPanelRect.width() - model.endIcon.getWidth()) / 2;
            // Places the icon in the panel height plus the text band: a height of 40, an ascent of
            // 12 and an icon 20 tall give (40+5+12-20)/2 = 18.
            int imageY = (model.topPanelRect.height() + 5 + RouteInfoView.getHeaderFont(model).getAscent() - model.endIcon.getHeight()) / 2;
            context.drawText(headerText, textX, 5, RouteInfoView.getHeaderTextHorizontalAlign(model).getLeftAnchor() | RouteInfoView.getHeaderTextVerticalAlign(model).getTopAnchor());
            context.drawImage(model.endIcon, imageX, imageY, RouteInfoView.getHeaderImageHorizontalAlign(model).getLeftAnchor() | RouteInfoView.getHeaderImageVerticalAlign(model).getTopAnchor());
            context.setColor(savedColor);
            context.setFont(savedPaint);
            context.translate(-model.topPanelRect.left, -model.topPanelRect.top);
            context.resetClip();
        }
    }

    /**
     * Runs on every frame: it draws the caption without checking for null, then the signal bars.
     */
    public void drawGps(RenderSink context) {
        context.clipRect(model.panelRect.left, model.panelRect.top, model.panelRect.width(), model.panelRect.height());
        context.translate(model.panelRect.left, model.panelRect.top);

        TextMetrics signalPaint = RouteInfoView.getGpsFonts(model).getFont(4);
        context.setFont(signalPaint);
        context.setColor(Color.BLACK);
        context.drawText("GPS:", 5, 5, RouteInfoView.getGpsHorizontalAlign(model).getLeftAnchor() | RouteInfoView.getGpsVerticalAlign(model).getTopAnchor());
        context.translate(-model.panelRect.left, -model.panelRect.top);
        context.resetClip();

        // The bars box is the panel minus the caption's ascent at the top. It is in screen
        // coordinates because the translate has already been undone.
        Rect gpsBox = new Rect();
        gpsBox.left = model.panelRect.left;
        gpsBox.top = model.panelRect.top + signalPaint.getAscent();
        gpsBox.right = model.panelRect.right;
        gpsBox.bottom = model.panelRect.bottom;

        // A new SignalBars is stored in model.itemHolder on each draw, so after a frame the holder
        // matches the current panel rect.
        model.itemHolder = new SignalBars(gpsBox, 0xFF008A03);
        model.itemHolder.draw(context, model.iconType);
    }

    public void drawMarker(RenderSink context) {
        int savedColor = context.getColor();
        TextMetrics savedPaint = context.getFont();

        // Marker image 42 is drawn only when an owner exists and its getRoute returns 1, 2 pixels
        // to the right of the screen rect.
        if (RouteInfoView.getOwner(model) != null
            && RouteInfoView.getOwner(model).getRoute() == 1) {
            RenderTarget pauseOverlay = RouteInfoView.getMarkerImages(model).getImage(42);
            if (pauseOverlay != null) {
                context.drawImage(pauseOverlay, model.screenRect.right + 2, 3,
                    RouteInfoView.getMarkerHorizontalAlign(model).getLeftAnchor() | RouteInfoView.getMarkerVerticalAlign(model).getTopAnchor());
            }
        }

        if (model.streetName != null) {
            // The street name is clipped to the screen rect minus the icon padding on each side: a
            // width of 300 and padding of 20 give a clip 260 wide from x 20.
            int clipLeft = RouteInfoView.getIconPadding(model);
            int clipWidth = model.screenRect.width() - clipLeft * 2;
            context.clipRect(clipLeft, 0, clipWidth, model.screenRect.height());

            int textWidth = RouteInfoView.getStreetMeasurer(model).stringWidth(model.streetName);
            int textX;
            // Names too wide for the clip start at the padding so that streetScrollOffset can
            // scroll them. Shorter names are centred: a clip of 260 and text of 200 give x 20+30 =
            // 50.
            if (textWidth > clipWidth) {
                textX = RouteInfoView.getIconPadding(model);
            } else {
                textX = RouteInfoView.getIconPadding(model);
                textX += (clipWidth - textWidth) / 2;
            }
            if (textX < 0) {
                textX = RouteInfoView.getIconPadding(model);
            }

            int textY = (model.screenRect.height() - RouteInfoView.getStreetMeasurer(model).getAscent()) / 2;
            if (textY < 0) textY = 0;

            context.setFont(RouteInfoView.getStreetMeasurer(model));
            context.setColor(Color.WHITE);
            context.drawText(model.streetName, textX - model.streetScrollOffset, textY,
                RouteInfoView.getStreetHorizontalAlign(model).getLeftAnchor() | RouteInfoView.getStreetVerticalAlign(model).getTopAnchor());
            // There is no translate in this step, so resetting the clip is the only thing to undo.
            context.resetClip();
        }

        context.setColor(savedColor);
        context.setFont(savedPaint);
    }

    /**
     * Draws background image 20114, then startIcon at iconRect, then the current icon at imageRect
     * on top, all only while startIcon is set.
     */
    public void drawOverlays(RenderSink context) {
        if (model.startIcon != null) {
            RenderTarget bgImage = RouteInfoView.getPictureImages(model).getImage(20114);
            if (bgImage != null) {
                context.drawImage(bgImage, model.iconRect.left, model.iconRect.top,
                    RouteInfoView.getPictureBackgroundHorizontalAlign(model).getLeftAnchor() | RouteInfoView.getPictureBackgroundVerticalAlign(model).getTopAnchor());
            }

            context.drawImage(model.startIcon, model.iconRect.left, model.iconRect.top,
                RouteInfoView.getPictureHorizontalAlign(model).getLeftAnchor() | RouteInfoView.getPictureVerticalAlign(model).getTopAnchor());

            if (RouteInfoView.getCurrentIcon(model) != null) {
                context.drawImage(RouteInfoView.getCurrentIcon(model), model.imageRect.left, model.imageRect.top,
                    RouteInfoView.getCurrentIconHorizontalAlign(model).getLeftAnchor() | RouteInfoView.getCurrentIconVerticalAlign(model).getTopAnchor());
            }
        }

        if (model.distanceText != null) {
            // The model draws distanceText itself at the corner of buttonRect.
            model.drawDistanceText(context, model.distanceText, model.buttonRect.left, model.buttonRect.top, true);
        }

        // The name view is drawn on every frame, with -1,-1 as its arguments.
        RouteInfoView.getNameView(model).draw(context, -1, -1);
    }

    /**
     * Each frame gets its RenderSink from beginFrame and binds it to this frame's canvas before
     * drawAll paints.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The layout is rebuilt only when the orientation read now differs from the stored one.
        // Storing it afterwards lets the next frame skip the rebuild.
        if (RouteInfoView.getOrientation(model) != model.readOrientation()) {
            model.updateLayout();
        }
        RouteInfoView.setOrientation(model, model.readOrientation());
        RenderSink renderSink = RouteInfoView.getFrameRenderer(model)
            .beginFrame(null);
        renderSink.setCanvas(canvas);
        drawAll(renderSink);
    }

    /**
     * Sizes the view to the exact size of the resolved dayStyle image and ignores the specs.
     * Without a style, image or bitmap, it falls back to ImageView's own measuring.
     */
    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        if (model.dayStyle != null && ResolverRegistry.getInstance().resolve(model.dayStyle) != null && ResolverRegistry.getInstance().resolve(model.dayStyle).getBitmap() != null) {
            RenderTarget image = ResolverRegistry.getInstance().resolve(model.dayStyle);
            setImageBitmap((Bitmap) image.getBitmap());
            setMeasuredDimension(image.getWidth(), image.getHeight());
        } else {
            super.onMeasure(widthSpec, heightSpec);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mapping: each key callback goes to the handler's method of the same name.
        // Default handling runs only when the handler returns
        // false.
        boolean consumed = ContextMenuHandler.getInstance().onKeyDown(model, keyCode, event);
        if (!consumed) {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        boolean consumed = ContextMenuHandler.getInstance().onKeyMultiple(model, keyCode, repeatCount, event);
        if (!consumed) {
            consumed = super.onKeyMultiple(keyCode, repeatCount, event);
        }
        return consumed;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean consumed = ContextMenuHandler.getInstance().onKeyUp(model, keyCode, event);
        if (!consumed) {
            consumed = super.onKeyUp(keyCode, event);
        }
        return consumed;
    }

    /**
     * Only one target reacts to a tap, tested in this order: the icon calls update when a callback
     * exists and night mode is off, the left button sends sendKey(false) and the right one
     * sendKey(true). The event still goes on to ImageView, whose return value is used.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (contains(x, y, model.iconRect)
            && RouteInfoView.getCallback(model) != null
            && !RouteInfoView.isNightMode(model)) {
            RouteInfoView.getCallback(model).update();
        } else if (model.leftButtonRect.contains(x, y)) {
            sendKey(false);
        } else if (model.rightButtonRect.contains(x, y)) {
            sendKey(true);
        }
        return super.onTouchEvent(event);
    }

}
