/*
 * Paints a navigation card onto this view's Canvas and turns touches and keys into actions on the
 * same panel. onDraw first refreshes the panel's layout when its orientation has changed, then
 * binds the Canvas to a RenderSink from the panel's factory and runs drawAll. Most section
 * painters save and restore the sink's colour and font, and clipped ones translate into a
 * rectangle held by the panel. Painting also writes back into the panel: drawButtons caches icons
 * and sets topBarRect and bottomBarRect, which onTouchEvent then hit-tests, so button touches
 * follow the most recent draw.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Draws a card from the state held in a FwvgaGuidancePanel and passes key and touch input for
 * that same panel to ContextMenuHandler.
 */
public class CardView extends ImageView implements Snapshotter {

    /**
     * Shared, not copied: the draw methods store icons, hit rectangles and the signal-bar view in
     * it, and getSnapshot hands out this same object.
     */
    public final FwvgaGuidancePanel state;

    public CardView(FwvgaGuidancePanel panel, Context context) {
        super(context);
        state = panel;
        // Shows the bitmap resolved from leftAlign at once when one exists; onMeasure repeats the
        // lookup on each layout pass.
        if (ResolverRegistry.getInstance().resolve(panel.leftAlign) != null) {
            setImageBitmap((Bitmap) ResolverRegistry.getInstance().resolve(panel.leftAlign).getBitmap());
        }
        // Focusable in touch mode too, so the view can hold focus and receive key events after the
        // user has touched the screen.
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Invalidates the root view as well as this one, so the window is redrawn along with the card.
     */
    private void invalidateView() {
        getRootView().invalidate();
        invalidate();
    }

    public static void refreshView(CardView view) {
        view.invalidateView();
    }

    /**
     * Draws title at (5,2) and value centred under it, in white, inside rect. Coordinates are
     * rect-relative while translated, and the translate is undone before the clip is reset. With a
     * null value nothing is drawn, but colour and font are still restored.
     */
    private void drawLabel(Rect rect, String title, String value, TextMetrics metrics, RenderSink sink) {
        int savedState = sink.getColor();
        TextMetrics savedMetrics = sink.getFont();
        if (value != null) {
            sink.setColor(-1);
            sink.setClipRect(rect.left, rect.top, rect.width(), rect.height());
            sink.translate(rect.left, rect.top);
            sink.setTextMetrics(FwvgaGuidancePanel.getFactory(state).getMetrics(4));
            sink.drawText(title, 5, 2, FwvgaGuidancePanel.getFactory(state).getLeftAnchor() | FwvgaGuidancePanel.getFactory(state).getTopAnchor());
            sink.setTextMetrics(metrics);
            int textX = (rect.width() - metrics.stringWidth(value)) / 2;
            // The shift binds after the subtractions, so this is half the space left after 2, the
            // ascent of metrics 7 and the value's ascent. Height 60, ascents 14 and 20 give 24 >>
            // 1 = 12.
            int textY = rect.height() - 2 - FwvgaGuidancePanel.getFactory(state).getMetrics(7).getAscent() - metrics.getAscent() >> 1;
            // A non-negative gap puts the value at gap + ascent of metrics 7 + 2, 12 + 14 + 2 = 28
            // in that example; in a rect too short the gap is negative and the value is pinned to
            // the bottom at height - 2 - ascent.
            sink.drawText(value, textX, textY < 0 ? rect.height() - 2 - metrics.getAscent() : textY + FwvgaGuidancePanel.getFactory(state).getMetrics(7).getAscent() + 2, FwvgaGuidancePanel.getFactory(state).getLeftAnchor() | FwvgaGuidancePanel.getFactory(state).getTopAnchor());
            sink.translate(-rect.left, -rect.top);
            sink.resetClip();
        }
        sink.setColor(savedState);
        sink.setTextMetrics(savedMetrics);
    }

    private boolean contains(int x, int y, Rect rect) {
        return x >= rect.left && x < rect.right && y >= rect.top && y < rect.bottom;
    }

    /**
     * Paints back to front, so later sections cover earlier ones where rects overlap: the
     * background resolved from rightAlign at the header's corner, then the header bar and buttons,
     * then badges and the detail sections.
     */
    private void drawAll(RenderSink sink) {
        TextMetrics savedMetrics = sink.getFont();
        int savedState = sink.getColor();
        sink.drawImage(ResolverRegistry.getInstance().resolve(state.rightAlign), state.headerRect.left, state.headerRect.top,
            FwvgaGuidancePanel.getFactory(state).getLeftAnchor() | FwvgaGuidancePanel.getFactory(state).getTopAnchor());
        drawTopBar(sink);
        // drawButtons checks compact mode itself. When it is off, its branch empties the bar rects
        // so that they do not keep their last values.
        drawButtons(sink);
        drawBadges(sink);
        drawPhoneLine(sink);
        drawGpsLine(sink);
        drawNameLine(sink);
        drawAddressLine(sink);
        drawSubtitle(sink);
        drawTopLine(sink);
        drawBottomLine(sink);
        sink.setTextMetrics(savedMetrics);
        sink.setColor(savedState);
    }

    /**
     * In compact mode each icon is fetched from the factory once and cached on the panel; a null
     * result is retried on the next draw. Icons are centred in the header height, so header 80 and
     * icon 40 give top 20.
     */
    public void drawButtons(RenderSink sink) {
        int savedState = sink.getColor();
        TextMetrics savedMetrics = sink.getFont();
        if (DisplaySettings.getInstance().isCompact()) {
            if (state.leftIcon == null) {
                state.leftIcon = FwvgaGuidancePanel.getFactory(state).getImage(658);
            }
            if (state.leftIcon != null) {
                int top = (state.headerRect.height() - state.leftIcon.getHeight()) / 2;
                // The left touch rect starts at the view's top-left corner with the icon's size,
                // e.g. 0,0 to 40,40 for a 40-pixel icon, while the icon itself is drawn 5 pixels
                // in.
                state.topBarRect.left = 0;
                int width = state.leftIcon.getWidth();
                state.topBarRect.right = width + state.topBarRect.left;
                state.topBarRect.top = 0;
                int height = state.leftIcon.getHeight();
                state.topBarRect.bottom = height + state.topBarRect.top;
                sink.drawImage(state.leftIcon, 5, top, FwvgaGuidancePanel.getFactory(state).getTopAnchor() | FwvgaGuidancePanel.getFactory(state).getLeftAnchor());
            }
            if (state.rightIcon == null) {
                state.rightIcon = FwvgaGuidancePanel.getFactory(state).getImage(660);
            }
            if (state.rightIcon != null) {
                int top = (state.headerRect.height() - state.rightIcon.getHeight()) / 2;
                int width = state.rightIcon.getWidth();
                // The right touch rect ends at the screen width: 480 wide with a 40-pixel icon
                // gives 440 to 480; the icon is drawn right-anchored 5 pixels from that edge.
                state.bottomBarRect.left = state.getScreenSize()[0] - width;
                state.bottomBarRect.right = width + state.bottomBarRect.left;
                state.bottomBarRect.top = 0;
                int height = state.rightIcon.getHeight();
                state.bottomBarRect.bottom = height + state.bottomBarRect.top;
                sink.drawImage(state.rightIcon, state.getScreenSize()[0] - 5, top, FwvgaGuidancePanel.getFactory(state).getTopAnchor() | FwvgaGuidancePanel.getFactory(state).getRightAnchor());
            }
        } else {
            // Zero-size rects never match Rect.contains, so onTouchEvent ignores both buttons
            // while compact mode is off.
            state.topBarRect.left = 0;
            state.topBarRect.right = 0;
            state.topBarRect.top = 0;
            state.topBarRect.bottom = 0;
            state.bottomBarRect.left = 0;
            state.bottomBarRect.right = 0;
            state.bottomBarRect.top = 0;
            state.bottomBarRect.bottom = 0;
        }
        sink.setTextMetrics(savedMetrics);
        sink.setColor(savedState);
    }

    public void sendNavigation(boolean select) {
        // Select reaches the handler's onKeyUp with the options code and no event. Otherwise a
        // made-up ACTION_DOWN of KEYCODE_BACK is passed to the handler's onKeyDown.
        if (select) {
            ContextMenuHandler.getInstance().onKeyUp(this.state, 66677752, null);
        } else {
            KeyEvent event = new KeyEvent(0, 4);
            ContextMenuHandler.getInstance().onKeyDown(this.state, 4, event);
        }
    }

    /**
     * Returns the live panel, so callers see later changes made by drawing and input.
     */
    @Override
    public GameState getSnapshot() {
        return state;
    }

    /**
     * Draws secondaryText in white on one line in footerRect, shifted left by secondaryScroll.
     * Text that fits is centred, e.g. width 300 and text 200 give x 50; wider text starts at 0 so
     * the scroll offset reveals the rest.
     */
    public void drawSubtitle(RenderSink sink) {
        int savedState = sink.getColor();
        TextMetrics savedMetrics = sink.getFont();
        if (this.state.secondaryText != null) {
            int width = this.state.footerRect.width();
            sink.setClipRect(this.state.footerRect.left, this.state.footerRect.top, this.state.footerRect.width(), this.state.footerRect.height());
            sink.translate(this.state.footerRect.left, this.state.footerRect.top);
            int textWidth = FwvgaGuidancePanel.getSecondaryMeasurer(this.state).stringWidth(this.state.secondaryText);
            int x;
            if (textWidth > width) {
                x = 0;
            } else {
                x = (this.state.footerRect.width() - textWidth) / 2;
                if (x + textWidth > width) {
                    x = (width - textWidth) / 2;
                }
            }
            int textX = x < 0 ? 0 : x;
            // Centred on the ascent alone and never above the rect's top: height 40 and ascent 20
            // give 10, a larger ascent gives 0.
            int y = (this.state.footerRect.height() - FwvgaGuidancePanel.getSecondaryMeasurer(this.state).getAscent()) / 2;
            int textY = y < 0 ? 0 : y;
            sink.setTextMetrics(FwvgaGuidancePanel.getSecondaryMeasurer(this.state));
            sink.setColor(-1);
            sink.drawText(this.state.secondaryText, textX - this.state.secondaryScroll, textY, FwvgaGuidancePanel.getFactory(this.state).getLeftAnchor() | FwvgaGuidancePanel.getFactory(this.state).getTopAnchor());
            sink.translate(-this.state.footerRect.left, -this.state.footerRect.top);
            sink.resetClip();
        }
        sink.setColor(savedState);
        sink.setTextMetrics(savedMetrics);
    }

    /**
     * Hands a CardViewRunnable for this view to UiTaskRunner; if that throws, the view is
     * invalidated directly on the calling thread instead.
     */
    @Override
    public void reset() {
        try {
            UiTaskRunner.getInstance().execute(new CardViewRunnable(this));
        } catch (Throwable e) {
            invalidateView();
        }
    }

    /**
     * Draws headerText with a caption from the string table into bottomLeftRect via drawLabel;
     * drawBottomLine does the same for footerText in bottomRightRect.
     */
    public void drawTopLine(RenderSink sink) {
        if (state.headerText != null) {
            String text = FwvgaGuidancePanel.getFactory(state).getStrings().getString(1030);
            drawLabel(state.bottomLeftRect, text, state.headerText, FwvgaGuidancePanel.getSubtitleMeasurer(state), sink);
        }
    }

    public void drawBottomLine(RenderSink sink) {
        if (state.footerText != null) {
            String text = FwvgaGuidancePanel.getFactory(state).getStrings().getString(1031);
            drawLabel(state.bottomRightRect, text, state.footerText, FwvgaGuidancePanel.getSubtitleMeasurer(state), sink);
        }
    }

    /**
     * The caption goes at (5,5) in the sink's current colour, then title in black centred in the
     * space under it, clipped to lowerRightRect. Colour and font are saved and restored only when
     * title is set.
     */
    public void drawNameLine(RenderSink sink) {
        if (state.title != null) {
            int savedState = sink.getColor();
            TextMetrics savedMetrics = sink.getFont();
            sink.setClipRect(state.lowerRightRect.left, state.lowerRightRect.top, state.lowerRightRect.width(), state.lowerRightRect.height());
            sink.translate(state.lowerRightRect.left, state.lowerRightRect.top);
            TextMetrics metrics = FwvgaGuidancePanel.getFactory(state).getMetrics(11);
            TextMetrics labelMetrics = FwvgaGuidancePanel.getFactory(state).getMetrics(4);
            String label = FwvgaGuidancePanel.getFactory(state).getStrings().getString(1033);
            sink.setTextMetrics(labelMetrics);
            sink.drawText(label, 5, 5, FwvgaGuidancePanel.getFactory(state).getLeftAnchor() | FwvgaGuidancePanel.getFactory(state).getTopAnchor());
            sink.setTextMetrics(metrics);
            sink.setColor(-16777216);
            String titleText = state.title;
            int textX = (state.lowerRightRect.width() - metrics.stringWidth(state.title)) / 2;
            int textY = labelMetrics.getAscent() + 5;
            // Half the height left after the caption band (ascent plus 5) and the title ascent,
            // added to that band: height 80, ascents 14 and 20 give (80 - 14 - 5 - 20) / 2 + 19 =
            // 39.
            sink.drawText(titleText, textX, (state.lowerRightRect.height() - labelMetrics.getAscent() - 5 - metrics.getAscent()) / 2 + textY,
                FwvgaGuidancePanel.getFactory(state).getLeftAnchor() | FwvgaGuidancePanel.getFactory(state).getTopAnchor());
            sink.translate(-state.lowerRightRect.left, -state.lowerRightRect.top);
            sink.resetClip();
            sink.setColor(savedState);
            sink.setTextMetrics(savedMetrics);
        }
    }

    /**
     * Same layout as drawNameLine, for label in lowerMidRect, but black is set before the caption,
     * which gets a trailing colon.
     */
    public void drawAddressLine(RenderSink sink) {
        if (state.label != null) {
            int savedState = sink.getColor();
            TextMetrics savedMetrics = sink.getFont();
            sink.setClipRect(state.lowerMidRect.left, state.lowerMidRect.top, state.lowerMidRect.width(), state.lowerMidRect.height());
            sink.translate(state.lowerMidRect.left, state.lowerMidRect.top);
            TextMetrics metrics = FwvgaGuidancePanel.getFactory(state).getMetrics(11);
            TextMetrics labelMetrics = FwvgaGuidancePanel.getFactory(state).getMetrics(4);
            sink.setTextMetrics(labelMetrics);
            sink.setColor(-16777216);
            sink.drawText(FwvgaGuidancePanel.getFactory(state).getStrings().getString(1003) + ":", 5, 5, FwvgaGuidancePanel.getFactory(state).getLeftAnchor() | FwvgaGuidancePanel.getFactory(state).getTopAnchor());
            sink.setTextMetrics(metrics);
            String labelText = state.label;
            int textX = (state.lowerMidRect.width() - metrics.stringWidth(state.label)) / 2;
            int textY = labelMetrics.getAscent() + 5;
            sink.drawText(labelText, textX, (state.lowerMidRect.height() - labelMetrics.getAscent() - 5 - metrics.getAscent()) / 2 + textY,
                FwvgaGuidancePanel.getFactory(state).getLeftAnchor() | FwvgaGuidancePanel.getFactory(state).getTopAnchor());
            sink.translate(-state.lowerMidRect.left, -state.lowerMidRect.top);
            sink.resetClip();
            sink.setColor(savedState);
            sink.setTextMetrics(savedMetrics);
        }
    }

    /**
     * Runs on every draw: "GPS:" at (5,5) in upperRightRect, then a new SignalBars built for the
     * rest of that rect, starting one caption ascent below its top, is stored on the panel as
     * detailsView and drawn.
     */
    public void drawGpsLine(RenderSink sink) {
        sink.setClipRect(state.upperRightRect.left, state.upperRightRect.top, state.upperRightRect.width(), state.upperRightRect.height());
        sink.translate(state.upperRightRect.left, state.upperRightRect.top);
        TextMetrics metrics = FwvgaGuidancePanel.getFactory(state).getMetrics(4);
        sink.setTextMetrics(metrics);
        sink.setColor(-16777216);
        sink.drawText("GPS:", 5, 5, FwvgaGuidancePanel.getFactory(state).getLeftAnchor() | FwvgaGuidancePanel.getFactory(state).getTopAnchor());
        sink.translate(-state.upperRightRect.left, -state.upperRightRect.top);
        sink.resetClip();
        Rect rect = new Rect();
        rect.left = state.upperRightRect.left;
        int originTop = state.upperRightRect.top;
        rect.top = metrics.getAscent() + originTop;
        rect.right = state.upperRightRect.right;
        rect.bottom = state.upperRightRect.bottom;
        state.detailsView = new SignalBars(rect, -16741885);
        state.detailsView.draw(sink, state.orientationCode);
    }

    /**
     * Only when iconRight is set: the caption is centred horizontally at y 20 and iconRight is
     * centred in the space below it.
     */
    public void drawPhoneLine(RenderSink sink) {
        if (this.state.iconRight != null) {
            sink.setClipRect(this.state.sideRect.left, this.state.sideRect.top, this.state.sideRect.width(), this.state.sideRect.height());
            sink.translate(this.state.sideRect.left, this.state.sideRect.top);
            String text = FwvgaGuidancePanel.getFactory(this.state).getStrings().getString(1032);
            TextMetrics metrics = sink.getFont();
            int savedState = sink.getColor();
            sink.setColor(-16777216);
            sink.setTextMetrics(FwvgaGuidancePanel.getTitleMeasurer(this.state));
            int textWidth = FwvgaGuidancePanel.getTitleMeasurer(this.state).stringWidth(text);
            int textX = (this.state.sideRect.width() - textWidth) / 2;
            int unusedOffset = (textWidth - this.state.iconRight.getWidth()) / 2;
            int iconX = (this.state.sideRect.width() - this.state.iconRight.getWidth()) / 2;
            // That space runs from 20 + ascent to the rect height, so centre minus half the icon
            // is (height + 20 + ascent - iconHeight) / 2; height 200, ascent 20 and a 60-pixel
            // icon give 90.
            int iconY = (this.state.sideRect.height() + 20 + FwvgaGuidancePanel.getTitleMeasurer(this.state).getAscent() - this.state.iconRight.getHeight()) / 2;
            sink.drawText(text, textX, 20, FwvgaGuidancePanel.getFactory(this.state).getLeftAnchor() | FwvgaGuidancePanel.getFactory(this.state).getTopAnchor());
            sink.drawImage(this.state.iconRight, iconX, iconY, FwvgaGuidancePanel.getFactory(this.state).getLeftAnchor() | FwvgaGuidancePanel.getFactory(this.state).getTopAnchor());
            sink.setColor(savedState);
            sink.setTextMetrics(metrics);
            sink.translate(-this.state.sideRect.left, -this.state.sideRect.top);
            sink.resetClip();
        }
    }

    /**
     * When the navigator reports route 1, an indicator image goes just past the header's right
     * edge. primaryText is drawn in white, clipped to the header minus a side inset at each end,
     * without a translate.
     */
    public void drawTopBar(RenderSink sink) {
        int savedState = sink.getColor();
        TextMetrics savedMetrics = sink.getFont();
        if (FwvgaGuidancePanel.getNavigator(state) != null && FwvgaGuidancePanel.getNavigator(state).getRoute() == 1) {
            RenderTarget indicator = FwvgaGuidancePanel.getFactory(state).getImage(42);
            if (indicator != null) {
                sink.drawImage(indicator, this.state.headerRect.right + 2, 3, FwvgaGuidancePanel.getFactory(this.state).getLeftAnchor() | FwvgaGuidancePanel.getFactory(this.state).getTopAnchor());
            }
        }
        if (this.state.primaryText != null) {
            // Header 300 wide with inset 10 leaves 280; a 180-wide text is placed at 50 + 10 = 60,
            // while text wider than 280 starts at the inset and scrolls left by primaryScroll.
            int width = this.state.headerRect.width() - FwvgaGuidancePanel.getSideInset(this.state) * 2;
            sink.setClipRect(FwvgaGuidancePanel.getSideInset(this.state), 0, width, this.state.headerRect.height());
            int textWidth = FwvgaGuidancePanel.getPrimaryMeasurer(this.state).stringWidth(this.state.primaryText);
            int x;
            if (textWidth > width) {
                x = FwvgaGuidancePanel.getSideInset(this.state);
            } else {
                int inset = FwvgaGuidancePanel.getSideInset(this.state);
                x = (width - textWidth) / 2 + inset;
            }
            int textX = x < 0 ? FwvgaGuidancePanel.getSideInset(this.state) : x;
            int y = (this.state.headerRect.height() - FwvgaGuidancePanel.getPrimaryMeasurer(this.state).getAscent()) / 2;
            int textY = y < 0 ? 0 : y;
            sink.setTextMetrics(FwvgaGuidancePanel.getPrimaryMeasurer(this.state));
            sink.setColor(-1);
            sink.drawText(this.state.primaryText, textX - this.state.primaryScroll, textY, FwvgaGuidancePanel.getFactory(this.state).getLeftAnchor() | FwvgaGuidancePanel.getFactory(this.state).getTopAnchor());
            sink.resetClip();
        }
        sink.setColor(savedState);
        sink.setTextMetrics(savedMetrics);
    }

    /**
     * With iconLeft set, an optional background image, iconLeft at mapRect's corner and the
     * panel's icon image at iconRect are layered in that order. The summary goes through the panel
     * at badgeRect, and the info panel is drawn on each call.
     */
    public void drawBadges(RenderSink sink) {
        if (state.iconLeft != null) {
            RenderTarget background = FwvgaGuidancePanel.getFactory(state).getImage(20114);
            if (background != null) {
                sink.drawImage(background, state.mapRect.left, state.mapRect.top, FwvgaGuidancePanel.getFactory(state).getLeftAnchor() | FwvgaGuidancePanel.getFactory(state).getTopAnchor());
            }
            sink.drawImage(state.iconLeft, state.mapRect.left, state.mapRect.top, FwvgaGuidancePanel.getFactory(state).getLeftAnchor() | FwvgaGuidancePanel.getFactory(state).getTopAnchor());
            if (FwvgaGuidancePanel.getIconImage(state) != null) {
                sink.drawImage(FwvgaGuidancePanel.getIconImage(state), state.iconRect.left, state.iconRect.top, FwvgaGuidancePanel.getFactory(state).getLeftAnchor() | FwvgaGuidancePanel.getFactory(state).getTopAnchor());
            }
        }
        if (state.summary != null) {
            state.drawDistanceText(sink, state.summary, state.badgeRect.left, state.badgeRect.top, true);
        }
        FwvgaGuidancePanel.getInfoPanel(state).draw(sink, -1, -1);
    }

    /**
     * super.onDraw paints the ImageView bitmap first, so the card covers it.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Compared before storing: when the code saved at the previous frame differs from the
        // current one, the layout is refreshed before painting, and storing the new code stops the
        // next frame from refreshing again.
        if (FwvgaGuidancePanel.getOrientation11(this.state) != this.state.getOrientationCode()) {
            this.state.refreshLayout();
        }
        FwvgaGuidancePanel.setOrientation(this.state, this.state.getOrientationCode());
        RenderSink sink = FwvgaGuidancePanel.getFactory(this.state).acquire(null);
        sink.setCanvas(canvas);
        drawAll(sink);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A key-down goes to the handler's onKeyDown, and ImageView handles it only when the
        // handler returns false. The other key overrides follow the same pattern, each with the
        // handler method of its own name.
        boolean handled = ContextMenuHandler.getInstance().onKeyDown(this.state, keyCode, event);
        return !handled ? super.onKeyDown(keyCode, event) : handled;
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        boolean handled = ContextMenuHandler.getInstance().onKeyMultiple(this.state, keyCode, repeatCount, event);
        return !handled ? super.onKeyMultiple(keyCode, repeatCount, event) : handled;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = ContextMenuHandler.getInstance().onKeyUp(state, keyCode, event);
        return !handled ? super.onKeyUp(keyCode, event) : handled;
    }

    /**
     * When leftAlign resolves to a target with a bitmap, the view shows it and takes the target's
     * exact size, ignoring the measure specs; otherwise ImageView measures normally. The lookup
     * runs on each call, so a target that appears later is picked up.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (state.leftAlign != null && ResolverRegistry.getInstance().resolve(state.leftAlign) != null && ResolverRegistry.getInstance().resolve(state.leftAlign).getBitmap() != null) {
            RenderTarget target = ResolverRegistry.getInstance().resolve(state.leftAlign);
            setImageBitmap((Bitmap) target.getBitmap());
            setMeasuredDimension(target.getWidth(), target.getHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Priority order: the map area, only with a delegate and night mode off; then the left button,
     * sending back; then the right, sending select. The event still reaches ImageView, whose
     * result is returned.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (contains(x, y, state.mapRect) && FwvgaGuidancePanel.getDelegate(state) != null && !FwvgaGuidancePanel.isNightMode(state)) {
            FwvgaGuidancePanel.getDelegate(state).update();
        } else if (state.topBarRect.contains(x, y)) {
            sendNavigation(false);
        } else if (state.bottomBarRect.contains(x, y)) {
            sendNavigation(true);
        }
        return super.onTouchEvent(event);
    }
}
