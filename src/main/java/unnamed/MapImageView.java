/*
 * Renders a guidance panel model as an Android image view and routes its input. onDraw recomputes
 * the layout when the orientation has changed, binds a pooled RenderSink to the canvas and calls
 * drawContents. drawContents runs the draw helpers in a fixed order, so later layers paint over
 * earlier ones. Most helpers save the sink's colour and font and restore them before returning.
 * drawIcons and drawGpsStatus write rects and objects back into the model, and onTouchEvent
 * hit-tests those rects, so touch targets reflect the most recent draw. Key events go first to
 * ContextMenuHandler and reach ImageView only when it declines them.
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
 * View that paints a WxgaGuidancePanel model through a RenderSink on every onDraw. The same model
 * is returned by getSnapshot, so layout state written here (touch bounds, cached icons, signal
 * bars) is shared with it.
 */
public class MapImageView extends ImageView implements Snapshotter {

    /**
     * The draw helpers read this model's rects, texts and scroll offsets and also write into it:
     * boundsRect, innerRect, primaryImage, secondaryImage and boxLayout.
     */
    public final WxgaGuidancePanel model;

    /**
     * The view is made focusable, also in touch mode, so that it can take the key events that the
     * onKey methods forward to ContextMenuHandler.
     */
    public MapImageView(WxgaGuidancePanel aView, Context aContext) {
      super(aContext);
    
      model = aView;
      // Without a resolved image nothing is set here; onMeasure applies it again later, with null
      // checks.
      if(ResolverRegistry.getInstance().resolve(model.codeAlt) != null) {
        this.setImageBitmap((Bitmap)ResolverRegistry.getInstance().resolve(model.codeAlt).getBitmap());
      }
      this.setFocusable(true);
      this.setFocusableInTouchMode(true);
    }
    
    /**
     * Marks both the root view and this view for redraw; redrawView uses it, and so does reset
     * when submitting its task throws.
     */
    private void invalidateAll() {
      getRootView().invalidate();
      invalidate();
    }
    
    /**
     * Draws a caption at (5, 2) and the value text centred below it inside bounds. The getColor
     * value is saved and passed back to setColor, and the getFont value to setFont. So the
     * sink's state is unchanged on return, even when text is null and nothing is drawn.
     */
    private void drawLabel(Rect bounds, String title, String text, TextMetrics titleFont, RenderSink c) {
      int previousColor = c.getColor();
      TextMetrics previousFont = c.getFont();
      if (text != null) {
        c.setColor(-1);
        // The sink's clipRect takes origin plus width and height, not right and bottom edges.
        c.clipRect(bounds.left, bounds.top,
           bounds.width(), bounds.height());
        // After this translate, every coordinate up to the matching translate back is relative to
        // the top-left of bounds.
        c.translate(bounds.left, bounds.top);
        c.setFont(WxgaGuidancePanel.getLabelBackFont(model).getMetrics(4));
        c.drawText(title, 5, 2, WxgaGuidancePanel.getLabelStyleX(model).getHorizontal() | WxgaGuidancePanel.getLabelStyleY(model).getVertical());
        c.setFont(titleFont);
        // Centres the value horizontally: bounds 200 wide and text 80 wide give x0 = 60.
        int x0 = (bounds.width() - titleFont.stringWidth(text)) / 2;
        int metrics = WxgaGuidancePanel.getLabelFont(model).getMetrics(7).getAscent();
        // Centres the value in the height left after a 2 px margin and the caption ascent. Height
        // 60, caption ascent 14 and value ascent 20 give (60-2-14-20)>>1 = 12, and the else branch
        // then adds the value-font ascent plus 2. A height of 30 gives -3, so the bottom-aligned
        // case sets y0 = 30-2-20 = 8.
        int y0 = (bounds.height() - 2 - metrics - titleFont.getAscent()) >> 1;
        // Without room below the label the text is aligned to the bottom
        if (y0 < 0) {
          y0 = (bounds.height() - 2 - titleFont.getAscent());
        } else {
          y0 = y0 + WxgaGuidancePanel.getValueFont(model).getMetrics(7).getAscent() + 2;
        }
        c.drawText(text, x0, y0, WxgaGuidancePanel.getValueStyleX(model).getHorizontal() | WxgaGuidancePanel.getValueStyleY(model).getVertical());
        // The translate is undone before the clip is reset, mirroring the setup order, so the
        // caller gets back its own coordinate system.
        c.translate(-bounds.left, -bounds.top);
        c.resetClip();
      }
      c.setColor(previousColor);
      c.setFont(previousFont);
    }

