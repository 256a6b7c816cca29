package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView that draws a NavInfoPanel's layers over its bitmap and passes key and touch input
 * to ContextMenuHandler for that panel.
 */
public class NavInfoPanelView extends ImageView implements Snapshotter {

    public final NavInfoPanel panel;

    /**
     * The first bitmap comes from defaultStyleA. The view is focusable in both modes so that key
     * events reach it.
     */
    public NavInfoPanelView(NavInfoPanel navinfopanel, Context context) {
        super(context);
        panel = navinfopanel;
        if(ResolverRegistry.getInstance().resolve(navinfopanel.defaultStyleA) != null)
            setImageBitmap((Bitmap)ResolverRegistry.getInstance().resolve(navinfopanel.defaultStyleA).getBitmap());
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Invalidates the whole view tree, not only this view.
     */
    private void invalidateRoot() {
        getRootView().invalidate();
    }

    public static void requestRedraw(NavInfoPanelView view)
    {
        view.invalidateRoot();
    }

    /**
     * Draws caption at (5,6) and value centred in rect. Nothing is drawn when value is null,
     * caption included. The values read from getColor and getFont go back through setColor and
     * setFont on exit, so the caller's renderer state is kept.
     */
    private void drawLabeledRow(Rect rect, String caption, String value, TextMetrics textmetrics, RenderSink renderer)
    {
        int i = renderer.getColor();
        TextMetrics savedFont = renderer.getFont();
        if(value != null)
        {
            renderer.setColor(-1);
            // k goes negative when value is wider than rect. The text then starts left of the rect
            // and the clip cuts both sides.
            int k = (rect.width() - textmetrics.stringWidth(value)) / 2;
            renderer.setClip(rect.left, rect.top, rect.width(), rect.height());
            renderer.translate(rect.left, rect.top);
            int j;
            renderer.setFont(NavInfoPanel.getFactoryMm(panel).getFont(1));
            renderer.drawString(caption, 5, 6, NavInfoPanel.getFactoryNn(panel).horizontalAnchor() | NavInfoPanel.getFactoryOo(panel).verticalAnchor());
            renderer.setFont(textmetrics);
            // Centres the font 4 caption ascent plus the value ascent in the row height minus 2.
            // For height 40, value ascent 12 and font 4 ascent 10: (38-12-10)>>1 = 8, then 8+10+2
            // = 20, and the +4 below gives 24.
            j = (((rect.height() - 2) - textmetrics.getAscent()) - NavInfoPanel.getFactoryPp(panel).getFont(4).getAscent()) >> 1;
            // When the row is too small for both, the value is bottom-aligned instead. Height 20
            // with the same fonts gives 18-12 = 6, then 10.
            if(j < 0)
                j = (rect.height() - 2) - textmetrics.getAscent();
            else
                j += NavInfoPanel.getFactoryQq(panel).getFont(4).getAscent() + 2;
            j += 4;
            renderer.drawString(value, k, j, NavInfoPanel.getFactoryRr(panel).horizontalAnchor() | NavInfoPanel.getFactorySs(panel).verticalAnchor());
            // The translation is undone before resetClip so that later layers draw in view
            // coordinates.
            renderer.translate(-rect.left, -rect.top);
            renderer.resetClip();
        }
        renderer.setColor(i);
        renderer.setFont(savedFont);
    }

    /**
     * Half-open test: points on the right or bottom edge count as outside.
     */
    private boolean containsPoint(int i, int j, Rect rect)
    {
        return i >= rect.left && i < rect.right && j >= rect.top && j < rect.bottom;
    }

    /**
     * Paint order matters. The defaultStyleB background goes first and each later layer covers
     * earlier ones, so the title bar and both labels end on top. Color and font are restored at
     * the end, which also covers drawGpsBox, since it restores neither.
     */
    private void drawLayers(RenderSink renderer)
    {
        TextMetrics savedFont = renderer.getFont();
        int i = renderer.getColor();
        renderer.drawImage(ResolverRegistry.getInstance().resolve(panel.defaultStyleB), panel.screenBounds.left, panel.screenBounds.top, NavInfoPanel.getFactoryEe(panel).horizontalAnchor() | NavInfoPanel.getFactoryFf(panel).verticalAnchor());
        drawBadge(renderer);
        drawOverlayImages(renderer);
        drawStatusIcon(renderer);
        drawGpsBox(renderer);
        drawDetailRow(renderer);
        drawNameBox(renderer);
        drawTitleBar(renderer);
        drawTopLabel(renderer);
        drawBottomLabel(renderer);
        renderer.setFont(savedFont);
        renderer.setColor(i);
    }

    public void drawTitleBar(RenderSink renderer)
    {
        int i = renderer.getColor();
        TextMetrics savedFont = renderer.getFont();
        // The city name is centred in topBarBounds. When it is wider than the bar it starts at
        // x=0, and cityScrollOffset shifts it left. For a bar of 100, text 60 gives x=20 and text
        // 150 gives 0 minus the offset.
        if(panel.cityName != null)
        {
            int j2 = panel.topBarBounds.width();
            int l1 = panel.topBarBounds.width();
            renderer.setClip(panel.topBarBounds.left, panel.topBarBounds.top, panel.topBarBounds.width(), panel.topBarBounds.height());
            renderer.translate(panel.topBarBounds.left, panel.topBarBounds.top);
            int k2 = NavInfoPanel.getRoadNumberMeasurer(panel).stringWidth(panel.cityName);
            if(k2 > j2)
                j2 = 0;
            else
            {
                j2 = (panel.topBarBounds.width() - k2) / 2;
                if(j2 + k2 > l1)
                    j2 = (l1 - k2) / 2;
            }
            if(j2 < 0)
                j2 = 0;
            // Centres vertically on the ascent, clamped at 0 when the font is taller than the bar.
            l1 = (panel.topBarBounds.height() - NavInfoPanel.getRoadNumberMeasurer(panel).getAscent()) / 2;
            if(l1 < 0)
                l1 = 0;
            renderer.setFont(NavInfoPanel.getRoadNumberMeasurer(panel));
            renderer.setColor(-1);
            renderer.drawString(panel.cityName, j2 - panel.cityScrollOffset, l1, NavInfoPanel.getFactoryHh(panel).horizontalAnchor() | NavInfoPanel.getFactoryIi(panel).verticalAnchor());
            renderer.translate(-panel.topBarBounds.left, -panel.topBarBounds.top);
            renderer.resetClip();
        }
        renderer.setColor(i);
        renderer.setFont(savedFont);
    }

    @Override
    public GameState getSnapshot()
    {
        // The panel itself serves as the snapshot.
        return panel;
    }

    public void drawTopLabel(RenderSink renderer)
    {
        if(panel.primaryLabel != null)
            drawLabeledRow(panel.leftBarBounds, NavInfoPanel.getFactoryJj(panel).getStrings().getText(1030), panel.primaryLabel, NavInfoPanel.getCityMeasurer(panel), renderer);
    }

    @Override
    public void reset()
    {
        // If scheduling ActRunnable throws, the root is invalidated directly on the calling
        // thread.
        try {
            UiTaskRunner.getInstance().execute(new ActRunnable(this));
        } catch (Throwable e) {
            invalidateRoot();
        }
    }

    public void drawBottomLabel(RenderSink renderer)
    {
        if(panel.secondaryLabel != null)
            drawLabeledRow(panel.bottomBarBounds, NavInfoPanel.getFactoryLl(panel).getStrings().getText(1031), panel.secondaryLabel, NavInfoPanel.getCityMeasurer(panel), renderer);
    }

    public void drawNameBox(RenderSink renderer)
    {
        if(panel.exitName != null)
        {
            int i = renderer.getColor();
            TextMetrics savedFont = renderer.getFont();
            renderer.setClip(panel.bottomRowOne.left, panel.bottomRowOne.top, panel.bottomRowOne.width(), panel.bottomRowOne.height());
            renderer.translate(panel.bottomRowOne.left, panel.bottomRowOne.top);
            // The label sits at (5,5) in font 1, with the font 11 value centred below it.
            TextMetrics valueFont = NavInfoPanel.getFactoryTt(panel).getFont(11);
            TextMetrics labelFont = NavInfoPanel.getFactoryUu(panel).getFont(1);
            String s = NavInfoPanel.getFactoryVv(panel).getStrings().getText(1033);
            renderer.setFont(labelFont);
            // The label is drawn before the color changes, so it keeps the incoming color.
            renderer.drawString(s, 5, 5, NavInfoPanel.getFactoryWw(panel).horizontalAnchor() | NavInfoPanel.getFactoryXx(panel).verticalAnchor());
            renderer.setFont(valueFont);
            renderer.setColor(0xff000000);
            s = panel.exitName;
            int k = (panel.bottomRowOne.width() - valueFont.stringWidth(panel.exitName)) / 2;
            // Centres the value in the space left below the label and a 5-pixel gap. For height
            // 60, label ascent 10 and value ascent 20: (60-10-5-20)/2 = 12, plus 15 gives y=27.
            int j = (panel.bottomRowOne.height() - labelFont.getAscent() - 5 - valueFont.getAscent()) / 2 + (labelFont.getAscent() + 5);
            renderer.drawString(s, k, j, NavInfoPanel.getFactoryYy(panel).horizontalAnchor() | NavInfoPanel.getFactoryZz(panel).verticalAnchor());
            renderer.translate(-panel.bottomRowOne.left, -panel.bottomRowOne.top);
            renderer.resetClip();
            renderer.setColor(i);
            renderer.setFont(savedFont);
        }
    }

    public void drawDetailRow(RenderSink renderer)
    {
        if(panel.title != null)
        {
            int i = renderer.getColor();
            TextMetrics savedFont = renderer.getFont();
            renderer.setClip(panel.bottomRowTwo.left, panel.bottomRowTwo.top, panel.bottomRowTwo.width(), panel.bottomRowTwo.height());
            renderer.translate(panel.bottomRowTwo.left, panel.bottomRowTwo.top);
            TextMetrics valueFont = NavInfoPanel.getFactoryA(panel).getFont(5);
            TextMetrics labelFont = NavInfoPanel.getFactoryB(panel).getFont(1);
            renderer.setFont(labelFont);
            renderer.setColor(0xff000000);
            String s = panel.title;
            int k = (panel.bottomRowTwo.width() - valueFont.stringWidth(panel.title)) / 2;
            // Same layout as drawNameBox, with font 5 for the value and caption text 1003 followed
            // by a colon.
            int j = (panel.bottomRowTwo.height() - labelFont.getAscent() - 5 - valueFont.getAscent()) / 2 + (labelFont.getAscent() + 5);
            renderer.drawString(NavInfoPanel.getFactoryC(panel).getStrings().getText(1003) + ":", 5, 5, NavInfoPanel.getFactoryD(panel).horizontalAnchor() | NavInfoPanel.getFactoryE(panel).verticalAnchor());
            renderer.setFont(valueFont);
            renderer.drawString(s, k, j, NavInfoPanel.getFactoryF(panel).horizontalAnchor() | NavInfoPanel.getFactoryG(panel).verticalAnchor());
            renderer.translate(-panel.bottomRowTwo.left, -panel.bottomRowTwo.top);
            renderer.resetClip();
            renderer.setColor(i);
            renderer.setFont(savedFont);
        }
    }

    /**
     * Leaves the renderer's font as labelFont and its color black; drawLayers restores both.
     */
    public void drawGpsBox(RenderSink renderer)
    {
        renderer.setClip(panel.topInfoBounds.left, panel.topInfoBounds.top, panel.topInfoBounds.width(), panel.topInfoBounds.height());
        renderer.translate(panel.topInfoBounds.left, panel.topInfoBounds.top);
        TextMetrics labelFont = NavInfoPanel.getFactoryH(panel).getFont(1);
        renderer.setFont(labelFont);
        renderer.setColor(0xff000000);
        renderer.drawString("GPS:", 5, 5, NavInfoPanel.getFactoryI(panel).horizontalAnchor() | NavInfoPanel.getFactoryJ(panel).verticalAnchor());
        renderer.translate(-panel.topInfoBounds.left, -panel.topInfoBounds.top);
        renderer.resetClip();
        // The bars take the box below the ascent of the "GPS:" label. A new SignalBars replaces
        // panel.laneGuide on every draw.
        Rect rect = new Rect();
        rect.left = panel.topInfoBounds.left;
        rect.top = panel.topInfoBounds.top + labelFont.getAscent();
        rect.right = panel.topInfoBounds.right;
        rect.bottom = panel.topInfoBounds.bottom;
        panel.laneGuide = new SignalBars(rect, 0xff008a03);
        panel.laneGuide.draw(renderer, panel.speedLimit);
    }

    public void drawStatusIcon(RenderSink renderer)
    {
        if(panel.iconB != null)
        {
            renderer.setClip(panel.iconBounds.left, panel.iconBounds.top, panel.iconBounds.width(), panel.iconBounds.height());
            renderer.translate(panel.iconBounds.left, panel.iconBounds.top);
            String s = NavInfoPanel.getFactoryK(panel).getStrings().getText(1032);
            TextMetrics savedFont = renderer.getFont();
            int k = renderer.getColor();
            renderer.setColor(0xff000000);
            renderer.setFont(NavInfoPanel.getRoadMeasurer(panel));
            int i1 = NavInfoPanel.getRoadMeasurer(panel).stringWidth(s);
            int j1 = (panel.iconBounds.width() - i1) / 2;
            i1 = (i1 - panel.iconB.getWidth()) / 2;
            int l = (panel.iconBounds.width() - panel.iconB.getWidth()) / 2;
            // The icon is centred horizontally. Vertically it is centred in the box and shifted
            // down by half the caption ascent, with the caption at y=0. For height 50, ascent 10
            // and icon 20: (50+10-20)/2 = 20.
            int j = (panel.iconBounds.height() + 0 + NavInfoPanel.getRoadMeasurer(panel).getAscent() - panel.iconB.getHeight()) / 2;
            renderer.drawString(s, j1, 0, NavInfoPanel.getFactoryM(panel).horizontalAnchor() | NavInfoPanel.getFactoryN(panel).verticalAnchor());
            renderer.drawImage(panel.iconB, l, j, NavInfoPanel.getFactoryO(panel).horizontalAnchor() | NavInfoPanel.getFactoryP(panel).verticalAnchor());
            renderer.setColor(k);
            renderer.setFont(savedFont);
            renderer.translate(-panel.iconBounds.left, -panel.iconBounds.top);
            renderer.resetClip();
        }
    }

    public void drawBadge(RenderSink renderer)
    {
        int i = renderer.getColor();
        TextMetrics savedFont = renderer.getFont();
        // Image 42 is drawn only in options mode 1 and when the image set holds it, 2 pixels right
        // of screenBounds.
        if(NavInfoPanel.getOptionsState(panel) != null)
            if(NavInfoPanel.getOptionsState(panel).getRoute() == 1)
            {
                RenderTarget image = NavInfoPanel.getImageSet(panel).getImage(42);
                if(image != null)
                    renderer.drawImage(image, panel.screenBounds.right + 2, 3, NavInfoPanel.getFactoryS(panel).horizontalAnchor() | NavInfoPanel.getFactoryT(panel).verticalAnchor());
            }
        if(panel.streetName != null)
        {
            int j2 = panel.screenBounds.width();
            int l1 = panel.screenBounds.width();
            // This row has no translate, so the clip and the text position use the renderer origin
            // with the size of screenBounds.
            renderer.setClip(0, 0, panel.screenBounds.width(), panel.screenBounds.height());
            // Same centring and scroll rule as drawTitleBar, using streetScrollOffset.
            int k2 = NavInfoPanel.getStreetMeasurer(panel).stringWidth(panel.streetName);
            if(k2 > j2)
                j2 = 0;
            else
            {
                j2 = (panel.screenBounds.width() - k2) / 2;
                if(j2 + k2 > l1)
                    j2 = (l1 - k2) / 2;
            }
            if(j2 < 0)
                j2 = 0;
            l1 = (panel.screenBounds.height() - NavInfoPanel.getStreetMeasurer(panel).getAscent()) / 2;
            if(l1 < 0)
                l1 = 0;
            renderer.setFont(NavInfoPanel.getStreetMeasurer(panel));
            renderer.setColor(-1);
            renderer.drawString(panel.streetName, j2 - panel.streetScrollOffset, l1, NavInfoPanel.getFactoryV(panel).horizontalAnchor() | NavInfoPanel.getFactoryW(panel).verticalAnchor());
            renderer.resetClip();
        }
        renderer.setColor(i);
        renderer.setFont(savedFont);
    }

    public void drawOverlayImages(RenderSink renderer)
    {
        if(panel.iconA != null)
        {
            // Image 20114, when present, goes under iconA at speedBounds, and the inner icon goes
            // on top.
            RenderTarget image = NavInfoPanel.getFactoryX(panel).getImage(20114);
            if(image != null)
                renderer.drawImage(image, panel.speedBounds.left, panel.speedBounds.top, NavInfoPanel.getFactoryY(panel).horizontalAnchor() | NavInfoPanel.getFactoryZ(panel).verticalAnchor());
            renderer.drawImage(panel.iconA, panel.speedBounds.left, panel.speedBounds.top, NavInfoPanel.getFactoryAa(panel).horizontalAnchor() | NavInfoPanel.getFactoryAb(panel).verticalAnchor());
            if(NavInfoPanel.getIcon(panel) != null)
                renderer.drawImage(NavInfoPanel.getIcon(panel), panel.innerIconBounds.left, panel.innerIconBounds.top, NavInfoPanel.getFactoryAd(panel).horizontalAnchor() | NavInfoPanel.getFactoryAe(panel).verticalAnchor());
        }
        if(panel.distanceText != null)
            panel.drawRoadNumber(renderer, panel.distanceText, panel.extraBounds.left, panel.extraBounds.top, true);
        // The gauge is drawn on every pass, with -1, -1.
        NavInfoPanel.getGauge(panel).draw(renderer, -1, -1);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Layout is recomputed only when the orientation changed since the last draw. The new
        // value is stored afterwards.
        if(NavInfoPanel.getOrientation6(panel) != panel.getOrientationValue())
            panel.updateLayout();
        NavInfoPanel.setOrientation(panel, panel.getOrientationValue());
        // The renderer is fetched on each draw and bound to this frame's canvas.
        RenderSink renderer = NavInfoPanel.getFactoryDd(panel).getRenderer(null);
        renderer.setCanvas(canvas);
        drawLayers(renderer);
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyevent)
    {
        // Key callbacks go to the handler methods of the same names: down to onKeyDown, multiple to
        // onKeyMultiple, up to onKeyUp. The platform default runs only when the handler returns
        // false.
        boolean flag = ContextMenuHandler.getInstance().onKeyDown(panel, i, keyevent);
        if(!flag)
            flag = super.onKeyDown(i, keyevent);
        return flag;
    }

    @Override
    public boolean onKeyMultiple(int i, int j, KeyEvent keyevent)
    {
        boolean flag = ContextMenuHandler.getInstance().onKeyMultiple(panel, i, j, keyevent);
        if(!flag)
            flag = super.onKeyMultiple(i, j, keyevent);
        return flag;
    }

    @Override
    public boolean onKeyUp(int i, KeyEvent keyevent)
    {
        boolean flag = ContextMenuHandler.getInstance().onKeyUp(panel, i, keyevent);
        if(!flag)
            flag = super.onKeyUp(i, keyevent);
        return flag;
    }

    @Override
    public void onMeasure(int i, int j)
    {
        // When defaultStyleA resolves to an image with a native bitmap, the view takes that
        // image's exact size and ignores the measure specs. Otherwise default measuring applies.
        if(panel.defaultStyleA == null || ResolverRegistry.getInstance().resolve(panel.defaultStyleA) == null || ResolverRegistry.getInstance().resolve(panel.defaultStyleA).getBitmap() == null)
        {
            super.onMeasure(i, j);
        } else
        {
            RenderTarget image = ResolverRegistry.getInstance().resolve(panel.defaultStyleA);
            setImageBitmap((Bitmap)image.getBitmap());
            setMeasuredDimension(image.getWidth(), image.getHeight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionevent)
    {
        // The action type is not checked, so every event of a gesture inside speedBounds calls
        // onTap, except in night mode. The event still goes on to ContextMenuHandler.
        if(containsPoint((int)motionevent.getX(), (int)motionevent.getY(), panel.speedBounds) && NavInfoPanel.getCallback(panel) != null && !NavInfoPanel.isNightMode(panel))
            NavInfoPanel.getCallback(panel).update();
        boolean flag = ContextMenuHandler.getInstance().onTouch(panel, motionevent);
        if(!flag)
            flag = super.onTouchEvent(motionevent);
        return flag;
    }

}
