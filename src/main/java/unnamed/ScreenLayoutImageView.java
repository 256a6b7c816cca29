package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Image view that paints the route/status panel from a ScreenLayoutView. It forwards keys and
 * touches to ContextMenuHandler and gives that same state as its snapshot.
 */
public class ScreenLayoutImageView extends ImageView implements Snapshotter {
    public final ScreenLayoutView state;

    public ScreenLayoutImageView(ScreenLayoutView bundle, final Context context) {
        super(context);

        this.state = bundle;

        final ResolverRegistry registry = ResolverRegistry.getInstance();
        // The initial bitmap comes from primaryStyle. onMeasure replaces it again once the style
        // resolves.
        final RenderTarget initial = bundle.primaryStyle == null ? null : registry.resolve(bundle.primaryStyle);
        if (initial != null) {
            setImageBitmap((Bitmap) initial.getBitmap());
        }

        // Both focus flags are set so key events reach this view in touch mode as well.
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    private void invalidateAll() {
        getRootView().invalidate();
        invalidate();
    }

    /**
     * Draws a two-line row: the title at (5,2) in font 4, and the value centred inside bounds.
     * Nothing is drawn when valueText is null, but color and font are still restored.
     */
    private void drawTextRow(final Rect bounds, final String titleText, final String valueText, final TextMetrics metrics,
            final RenderSink context) {
        final int saveAlign = context.getColor();
        final TextMetrics oldFont = context.getFont();

        if (valueText != null) {
            context.setColor(-1);
            context.setClip(bounds.left, bounds.top, bounds.width(), bounds.height());
            context.translate(bounds.left, bounds.top);

            final TextMetrics titleFont = ScreenLayoutView.getRowTitleFonts(state).getFontMetrics(4);
            context.setFont(titleFont);

            context.drawString(titleText, 5, 2, ScreenLayoutView.getRowTitleHAnchor(state).getHAlign()
                    | ScreenLayoutView.getRowTitleVAnchor(state).getVAlign());
            context.setFont(metrics);
            int x = (bounds.width() - metrics.stringWidth(valueText)) / 2;
            // Centres the value vertically between the title and the bottom edge. Example: height
            // 40, ascents 10 and 12 give (40-2-10-12)>>1 = 8, plus the offset font ascent and 2.
            // If the row is too short (negative), the value is pinned to the bottom instead.
            int y = ((bounds.height() - 2 - ScreenLayoutView.getRowValueFonts(state).getFontMetrics(7)
                    .getAscent() - metrics.getAscent()) >> 1);
            if (y < 0) {
                y = bounds.height() - 2 - metrics.getAscent();
            } else {
                y += ScreenLayoutView.getRowOffsetFonts(state).getFontMetrics(7).getAscent() + 2;
            }

            context.drawString(valueText, x, y, ScreenLayoutView.getRowValueHAnchor(state).getHAlign()
                    | ScreenLayoutView.getRowValueVAnchor(state).getVAlign());
            context.translate(-bounds.left, -bounds.top);
            context.resetClip();
        }
        context.setColor(saveAlign);
        context.setFont(oldFont);
    }

    public static void refresh(final ScreenLayoutImageView displayer) {
        displayer.invalidateAll();
    }

    /**
     * The right and bottom edges are excluded, the same half-open convention as Rect.contains.
     */
    private boolean isPointInRect(final int x, final int y, final Rect r) {
        return x >= r.left && x < r.right && y >= r.top && y < r.bottom;
    }

    /**
     * Paint order is significant: each later step draws over the earlier ones. The background goes
     * first and the labels last. The caller's font and color are restored at the end.
     */
    private void drawAll(final RenderSink context) {
        final TextMetrics saveFont = context.getFont();
        final int saveAlign = context.getColor();
        context.drawImage(
                ResolverRegistry.getInstance().resolve(state.secondaryStyle),
                state.headerBounds.left, state.headerBounds.top,
                ScreenLayoutView.getBackgroundHAnchor(state).getHAlign()
                        | ScreenLayoutView.getBackgroundVAnchor(state).getVAlign());

        drawTopBar(context);
        // Corner icons are drawn only in compact mode. drawIcons re-checks the mode and clears the
        // hit areas otherwise.
        drawIcons(context);
        drawBottomBar(context);
        drawStatusRow(context);
        drawGpsRow(context);
        drawFirstRow(context);
        drawSecondRow(context);
        drawTitle(context);
        drawTopLabel(context);
        drawBottomLabel(context);
        context.setFont(saveFont);
        context.setColor(saveAlign);
    }

    /**
     * Besides drawing, this sets outerBounds and innerBounds, which onTouchEvent uses as the left
     * and right touch targets. Icons are loaded lazily on first use and cached in state.
     */
    public void drawIcons(final RenderSink context) {
        final int saveAlign = context.getColor();
        final TextMetrics saveFont = context.getFont();

        if (DisplaySettings.getInstance().isCompact()) {
            if (state.leadingIcon == null) {
                state.leadingIcon = ScreenLayoutView.getLeftIconImages(state).getImage(658);
            }

            if (state.leadingIcon != null) {
                // Vertically centred in the header, e.g. header 40 and icon 24 give y = 8.
                int y = ((state.headerBounds.height() - state.leadingIcon
                        .getHeight()) / 2);
                state.outerBounds.left = 0;
                state.outerBounds.right = state.outerBounds.left
                        + state.leadingIcon.getWidth();
                state.outerBounds.top = 0;
                state.outerBounds.bottom = state.outerBounds.top
                        + state.leadingIcon.getHeight();
                context.drawImage(state.leadingIcon, 5,
                        y, ScreenLayoutView.getLeftIconVAnchor(state).getVAlign()
                                | ScreenLayoutView.getLeftIconHAnchor(state).getHAlign());
            }
            if (state.trailingIcon == null) {
                state.trailingIcon = ScreenLayoutView.getRightIconImages(state).getImage(660);
            }
            if (state.trailingIcon != null) {
                int y = ((state.headerBounds.height() - state.trailingIcon
                        .getHeight()) / 2);
                int w = state.trailingIcon.getWidth();
                // The right hit area sits flush with the right screen edge, one icon width wide.
                state.innerBounds.left = state.getScreenSize()[0] - w;
                state.innerBounds.right = state.innerBounds.left
                        + w;
                state.innerBounds.top = 0;
                state.innerBounds.bottom = state.innerBounds.top
                        + state.trailingIcon.getHeight();
                context.drawImage(state.trailingIcon,
                        state.getScreenSize()[0] - 5, y,
                        ScreenLayoutView.getRightIconVAnchor(state).getVAlign()
                                | ScreenLayoutView.getRightIconHAnchor(state).anchorRight());
            }
        } else {
            // Empty rects make Rect.contains always return false, so both icon touch targets are
            // disabled outside compact mode.
            state.outerBounds.left = 0;
            state.outerBounds.right = 0;
            state.outerBounds.top = 0;
            state.outerBounds.bottom = 0;
            state.innerBounds.left = 0;
            state.innerBounds.right = 0;
            state.innerBounds.top = 0;
            state.innerBounds.bottom = 0;
        }
        context.setFont(saveFont);
        context.setColor(saveAlign);
    }

    /**
     * true forwards a key-up with the handler's own code and no event. false sends a synthetic
     * BACK key-down.
     */
    public void sendKeyAction(final boolean keyDown) {
        if (keyDown) {
            ContextMenuHandler.getInstance().onKeyUp(
                    state, 66677752, null);
        } else {
            final KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_BACK);
            ContextMenuHandler.getInstance().onKeyDown(state, KeyEvent.KEYCODE_BACK,
                    down);
        }
    }