    /**
     * Static way in to the private invalidateAll for code that holds a MapImageView.
     */
    public static void redrawView(MapImageView mapImageView) {
        mapImageView.invalidateAll();
    }

    /**
     * Half-open test: left and top are inclusive, right and bottom exclusive. For a rect
     * (0,0,100,50), x = 100 misses. A zero-width or zero-height rect matches no point.
     */
    private boolean contains(int touchX, int touchY, Rect hitRect) {
      if ((touchX >= hitRect.left) && (touchX < hitRect.right) && (touchY >= hitRect.top) && (touchY < hitRect.bottom)) {
        return true;
      }

      return false;
    }

    /**
     * Paints one full frame. The call order is the layer order, so reordering these calls changes
     * what covers what. The sink's font and colour from entry are restored at the end, including
     * after helpers such as drawGpsStatus that leave them changed.
     */
    private void drawContents(RenderSink context) {
      TextMetrics _font = context.getFont();
      int _col = context.getColor();
      // The background is resolved from model.imageCode on every frame and drawn at the top-left
      // of screenRect, under everything else.
      RenderTarget backgroundImage = ResolverRegistry.getInstance().resolve(model.imageCode);
      context.drawImage(backgroundImage, model.screenRect.left, model.screenRect.top, WxgaGuidancePanel.getIconStyleX(model).getHorizontal() | WxgaGuidancePanel.getIconStyleY(model).getVertical());
      drawTopBanner(context);
      // drawIcons checks compact mode itself. When it is off, its branch empties the touch rects
      // so that they do not keep their last values.
      drawIcons(context);

      drawBadges(context);
      drawBottomText(context);
      drawGpsStatus(context);
      drawNameField(context);
      drawAddressField(context);
      drawCenteredIcon(context);
      drawTitle(context);
      drawSubtitle(context);
      context.setFont(_font);
      context.setColor(_col);
    }

    /**
     * Only in compact mode: the two images are fetched lazily and cached in the model, so the
     * lookup repeats only while it keeps returning null. boundsRect and innerRect are sized to
     * those images; onTouchEvent treats them as the short- and long-press back targets.
     */
    public void drawIcons(RenderSink context) {
      int _col = context.getColor();
      TextMetrics _font = context.getFont();
      if (DisplaySettings.getInstance().isCompact()) {
        if (model.primaryImage == null) {
          model.primaryImage = WxgaGuidancePanel.getCompassResources(model).getImage(0x292);
        }
        if (model.primaryImage != null) {
          // Centres the image vertically in screenRect: a height of 80 and an image of 40 give _dy
          // = 20.
          int _dy = (model.screenRect.height() - model.primaryImage.getHeight()) / 2;
          // The touch rect starts at the view origin and has the left image's width and height.
          model.boundsRect.left = 0;
          model.boundsRect.right = model.boundsRect.left + model.primaryImage.getWidth();
          model.boundsRect.top = 0;
          model.boundsRect.bottom = model.boundsRect.top + model.primaryImage.getHeight();
          context.drawImage(model.primaryImage, 5, _dy, WxgaGuidancePanel.getCompassStyleX(model).getVertical() | WxgaGuidancePanel.getCompassStyleY(model).getHorizontal());
        }
        if (model.secondaryImage == null) {
          model.secondaryImage = WxgaGuidancePanel.getScaleResources(model).getImage(0x294);
        }
        if (model.secondaryImage != null) {
          int _dy = (model.screenRect.height() - model.secondaryImage.getHeight()) / 2;
          int _dx = model.secondaryImage.getWidth();
          // Places innerRect flush with the right screen edge: width 800 and image width 48 give
          // left 752 and right 800.
          model.innerRect.left = model.getScreenSize()[0] - _dx;
          model.innerRect.right = model.innerRect.left + _dx;
          model.innerRect.top = 0;
          model.innerRect.bottom =
            model.innerRect.top + model.secondaryImage.getHeight();
          // x is 5 px left of the screen's right edge; the anchor flags from getRightAnchor decide
          // which point of the image lands there.
          context.drawImage(model.secondaryImage, model.getScreenSize()[0] - 5, _dy, WxgaGuidancePanel.getScaleStyleX(model).getVertical() | WxgaGuidancePanel.getScaleStyleY(model).getRightAnchor());
        }
      } else {
        // Zero-size rects contain no point, so outside compact mode the back-key touch targets are
        // disabled.
        model.boundsRect.left = 0;
        model.boundsRect.right = 0;
        model.boundsRect.top = 0;
        model.boundsRect.bottom = 0;
        model.innerRect.left = 0;
        model.innerRect.right = 0;
        model.innerRect.top = 0;
        model.innerRect.bottom = 0;
      }
      context.setFont(_font);
      context.setColor(_col);
    }

    /**
     * A short press becomes a back key event (action 0 is ACTION_DOWN, code 4 is KEYCODE_BACK)
     * sent through the handler's onKeyDown. A long press goes through onKeyUp with its own
     * code and no event.
     */
    public void dispatchBackKey(boolean aLongPress) {
      if (aLongPress) {
        ContextMenuHandler.getInstance().onKeyUp(this.model, 66677752, null);
      } else {
        KeyEvent _keyEvent = new KeyEvent(0, 4);
        ContextMenuHandler.getInstance().onKeyDown(this.model, 4, _keyEvent);
      }
    }

    @Override
    public GameState getSnapshot() {
        return model;
    }

    /**
     * Draws addressText in footerRect. It is centred when it fits, and starts at the left edge
     * when wider, where addressScroll shifts it left to reveal the rest. A footer 300 wide with
     * text 120 wide gives _rx = 90; text 400 wide gives 0.
     */
    public void drawCenteredIcon(RenderSink context) {
      int _col = context.getColor();
      TextMetrics _font = context.getFont();
      if (this.model.addressText != null) {
        int _bw = this.model.footerRect.width();
        // Clip and translate are applied together and undone in reverse order below, so the
        // caller's coordinates and clip come back unchanged.
        context.clipRect(this.model.footerRect.left, this.model.footerRect.top,
          this.model.footerRect.width(), this.model.footerRect.height());
        context.translate(this.model.footerRect.left, this.model.footerRect.top);

        int _width = WxgaGuidancePanel.getAddressMetrics(this.model).stringWidth(this.model.addressText);
        int _rx = 0;
        if (_width > _bw) {
          _rx = 0;
        } else {
          _rx = (this.model.footerRect.width() - _width) / 2;
          if ((_rx + _width) > _bw) {
            _rx = (_bw - _width) / 2;
          }
        }
        if (_rx < 0) {
          _rx = 0;
        }
        // Vertical centring with a floor at 0: a footer 40 high with ascent 16 gives 12, and an
        // ascent taller than the footer pins the text to the top.
        int _ry = (this.model.footerRect.height() -
             WxgaGuidancePanel.getAddressMetrics(this.model).getAscent()) / 2;
        if (_ry < 0) {
          _ry = 0;
        }
        context.setFont(WxgaGuidancePanel.getAddressMetrics(this.model));
        context.setColor(-1);
        context.drawText(this.model.addressText, _rx - this.model.addressScroll, _ry,
              WxgaGuidancePanel.getAddressStyleX(this.model).getHorizontal() | WxgaGuidancePanel.getAddressStyleY(this.model).getVertical());
        context.translate(-this.model.footerRect.left, -this.model.footerRect.top);
        context.resetClip();
      }
      context.setColor(_col);
      context.setFont(_font);
    }