    @Override
    public GameState getSnapshot() {
        return state;
    }

    /**
     * Text wider than the box starts at x = 0 and scrolls left by titleScroll. Shorter text is
     * centred, e.g. box 100 and text 60 give x = 20. The clip keeps scrolled text inside
     * titleBounds.
     */
    public void drawTitle(final RenderSink context) {
        final int saveAlign = context.getColor();
        final TextMetrics saveTitleFont = context.getFont();
        if (state.tertiaryText != null) {
            int totalWidth = state.footerBounds.width();

            context.setClip(state.footerBounds.left, state.footerBounds.top, state.footerBounds
                    .width(), state.footerBounds.height());
            context.translate(state.footerBounds.left, state.footerBounds.top);
            int textWidth = ScreenLayoutView.getTitleFont(state).stringWidth(state.tertiaryText);
            int x;
            if (textWidth > totalWidth) {
                x = 0;
            } else {
                x = (state.footerBounds.width() - textWidth) / 2;
                if (x + textWidth > totalWidth) {
                    x = (totalWidth - textWidth) / 2;
                }
            }
            if (x < 0) {
                x = 0;
            }
            // Clamped at 0 so a font taller than the box still starts at its top edge.
            int y = (state.footerBounds.height() - ScreenLayoutView.getTitleFont(state).getAscent()) / 2;
            if (y < 0) {
                y = 0;
            }

            context.setFont(ScreenLayoutView.getTitleFont(state));
            context.setColor(-1);

            final String name = state.tertiaryText;
            context.drawString(name, x - state.secondaryScroll, y,
                    ScreenLayoutView.getTitleHAnchor(state).getHAlign()
                            | ScreenLayoutView.getTitleVAnchor(state).getVAlign());
            context.translate(-state.footerBounds.left, -state.footerBounds.top);
            context.resetClip();

        }
        context.setColor(saveAlign);
        context.setFont(saveTitleFont);
    }