    @Override
    public void reset() {
      try {
        UiTaskRunner.getInstance().submit(new ReleaseTask(this));
      } catch(Throwable e) {
        invalidateAll();
      }
    }

    /**
     * Only when firstLine is set: draws it in the left half under a caption from the first-line
     * context's data store, through drawLabel.
     */
    public void drawTitle(RenderSink context) {
      if (model.firstLine != null) {
        String _title =  WxgaGuidancePanel.getFirstLineContext(model).getDataStore().getString(1030);
        drawLabel(model.leftHalfRect, _title, model.firstLine,
                WxgaGuidancePanel.getTextMetrics(model), context);
      }
    }

    /**
     * Mirror of drawTitle for secondLine, using the right half and the second-line context's
     * caption.
     */
    public void drawSubtitle(RenderSink context) {
      if (model.secondLine != null) {
        String _caption = WxgaGuidancePanel.getSecondLineContext(model).getDataStore().getString(1031);
        drawLabel(model.rightHalfRect, _caption, model.secondLine,
                WxgaGuidancePanel.getTextMetrics(model), context);
      }

    }

    /**
     * Draws subtitle in firstRowRect: a small caption at (5,5), then the value centred across the
     * row and in the space below the caption. The caption uses whatever colour the sink holds on
     * entry; black is set only for the value.
     */
    public void drawNameField(RenderSink context) {
      if (model.subtitle != null) {
        int _col = context.getColor();
        TextMetrics _font = context.getFont();
        context.clipRect(model.firstRowRect.left, model.firstRowRect.top,
          model.firstRowRect.width(), model.firstRowRect.height());
        context.translate(model.firstRowRect.left, model.firstRowRect.top);
        TextMetrics _font1 = WxgaGuidancePanel.getTitleMetrics(model).getMetrics(11);
        TextMetrics _font2 = WxgaGuidancePanel.getSubtitleMetrics(model).getMetrics(4);        
        String _caption = WxgaGuidancePanel.getTitleContext(model).getDataStore().getString(1033);
        context.setFont(_font2);
        context.drawText(_caption, 5, 5, WxgaGuidancePanel.getCaptionStyleX(model).getHorizontal() | WxgaGuidancePanel.getCaptionStyleY(model).getVertical());
        context.setFont(_font1);
        context.setColor(0xFF000000);
        // The value's y is 5 + caption ascent + half of what remains after margin, caption and
        // value ascent. A row 80 high with ascents 14 and 24 gives 19 + (61-24)/2 = 37; a width of
        // 400 and text 100 wide give x = 150.
        context.drawText(model.subtitle, (model.firstRowRect.width() - _font1.stringWidth(model.subtitle)) / 2, 5 + _font2.getAscent() + (((model.firstRowRect.height() - _font2.getAscent() - 5) -_font1.getAscent()) / 2), WxgaGuidancePanel.getBodyStyleX(model).getHorizontal() | WxgaGuidancePanel.getBodyStyleY(model).getVertical());
        context.translate(-model.firstRowRect.left, -model.firstRowRect.top);
        context.resetClip();
        context.setColor(_col);
        context.setFont(_font);
      }
    }

    /**
     * Same layout as drawNameField, for heading in secondRowRect, with black set before the
     * caption so both lines are black.
     */
    public void drawAddressField(RenderSink context) {
      if (model.heading != null) {
        int _col = context.getColor();
        TextMetrics _font = context.getFont();
        context.clipRect(model.secondRowRect.left, model.secondRowRect.top,
          model.secondRowRect.width(), model.secondRowRect.height());
        context.translate(model.secondRowRect.left, model.secondRowRect.top);
        TextMetrics _font1 = WxgaGuidancePanel.getHeadingMetrics(model).getMetrics(11);
        TextMetrics _font2 = WxgaGuidancePanel.getLabelMetrics(model).getMetrics(4);
        context.setFont(_font2);
        context.setColor(0xFF000000);
        String _title =  WxgaGuidancePanel.getHeadingContext(model).getDataStore().getString(1003);
        // If the data store returns null, Java string concatenation yields the caption "null:".
        _title = _title + ":";
        context.drawText(_title, 5, 5, WxgaGuidancePanel.getHeadingStyleX(model).getHorizontal() | WxgaGuidancePanel.getHeadingStyleY(model).getVertical());
        context.setFont(_font1);
        context.drawText(model.heading, (model.secondRowRect.width() - _font1.stringWidth(model.heading)) / 2, 5 + _font2.getAscent() + (((model.secondRowRect.height() - _font2.getAscent() - 5) -_font1.getAscent()) / 2), WxgaGuidancePanel.getHeadingValueStyleX(model).getHorizontal() | WxgaGuidancePanel.getHeadingValueStyleY(model).getVertical());
        context.translate(-model.secondRowRect.left, -model.secondRowRect.top);
        context.resetClip();
        context.setColor(_col);
        context.setFont(_font);
      }
    }

    /**
     * Always drawn, with no null check: a "GPS:" caption in centerRect, then signal bars beneath
     * it. The sink's font and colour are left changed; drawContents restores them afterwards.
     */
    public void drawGpsStatus(RenderSink context) {
      context.clipRect(model.centerRect.left, model.centerRect.top,
                   model.centerRect.width(), model.centerRect.height());
      context.translate(model.centerRect.left, model.centerRect.top);
      TextMetrics _font = WxgaGuidancePanel.getGpsMetrics(model).getMetrics(4);
      context.setFont(_font);
      context.setColor(0xFF000000);
      context.drawText("GPS:", 5, 5, WxgaGuidancePanel.getGpsStyleX(model).getHorizontal() | WxgaGuidancePanel.getGpsStyleY(model).getVertical());
      context.translate(-model.centerRect.left, -model.centerRect.top);
      context.resetClip();

      // Signal bars fill the area below the caption
      Rect _rc = new Rect();
      _rc.left = model.centerRect.left;
      // The bars start one caption ascent below the top of centerRect: a top of 100 and an ascent
      // of 14 give bars from 114 down to the rect's bottom.
      _rc.top = model.centerRect.top + _font.getAscent();
      _rc.right = model.centerRect.right;
      _rc.bottom = model.centerRect.bottom;
      // A new SignalBars is built on every frame and kept in model.boxLayout, replacing the
      // previous one; it draws according to model.mode.
      model.boxLayout = new SignalBars(_rc, 0xFF008A03);
      model.boxLayout.draw(context, model.mode);
    }

    /**
     * Only when rightIcon is set: draws a status message at y = 20, centred across thirdRowRect,
     * and the icon centred below it.
     */
    public void drawBottomText(RenderSink context) {
      if (this.model.rightIcon != null) {
        context.clipRect(this.model.thirdRowRect.left, this.model.thirdRowRect.top,
         this.model.thirdRowRect.width(), this.model.thirdRowRect.height());
        context.translate(this.model.thirdRowRect.left, this.model.thirdRowRect.top);

        String _msg = WxgaGuidancePanel.getStatusContext(this.model).getDataStore().getString(1032);
        TextMetrics _font = context.getFont();
        int _col = context.getColor();
        context.setColor(0xFF000000);
        context.setFont(WxgaGuidancePanel.getStatusMetrics(this.model));

        int _width = WxgaGuidancePanel.getStatusMetrics(this.model).stringWidth(_msg);
        int x = (this.model.thirdRowRect.width() - _width) / 2;
        int textHeight = WxgaGuidancePanel.getStatusMetrics(this.model).getAscent();
        int x1 = (_width - this.model.rightIcon.getWidth()) / 2;
        // y1 is used as the icon's x: a row 300 wide and an icon 60 wide give 120.
        int y1 = (this.model.thirdRowRect.width() - this.model.rightIcon.getWidth()) / 2;
        // y2 centres the icon in the row height plus the text band: height 200, text ascent 16 and
        // icon height 60 give (200+20+16-60)/2 = 88.
        int y2 = (this.model.thirdRowRect.height() + 20 + textHeight - this.model.rightIcon.getHeight()) / 2;
        context.drawText(_msg, x, 20, WxgaGuidancePanel.getStatusStyleX(this.model).getHorizontal() | WxgaGuidancePanel.getStatusStyleY(this.model).getVertical());	
        context.drawImage(this.model.rightIcon, y1, y2, WxgaGuidancePanel.getBottomStyleX(this.model).getHorizontal() | WxgaGuidancePanel.getBottomStyleY(this.model).getVertical());

        context.setColor(_col);
        context.setFont(_font);
        context.translate(-this.model.thirdRowRect.left, -this.model.thirdRowRect.top);
        context.resetClip();
      }
    }