    @Override
    public void reset() {
        try {
            final ReleaseAction releaseAction = new ReleaseAction(this);
            UiTaskRunner.getInstance().execute(releaseAction);
        } catch (Throwable e) {
            invalidateAll();
        }
    }

    /**
     * Shown only when fromText is set, with string 1030 as the row title.
     */
    public void drawTopLabel(final RenderSink context) {
        if (state.secondaryText != null) {
            final DataStore strings = ScreenLayoutView.getFromLabelSource(state).getDataStore();

            final String sourceLang = strings.getString(1030);
            drawTextRow(state.leftPaneBounds, sourceLang, state.secondaryText,
                    ScreenLayoutView.getLabelRowFont(state), context);
        }
    }

    /**
     * Shown only when toText is set, with string 1031 as the row title.
     */
    public void drawBottomLabel(final RenderSink context) {
        if (state.iconName != null) {
            final DataStore strings = ScreenLayoutView.getToLabelSource(state).getDataStore();

            final String destLang = strings.getString(1031);
            drawTextRow(state.bottomBarBounds, destLang, state.iconName,
                    ScreenLayoutView.getLabelRowFont(state), context);
        }
    }

    /**
     * The label is drawn at (5,5). The value is centred in the space below label ascent plus
     * margin. Example: height 60, label ascent 10, margin 5, value ascent 20 give (60-10-5-20)/2 +
     * 15 = 27.
     */
    public void drawFirstRow(final RenderSink context) {
        if (state.headline != null) {
            final int saveAlign = context.getColor();
            final TextMetrics saveFont = context.getFont();

            context.setClip(state.firstRowBounds.left, state.firstRowBounds.top, state.firstRowBounds.width(),
                    state.firstRowBounds.height());
            context.translate(state.firstRowBounds.left, state.firstRowBounds.top);
            final int margin = 5;

            final TextMetrics valueFont = ScreenLayoutView.getArrivalValueFonts(state).getFontMetrics(11);
            final TextMetrics labelFont = ScreenLayoutView.getArrivalLabelFonts(state).getFontMetrics(4);

            final DataStore strings = ScreenLayoutView.getArrivalStrings(state).getDataStore();
            final String title = strings.getString(1033);

            context.setFont(labelFont);
            context.drawString(title, 5, 5, ScreenLayoutView.getArrivalLabelHAnchor(state)
                    .getHAlign()
                    | ScreenLayoutView.getArrivalLabelVAnchor(state).getVAlign());

            context.setFont(valueFont);
            context.setColor(-16777216);

            int x = (state.firstRowBounds.width() - valueFont
                    .stringWidth(state.headline)) / 2;
            int y = (state.firstRowBounds.height() - labelFont.getAscent()
                    - margin - valueFont.getAscent())
                    / 2
                    + labelFont.getAscent() + margin;
            context.drawString(state.headline, x, y, ScreenLayoutView.getArrivalValueHAnchor(state).getHAlign()
                    | ScreenLayoutView.getArrivalValueVAnchor(state).getVAlign());

            context.translate(-state.firstRowBounds.left, -state.firstRowBounds.top);
            context.resetClip();

            context.setColor(saveAlign);
            context.setFont(saveFont);
        }
    }