    /**
     * The banner image is drawn only when the banner model exists and its getRoute returns 1, 2 px
     * right of screenRect and 3 px down. titleText is then clipped to the screen width minus the
     * inset on both sides.
     */
    public void drawTopBanner(RenderSink context) {
      int _col = context.getColor();
      TextMetrics _font = context.getFont();
      if (WxgaGuidancePanel.getBannerModel(this.model) != null && WxgaGuidancePanel.getBannerModel(this.model).getRoute() == 1) {
        RenderTarget banner = WxgaGuidancePanel.getBannerResources(this.model).getImage(42);
        if (banner != null) {
          context.drawImage(banner, this.model.screenRect.right + 2, 3, WxgaGuidancePanel.getBannerStyleX(this.model).getHorizontal() | WxgaGuidancePanel.getBannerStyleY(this.model).getVertical());
        }
      }
      if (this.model.titleText != null) {
        int _cx = this.model.screenRect.width() - (2 * WxgaGuidancePanel.getInset(this.model));
        // There is no translate here, so x and y are in the sink's own coordinates, with the clip
        // starting at the inset.
        context.clipRect(WxgaGuidancePanel.getInset(this.model), 0, _cx, this.model.screenRect.height());
        
        int _width = WxgaGuidancePanel.getTitleLineMetrics(this.model).stringWidth(this.model.titleText);
        int x = 0;
        // Centres within the clip when the text fits. A screen 480 wide with an inset of 10 gives
        // _cx = 460, so text 200 wide starts at 10 + 130 = 140. Text 600 wide starts at the inset,
        // and titleScroll shifts it left.
        if (_width > _cx) {
          x = WxgaGuidancePanel.getInset(this.model);
        } else {
          x = WxgaGuidancePanel.getInset(this.model) + ((_cx - _width) / 2);
        }
        if (x < 0) {
          x = WxgaGuidancePanel.getInset(this.model);
        }
        int y = (this.model.screenRect.height() - WxgaGuidancePanel.getTitleLineMetrics(this.model).getAscent()) / 2;
        if (y < 0) {
          y = 0;
        }
        context.setFont(WxgaGuidancePanel.getTitleLineMetrics(this.model));
        context.setColor(-1);
        context.drawText(this.model.titleText, x - this.model.titleScroll, y, WxgaGuidancePanel.getTitleStyleX(this.model).getHorizontal() | WxgaGuidancePanel.getTitleStyleY(this.model).getVertical());
        context.resetClip();
      }

      context.setColor(_col);
      context.setFont(_font);
    }