    /**
     * Same layout as the first row, with string 1003 and a colon as the label.
     */
    public void drawSecondRow(final RenderSink context) {
        if (state.footnote != null) {
            final int saveAlign = context.getColor();
            final TextMetrics saveFont = context.getFont();

            context.setClip(state.lastRowBounds.left, state.lastRowBounds.top, state.lastRowBounds.width(),
                    state.lastRowBounds.height());
            context.translate(state.lastRowBounds.left, state.lastRowBounds.top);

            final int margin = 5;
            final TextMetrics valueFont = ScreenLayoutView.getStepValueFonts(state).getFontMetrics(11);
            final TextMetrics labelFont = ScreenLayoutView.getStepLabelFonts(state).getFontMetrics(4);
            context.setFont(labelFont);
            context.setColor(-16777216);

            final DataStore strings = ScreenLayoutView.getStepStrings(state).getDataStore();
            final String label = strings.getString(1003)
                    + ":";

            context.drawString(label, 5, 5, ScreenLayoutView.getStepLabelHAnchor(state)
                    .getHAlign()
                    | ScreenLayoutView.getStepLabelVAnchor(state).getVAlign());
            context.setFont(valueFont);
            int x = (state.lastRowBounds.width() - valueFont
                    .stringWidth(state.footnote)) / 2;
            int y = (state.lastRowBounds.height() - labelFont.getAscent()
                    - margin - valueFont.getAscent())
                    / 2
                    + labelFont.getAscent() + margin;
            context.drawString(state.footnote, x, y, ScreenLayoutView.getStepValueHAnchor(state).getHAlign()
                    | ScreenLayoutView.getStepValueVAnchor(state).getVAlign());

            context.translate(-state.lastRowBounds.left, -state.lastRowBounds.top);
            context.resetClip();

            context.setColor(saveAlign);
            context.setFont(saveFont);
        }
    }

    /**
     * Always drawn, with no null check. The signal bars fill gpsBounds below the label's ascent. A
     * new SignalBars is built on every draw and kept in panelModel.
     */
    public void drawGpsRow(final RenderSink context) {
        context.setClip(state.sideBounds.left, state.sideBounds.top, state.sideBounds
                .width(), state.sideBounds.height());
        context.translate(state.sideBounds.left, state.sideBounds.top);

        final TextMetrics gpsFont = ScreenLayoutView.getGpsFonts(state).getFontMetrics(4);
        context.setFont(gpsFont);
        context.setColor(-16777216);

        final String label = "GPS:";

        context.drawString(label, 5, 5, ScreenLayoutView.getGpsHAnchor(state).getHAlign()
                | ScreenLayoutView.getGpsVAnchor(state).getVAlign());

        context.translate(-state.sideBounds.left, -state.sideBounds.top);
        context.resetClip();

        final Rect imageRect = new Rect();
        imageRect.left = state.sideBounds.left;
        imageRect.top = state.sideBounds.top + gpsFont.getAscent();
        imageRect.right = state.sideBounds.right;
        imageRect.bottom = state.sideBounds.bottom;
        state.panelModel = new SignalBars(imageRect, -16741885);
        state.panelModel.draw(context, state.level);
    }

    public void drawStatusRow(final RenderSink context) {
        if (state.secondaryIcon != null) {
            context.setClip(state.middleRowBounds.left, state.middleRowBounds.top, state.middleRowBounds
                    .width(), state.middleRowBounds.height());
            context.translate(state.middleRowBounds.left, state.middleRowBounds.top);

            final DataStore strings = ScreenLayoutView.getStatusStrings(state).getDataStore();
            final String status = strings.getString(1032);
            final TextMetrics saveFont = context.getFont();
            final int saveAlign = context.getColor();

            context.setColor(-16777216);

            context.setFont(ScreenLayoutView.getStatusFont(state));

            int wW = ScreenLayoutView.getStatusFont(state)
                    .stringWidth(status);
            int wX = (state.middleRowBounds.width() - wW) / 2;
            int wIX = (wW - state.secondaryIcon.getWidth()) / 2;
            int iX = (state.middleRowBounds.width() - state.secondaryIcon.getWidth()) / 2;
            // Centres the image in the space below the 5 px label offset, e.g. height 50, ascent
            // 10, image 20 give (50+5+10-20)/2 = 22.
            int iY = (state.middleRowBounds.height() + 5
                    + ScreenLayoutView.getStatusFont(state).getAscent() - state.secondaryIcon
                    .getHeight()) / 2;
            context.drawString(status, wX, 5, ScreenLayoutView.getStatusLabelHAnchor(state).getHAlign()
                    | ScreenLayoutView.getStatusLabelVAnchor(state).getVAlign());

            context.drawImage(state.secondaryIcon, iX, iY,
                    ScreenLayoutView.getStatusImageHAnchor(state).getHAlign()
                            | ScreenLayoutView.getStatusImageVAnchor(state).getVAlign());
            context.setColor(saveAlign);
            context.setFont(saveFont);
            context.translate(-state.middleRowBounds.left, -state.middleRowBounds.top);
            context.resetClip();
        }
    }

    /**
     * In mode 1, header image 42 is drawn 2 px right of the header. The title is clipped to the
     * header minus the content inset on both sides and scrolls by headerScroll.
     */
    public void drawTopBar(final RenderSink context) {
        final int saveAlign = context.getColor();
        final TextMetrics saveFont = context.getFont();

        if (ScreenLayoutView.getSettings(state) != null
                && ScreenLayoutView.getSettings(state).getRoute() == 1) {

            final RenderTarget inactiveGroundImg = ScreenLayoutView.getHeaderImages(state)
                    .getImage(42);
            if (inactiveGroundImg != null) {
                context.drawImage(inactiveGroundImg, state.headerBounds.right + 2,
                        3, ScreenLayoutView.getHeaderIconHAnchor(state).getHAlign()
                                | ScreenLayoutView.getHeaderIconVAnchor(state).getVAlign());
            }
        }
        if (state.primaryText != null) {
            // Example: header 200 and inset 10 give 180 px. An 80 px title then starts at 10 + 50
            // = 60.
            int widthTotal = state.headerBounds.width()
                    - ScreenLayoutView.getContentInset(state) * 2;
            context.setClip(ScreenLayoutView.getContentInset(state), 0, widthTotal,
                    state.headerBounds.height());

            final int stringWidth = ScreenLayoutView.getWaypointTitlePaint(state).stringWidth(state.primaryText);
            int x;
            if (stringWidth > widthTotal) {
                x = ScreenLayoutView.getContentInset(state);
            } else {
                x = ScreenLayoutView.getContentInset(state)
                        + (widthTotal - stringWidth) / 2;
            }
            if (x < 0) {
                x = ScreenLayoutView.getContentInset(state);
            }
            int y = (state.headerBounds.height() - ScreenLayoutView.getWaypointTitlePaint(state).getAscent()) / 2;
            if (y < 0) {
                y = 0;
            }

            context.setFont(ScreenLayoutView.getWaypointTitlePaint(state));
            context.setColor(-1);

            final String title = state.primaryText;
            context.drawString(title, x - state.primaryScroll, y,
                    ScreenLayoutView.getHeaderTitleHAnchor(state).getHAlign()
                            | ScreenLayoutView.getHeaderTitleVAnchor(state).getVAlign());

            context.resetClip();
        }
        context.setColor(saveAlign);
        context.setFont(saveFont);
    }