    /**
     * The glow image is drawn before leftIcon so the icon sits on top. The right icon and distance
     * text are optional. The overlay group is drawn on every call, whether or not any icon is set.
     */
    public void drawBadges(RenderSink context) {
      if (this.model.leftIcon != null) {
        RenderTarget glow = WxgaGuidancePanel.getIconResources(this.model).getImage(20114);
        if (glow != null) {
          context.drawImage(glow, this.model.leftRect.left, this.model.leftRect.top, WxgaGuidancePanel.getIconResStyleX(this.model).getHorizontal() | WxgaGuidancePanel.getIconResStyleY(this.model).getVertical());
        }
        context.drawImage(this.model.leftIcon, this.model.leftRect.left, this.model.leftRect.top, WxgaGuidancePanel.getLeftIconStyleX(this.model).getHorizontal() | WxgaGuidancePanel.getLeftIconStyleY(this.model).getVertical());
        if (WxgaGuidancePanel.getRightIconImage(this.model) != null) {
          context.drawImage(WxgaGuidancePanel.getRightIconImage(this.model), this.model.iconRect.left, this.model.iconRect.top, WxgaGuidancePanel.getRightIconStyleX(this.model).getHorizontal() | WxgaGuidancePanel.getRightIconStyleY(this.model).getVertical());
        }
      }
      if (this.model.distanceText != null) {
        this.model.drawDistance(context, this.model.distanceText, this.model.subtitleRect.left, this.model.subtitleRect.top, true);
      }
      WxgaGuidancePanel.getOverlayGroup(this.model).draw(context, -1, -1);
    }

    @Override
    public void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      // Recompute the layout when the orientation has changed since the last frame
      if (WxgaGuidancePanel.getLastOrientation(this.model) != this.model.getOrientation10()) {
        this.model.updateLayout();
      }
      // The orientation is stored on every frame, so updateLayout runs once per orientation
      // change, not on every draw.
      WxgaGuidancePanel.setOrientation(this.model, this.model.getOrientation10());
      // A sink is taken from the model's pool and bound to this frame's canvas; drawContents then
      // paints through it.
      RenderSink cmp1 = WxgaGuidancePanel.getRenderPool(this.model).obtain(null);
      cmp1.bind(canvas);
      drawContents(cmp1);
    }

    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent aEvent) {
      // Key-down goes to the handler's onKeyDown, repeats to its onKeyMultiple and key-up to its
      // onKeyUp. The superclass sees an event only when the handler returns false.
      boolean rc = ContextMenuHandler.getInstance().onKeyDown(this.model, KeyCode, aEvent);
      if (!rc) {
          rc = super.onKeyDown(KeyCode, aEvent);
      }
      return rc;
    }

    @Override
    public boolean onKeyMultiple(int KeyCode, int repeatCount, KeyEvent aEvent) {
        boolean rc = ContextMenuHandler.getInstance().onKeyMultiple(this.model, KeyCode, repeatCount, aEvent);
        if (!rc) {
            rc = super.onKeyMultiple(KeyCode, repeatCount, aEvent);
        }
        return rc;
    }

    @Override
    public boolean onKeyUp(int KeyCode, KeyEvent aEvent) {
      boolean rc = ContextMenuHandler.getInstance().onKeyUp(model, KeyCode, aEvent);
      if (!rc) {
          rc = super.onKeyUp(KeyCode, aEvent);
      }
      return rc;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      if (model.codeAlt != null &&
          ResolverRegistry.getInstance().resolve(model.codeAlt) != null &&
          ResolverRegistry.getInstance().resolve(model.codeAlt).getBitmap() != null) {
        RenderTarget sprite = ResolverRegistry.getInstance().resolve(model.codeAlt);
        setImageBitmap((Bitmap)sprite.getBitmap());
        setMeasuredDimension(sprite.getWidth(), sprite.getHeight());
      } else {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
      int touchX = (int)event.getX();
      int touchY = (int)event.getY();
      if (contains(touchX, touchY, model.leftRect) && WxgaGuidancePanel.getTouchHandler(model) != null && !WxgaGuidancePanel.isTouchBlocked(model)) {
        WxgaGuidancePanel.getTouchHandler(model).update();
      } else if (model.boundsRect.contains(touchX, touchY)) {
        dispatchBackKey(false);
      } else if (model.innerRect.contains(touchX, touchY)) {
        dispatchBackKey(true);
      }
      return super.onTouchEvent(event);
    }
}