    public void drawBottomBar(final RenderSink context) {
        // The background is painted before the action image so the image stays on top. The banner
        // appears only when an action image exists.
        if (state.primaryIcon != null) {
            final RenderTarget activeGroundImg = ScreenLayoutView.getActionImages(state)
                    .getImage(20114);
            if (activeGroundImg != null) {
                context.drawImage(activeGroundImg, state.mapBounds.left,
                        state.mapBounds.top, ScreenLayoutView.getActionBackgroundHAnchor(state).getHAlign()
                        | ScreenLayoutView.getActionBackgroundVAnchor(state).getVAlign());
            }

            context.drawImage(state.primaryIcon, state.mapBounds.left,
                    state.mapBounds.top, ScreenLayoutView.getActionImageHAnchor(state).getHAlign()
                    | ScreenLayoutView.getActionImageVAnchor(state).getVAlign());

            if (ScreenLayoutView.getBannerImage(state) != null) {
                context.drawImage(ScreenLayoutView.getBannerImage(state),
                        state.bannerBounds.left, state.bannerBounds.top,
                        ScreenLayoutView.getBannerHAnchor(state).getHAlign()
                                | ScreenLayoutView.getBannerVAnchor(state).getVAlign());
            }
        }
        if (state.formattedDistance != null) {
            state.drawDistanceText(context, state.formattedDistance,
                    state.labelBounds.left, state.labelBounds.top, true);
        }
        // The progress view is drawn on every frame, even when nothing else in the bar is set.
        ScreenLayoutView.getProgressView(state).draw(context, -1, -1);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Layout is recomputed only when the orientation differs from the cached one. The cache is
        // refreshed afterwards so the next frame skips the relayout.
        if (ScreenLayoutView.getOrientationCache(state) != state.getOrientation9()) {
            state.updateLayout();
        }
        ScreenLayoutView.setOrientation(state, state.getOrientation9());

        // A renderer is taken from the pool and bound to this frame's canvas before any drawing.
        final RenderSink context = ScreenLayoutView.getRendererPool(state).acquire(null);
        context.attach(canvas);

        drawAll(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // ContextMenuHandler gets the key first. ImageView's default runs only when the handler
        // did not consume it.
        boolean ret = ContextMenuHandler.getInstance().onKeyDown(
                state, keyCode, event);
        if (!ret) {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        boolean ret = ContextMenuHandler.getInstance().onKeyMultiple(
                state, keyCode, repeatCount, event);
        if (!ret) {
            ret = super.onKeyMultiple(keyCode, repeatCount, event);
        }
        return ret;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = ContextMenuHandler.getInstance().onKeyUp(
                state, keyCode, event);
        if (!ret) {
            ret = super.onKeyUp(keyCode, event);
        }
        return ret;
    }

    @Override
    public void onMeasure(final int widthMeasureSpec,
            final int heightMeasureSpec) {
        // Without a resolvable style bitmap, the default measurement is used. Otherwise the view
        // is sized exactly to that bitmap.
        if (state.primaryStyle == null
                || ResolverRegistry.getInstance().resolve(state.primaryStyle) == null
                || ResolverRegistry.getInstance().resolve(state.primaryStyle).getBitmap() == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            final RenderTarget rs = ResolverRegistry.getInstance().resolve(state.primaryStyle);
            setImageBitmap((Bitmap) rs.getBitmap());
            setMeasuredDimension(rs.getWidth(), rs.getHeight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();

        // Priority: the action area wins when a listener exists and the view is not selected, then
        // the left icon (back), then the right icon. The event always continues to ImageView.
        if (isPointInRect(x, y, state.mapBounds)
                && ScreenLayoutView.getListener(state) != null
                && !ScreenLayoutView.isSelected(state)) {
            ScreenLayoutView.getListener(state).update();
        } else if (state.outerBounds.contains(x, y)) {
            sendKeyAction(false);
        } else if (state.innerBounds.contains(x, y)) {
            sendKeyAction(true);
        }
        return super.onTouchEvent(event);
    }
}
