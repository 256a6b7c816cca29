package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

// The canvas where the actual content will be displayed
public class ContentImageView extends ImageView implements Snapshotter {

    /**
     * Holds every bounds rectangle, text, icon and scroll offset this view draws; the draw methods
     * also write button bounds and the animator back into it.
     */
    public final ContentView model;

    
    /**
     * The view is made focusable, including in touch mode, so the key callbacks below receive key
     * events.
     */
    public ContentImageView(ContentView model,Context context) {
        super(context);
        this.model = model;
        RenderTarget target = model.titleFont == null ? null : ResolverRegistry.getInstance().resolve(model.titleFont);
        if (target != null && target.getBitmap() != null)
            this.setImageBitmap((Bitmap)target.getBitmap()) ;
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        
    }

    /**
     * Invalidates the root view as well as this one, so the whole window is redrawn and not only
     * this view.
     */
    private void invalidateView(){
        View view = this.getRootView();
        view.invalidate();
        invalidate();
    }

    
    /**
     * Draws caption at (5, 2) in palette style 4 and centres value in rect with valueFont. When
     * value is null nothing is drawn, but the saved colour and font are still put back.
     */
    private void drawLabel(Rect rect, String caption, String value, TextMetrics valueFont, RenderSink canvas) {
        int oldColor = canvas.getColor();

        TextMetrics  oldPaint = canvas.getFont();

        int textHeight = 0;
        int textWidth = 0;
        

        if (value != null) {
            // Determine location and size of text and change clip region.

            canvas.setColor(0xFFFFFFFF);
            canvas.setClip(rect.left, rect.top, rect.width(), rect.height());
            canvas.translate(rect.left, rect.top);
            
            // Title
            canvas.setFont(ContentView.getPalette(model).getStyle(4));
            canvas.drawText(caption, 5, 2, ContentView.getLabelHAlign(model).anchorLeft() | ContentView.getLabelVAlign(model).anchorTop());

            // Paint font string
            canvas.setFont(valueFont);

            // Horizontal centring: a rect 100 wide and a string 60 wide give x = 20. The value
            // goes negative when the string is wider than the rect.
            textWidth = (rect.width() - valueFont.stringWidth(value))/ 2 ;

            // Splits the space left under the caption line evenly. Height 50, both style-7 ascents
            // 12 and valueFont ascent 16 give (50 - 2 - 12 - 16) >> 1 = 10, then 10 + 12 + 2 = 24.
            textHeight = (rect.height() - 2 - ContentView.getBoxMetrics(model).getStyle(7).getAscent() - valueFont.getAscent()) >> 1;

            // With no room to centre, the value is pinned to height - 2 - ascent so it stays at
            // the bottom of the rect.
            if (textHeight < 0) {
                textHeight = rect.height() - 2 - valueFont.getAscent();
            } else {
                textHeight += ContentView.getBoxMetricsB(model).getStyle(7).getAscent() + 2;
            }

            canvas.drawText(value, textWidth, textHeight, ContentView.getDetailHAlign(model).anchorLeft() | ContentView.getDetailVAlign(model).anchorTop());
            // Undoes the translate so later draws use unshifted coordinates; the clip set above is
            // left in place.
            canvas.translate(-rect.left, -rect.top);
            canvas.resetClip();

        }

        // Restore state
        canvas.setColor(oldColor);
        canvas.setFont(oldPaint);
        

    }

    /**
     * Static entry point so other classes can trigger the private root-and-self invalidate.
     */
    public static  void forceRedraw(ContentImageView view) {
        view.invalidateView();
    } 

    /**
     * Half-open test: left and top are inside, right and bottom are not, as with Rect.contains.
     */
    private boolean containsPoint(int x, int y, Rect bounds) {
        return x >= bounds.left &&  x < bounds.right && y >= bounds.top && y <  bounds.bottom;
    }

    /**
     * Draw order sets stacking: the content image first, then the bar, buttons, markers and the
     * text rows, each painted over the earlier ones. Font and colour are restored at the end.
     */
    @SuppressWarnings("deprecation")
	private void drawOverlays(RenderSink painter) {

        // Save state
        TextMetrics clip = painter.getFont();

        int oldColor = painter.getColor();

        RenderTarget mapTarget = null;

        mapTarget = ResolverRegistry.getInstance().resolve(model.subtitleFont);

        painter.drawImage(mapTarget, model.contentBounds.left, model.contentBounds.top, ContentView.getContentHAlign(model).anchorLeft() | ContentView.getContentVAlign(model).anchorTop());

        this.drawTopBar(painter);
        // drawButtons checks compact mode itself. When it is off, its branch zeroes the button
        // bounds so that they do not keep their last values.
        this.drawButtons(painter);
        this.drawMarkers(painter);

        this.drawTopBanner(painter);
        this.drawGpsRow(painter);
        this.drawHeadingLabel(painter);
        this.drawInfoRow(painter);
        this.drawTitle(painter);
        this.drawSecondaryLabel(painter);
        this.drawTertiaryLabel(painter);

        painter.setFont(clip);
        painter.setColor(oldColor);
    }


    /**
     * Loads each icon once and keeps it on the model. The bounds written here are what
     * onTouchEvent hit-tests; an icon that stays null leaves its bounds unchanged.
     */
    public void drawButtons(RenderSink painter) {
    	
    	TextMetrics clip = painter.getFont();
        int oldColor = painter.getColor();

    	if (DisplaySettings.getInstance().isCompact()) {
    		if (model.leftIcon == null)
    			model.leftIcon = ContentView.getLeftIconSet(model).getImage(658);
    		if (model.leftIcon != null) {
    			// Vertical centring in the content area: height 48 and an icon 32 high give 8.
    			int centerPos = (model.contentBounds.height() - model.leftIcon.getHeight()) / 2;

    			int rightPos = model.leftIcon.getWidth();
    			// Set the left image bounds...
    			model.titleBounds.left = 0;
    			model.titleBounds.right = model.titleBounds.left + rightPos;
    			model.titleBounds.top = 0;
    			model.titleBounds.bottom = model.titleBounds.top + model.leftIcon.getHeight();
    			painter.drawImage(model.leftIcon, 5, centerPos, ContentView.getLeftIconVAlign(model).anchorTop() | ContentView.getLeftIconHAlign(model).anchorLeft());    			

    		}

    		if (model.rightIcon == null)
    			model.rightIcon = ContentView.getRightIconSet(model).getImage(660);
    		if (model.rightIcon != null) {
    			int centerPos = (model.contentBounds.height() - model.rightIcon.getHeight()) / 2;
    			int rightPos = model.rightIcon.getWidth();

    			// Right-aligned to the screen width from getScreenSize()[0]. The icon is anchored
    			// right at width - 5.
    			model.iconBounds.left = model.getScreenSize()[0] - rightPos;
    			model.iconBounds.right = model.iconBounds.left + rightPos;
    			model.iconBounds.top = 0;
    			model.iconBounds.bottom = model.iconBounds.top + model.rightIcon.getHeight();
    			painter.drawImage(model.rightIcon, model.getScreenSize()[0] - 5, centerPos, ContentView.getRightIconVAlign(model).anchorTop() | ContentView.getRightIconHAlign(model).anchorRight());
    		}
    	}
    	else {
    		// Empty rectangles, so Rect.contains in onTouchEvent never matches the back or
    		// long-press areas.
    		model.titleBounds.left = 0;
    		model.titleBounds.right = 0;
    		model.titleBounds.top = 0;
    		model.titleBounds.bottom = 0;
    		model.iconBounds.left = 0;
    		model.iconBounds.right = 0;
    		model.iconBounds.top = 0;
    		model.iconBounds.bottom = 0;
    	}
    	
      // Restore handlers
    	painter.setFont(clip);
    	painter.setColor(oldColor);    	
    }

    /**
     * A long press forwards the given code to onKeyUp. Otherwise a back key event with
     * ACTION_DOWN is built and passed to the handler's onKeyDown.
     */
    public void sendKey(boolean longPress) {
        if (longPress) {
            ContextMenuHandler.getInstance().onKeyUp(model, 66677752, null);
        } else {
            KeyEvent ev = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            // Simulate a back key press
            ContextMenuHandler.getInstance().onKeyDown(model, KeyEvent.KEYCODE_BACK, ev);
        }
    }

    @Override
    public GameState getSnapshot() {
        return this.model;
    }

    /**
     * Draws the title clipped to textBounds, centred when it fits and left-aligned when wider,
     * then shifted left by queryScrollOffset for scrolling. Box 200 and text 120 give x = 40; text
     * 260 gives x = 0.
     */
    public void drawTitle(RenderSink painter) {

        int oldColor = painter.getColor();
        TextMetrics oldPaint = painter.getFont();

        // Draw (scrolling) query string at top of display
        if (this.model.title != null){
            int textWidth = this.model.textBounds.width();

            //Trim canvas
            painter.setClip(this.model.textBounds.left, this.model.textBounds.top, this.model.textBounds.width(), this.model.textBounds.height());
            painter.translate(this.model.textBounds.left, this.model.textBounds.top);

            //Calculate location of text
            int queryWidth = ContentView.getQueryFont(this.model).stringWidth(this.model.title);
            int queryX = queryWidth > textWidth ? 0 : ((this.model.textBounds.width() - queryWidth) >> 1);
            // The two guards keep queryX from leaving the box on the left before the scroll offset
            // is applied.
            if ( queryX + queryWidth > textWidth) queryX = (textWidth - queryWidth) >> 1;
            if (queryX<0) queryX = 0;

            //Calculate location of text
            int queryY = (this.model.textBounds.height() - ContentView.getQueryFont(this.model).getAscent()) >> 1;
            if (queryY < 0) queryY = 0;

            painter.setFont(ContentView.getQueryFont(this.model));	    
            painter.setColor(0xFFFFFFFF);		            
            painter.drawText(this.model.title, queryX-this.model.queryScrollOffset, queryY, ContentView.getQueryHAlign(this.model).anchorLeft() | ContentView.getQueryVAlign(this.model).anchorTop());		    
            painter.translate(-this.model.textBounds.left, -this.model.textBounds.top);
            painter.resetClip();

        }
        // Restore handlers
        painter.setColor(oldColor);
        painter.setFont(oldPaint);
    }


    /**
     * Redraw is normally handed to UiTaskRunner. If submitting throws anything, the view is
     * invalidated directly so a redraw still happens.
     */
    @Override
    public void reset() {
        try {
            UiTaskRunner.getInstance().submit(new CallbackRunner(this));
        } catch (Throwable _ex) {
            invalidateView();
        }
        
    }


    /**
     * Drawn only when a headline is set; the caption comes from string 1030.
     */
    public void drawSecondaryLabel(RenderSink painter) {
        if (this.model.headline != null) {
            String caption;
            caption = ContentView.getStrings(model).getDataStore().getString(1030);
            drawLabel(this.model.leftBounds, caption, this.model.headline, ContentView.getLabelFont(model), painter);
        }
    }

    /**
     * Drawn only when a footer is set; the caption comes from string 1031.
     */
    public void drawTertiaryLabel(RenderSink painter) {
        if (this.model.footer != null) {
            String caption;
            caption = ContentView.getFooterStrings(model).getDataStore().getString(1031);
            drawLabel(this.model.rightBounds, caption, this.model.footer, ContentView.getLabelFont(model), painter);
        }
    }

    /**
     * Caption "Heading:" in the small font at (5, 5), then the value in the large font centred
     * below it. Colour is set to black only after the caption, so the caption uses the painter's
     * current colour. Height 60, small ascent 10 and large ascent 20 give y = 5 + 10 + (60 - 10 -
     * 5 - 20) / 2 = 27.
     */
    public void drawHeadingLabel(RenderSink painter) {
        if (this.model.secondaryText != null) {
            int oldColor = painter.getColor();

            TextMetrics oldPaint = painter.getFont();

            painter.setClip(this.model.middleBounds.left, this.model.middleBounds.top, this.model.middleBounds.width(), this.model.middleBounds.height());
            painter.translate(this.model.middleBounds.left, this.model.middleBounds.top);

            TextMetrics largePaint, smallPaint;
            largePaint = ContentView.getHeadingFont(model).getStyle(11);
            smallPaint = ContentView.getHostA(model).getStyle(4);
            painter.setFont(smallPaint);
            painter.drawText("Heading:", 5, 5, ContentView.getHeadingHAlign(model).anchorLeft() | ContentView.getHeadingVAlign(model).anchorTop());

            painter.setFont(largePaint);
            painter.setColor(0xFF000000);
            String text =  this.model.secondaryText;	   
            painter.drawText(text, (this.model.middleBounds.width() - largePaint.stringWidth(this.model.secondaryText)) / 2, 5 + smallPaint.getAscent() + ((this.model.middleBounds.height() - smallPaint.getAscent() - 5 - largePaint.getAscent()) / 2),
                    ContentView.getBodyHAlign(model).anchorLeft() | ContentView.getBodyVAlign(model).anchorTop()); 

            painter.translate(-this.model.middleBounds.left, -this.model.middleBounds.top);
            painter.resetClip();
            painter.setColor(oldColor);
            painter.setFont(oldPaint);
        }
    }

    /**
     * Same layout as drawHeadingLabel, but black is set before the caption, so both lines are
     * black. The caption is string 1003 followed by ":".
     */
    public void drawInfoRow(RenderSink painter) {
        if (this.model.label != null) {
            // Save graphics
            int oldColor = painter.getColor();

            TextMetrics oldPaint = painter.getFont();

            painter.setClip(this.model.bottomBounds.left, this.model.bottomBounds.top, this.model.bottomBounds.width(), this.model.bottomBounds.height());
            painter.translate(this.model.bottomBounds.left, this.model.bottomBounds.top);

            TextMetrics largePaint, smallPaint;
            largePaint = ContentView.getInfoRowFont(model).getStyle(11);
            smallPaint = ContentView.getTitleStyle(model).getStyle(4);
            painter.setFont(smallPaint);
            painter.setColor(0xFF000000);
            painter.drawText(ContentView.getInfoStrings(model).getDataStore().getString(1003)+":", 5, 5, ContentView.getTitleHAlign(model).anchorLeft() | ContentView.getTitleVAlign(model).anchorTop());

            painter.setFont(largePaint);
            String text =  this.model.label;	   
            painter.drawText(text, (this.model.bottomBounds.width() - largePaint.stringWidth(this.model.label)) / 2, 5 + smallPaint.getAscent() + ((this.model.bottomBounds.height() - smallPaint.getAscent() - 5 - largePaint.getAscent()) / 2),
                    ContentView.getIconHAlign(model).anchorLeft() | ContentView.getIconVAlign(model).anchorTop()); 

            painter.translate(-this.model.bottomBounds.left, -this.model.bottomBounds.top);
            painter.resetClip();

            // Restore graphics
            painter.setColor(oldColor);
            painter.setFont(oldPaint);

        }
    }

    /**
     * Always drawn, with no null check. A new SignalBars is built on every draw and stored on the
     * model. It is placed after the translate is undone, so pos is in untranslated coordinates and
     * starts below the caption's ascent.
     */
    public void drawGpsRow(RenderSink painter) {
        painter.setClip(this.model.topBounds.left, this.model.topBounds.top, this.model.topBounds.width(), this.model.topBounds.height());
        painter.translate(this.model.topBounds.left, this.model.topBounds.top);

        TextMetrics smallPaint = ContentView.getGpsFont(model).getStyle(4);
        painter.setFont(smallPaint);
        painter.setColor(0xFF000000);
        painter.drawText("GPS:", 5, 5 , ContentView.getGpsHAlign(model).anchorLeft() | ContentView.getGpsVAlign(model).anchorTop());

        painter.translate(-this.model.topBounds.left, -this.model.topBounds.top);
        painter.resetClip();

        Rect pos = new Rect();
        pos.left = this.model.topBounds.left;
        pos.top = this.model.topBounds.top + smallPaint.getAscent();
        pos.right = this.model.topBounds.right;
        pos.bottom = this.model.topBounds.bottom;
        this.model.animator = new SignalBars(pos, 0xFF008A03);
        this.model.animator.draw(painter,model.priority);

    }

      /**
       * Title at y = 20, centred horizontally. The icon is centred in the height plus 20 plus the
       * title ascent: height 100, ascent 16 and icon 40 give (100 + 20 + 16 - 40) / 2 = 48.
       */
      public void drawTopBanner(RenderSink painter) {
        if (this.model.secondaryIcon != null) {
            painter.setClip(this.model.buttonBounds.left, this.model.buttonBounds.top, this.model.buttonBounds.width(), this.model.buttonBounds.height());
            painter.translate(this.model.buttonBounds.left, this.model.buttonBounds.top);

            String title = ContentView.getBannerStrings(model).getDataStore().getString(1032);

            TextMetrics  oldPaint = painter.getFont();

            int oldColor = painter.getColor();

            painter.setColor(0xFF000000);		    
            painter.setFont(ContentView.getTitleFont(model));
            int textTitleWidth = ContentView.getTitleFont(model).stringWidth(title);
            int titleX = (this.model.buttonBounds.width() - textTitleWidth)/2;

            int textLeft = (textTitleWidth - this.model.secondaryIcon.getWidth()) / 2;

            int iconLeft = (this.model.buttonBounds.width() - this.model.secondaryIcon.getWidth()) / 2;
            int iconTop = (this.model.buttonBounds.height() + 20 + ContentView.getTitleFont(model).getAscent() - this.model.secondaryIcon.getHeight()) / 2;
            painter.drawText(title, titleX, 20, ContentView.getTopBannerHAlign(model).anchorLeft() | ContentView.getTopBannerVAlign(model).anchorTop());

            painter.drawImage(this.model.secondaryIcon, iconLeft, iconTop, ContentView.getSecondaryIconHAlign(model).anchorLeft() | ContentView.getSecondaryIconVAlign(model).anchorTop());

            painter.setColor(oldColor);		    
            painter.setFont(oldPaint);

            painter.translate(-this.model.buttonBounds.left, -this.model.buttonBounds.top);
            painter.resetClip(); 

        }
    }

    /**
     * The badge goes 2 pixels right of contentBounds, and only when the badge kind is 1. No
     * translate is used here, so the query coordinates are absolute and the clip leaves a margin
     * on each side.
     */
    public void drawTopBar(RenderSink painter) {
        int oldColor = painter.getColor();
        TextMetrics oldPaint = painter.getFont();
        RenderTarget target = null;
        int y = 0;

        if (ContentView.getBadgeState(model) != null && ContentView.getBadgeState(model).getRoute() == 1) {
            target = ContentView.getBadgeSource(model).getImage(42);
            if (target != null)
                painter.drawImage(target, this.model.contentBounds.right + 2, 3, ContentView.getBadgeHAlign(model).anchorLeft() | ContentView.getBadgeVAlign(model).anchorTop());
        }

        if (this.model.queryText != null) {
            // Width 320 and margin 10 give maxWidth 300; a 200-wide query then starts at 10 + 50 =
            // 60. A wider query starts at the margin and scrolls by queryScrollOffset.
            int maxWidth = this.model.contentBounds.width() - (ContentView.getMargin(model) << 1);
            int queryWidth;
            int queryX;

            painter.setClip(ContentView.getMargin(model), 0, maxWidth, this.model.contentBounds.height());

            queryWidth = ContentView.getTopBarFont(model).stringWidth(this.model.queryText);
            queryX = queryWidth > maxWidth ? ContentView.getMargin(model) : ContentView.getMargin(model) + ((maxWidth - queryWidth) >> 1);

            if (queryX<0) queryX = ContentView.getMargin(model);
            y = (this.model.contentBounds.height() - ContentView.getTopBarFont(model).getAscent()) >> 1;

            if (y <0) y = 0;

            painter.setFont(ContentView.getTopBarFont(model));
            painter.setColor(0xFFFFFFFF);		    
            painter.drawText(this.model.queryText, queryX - this.model.queryScrollOffset, y, ContentView.getTopBarHAlign(model).anchorLeft() | ContentView.getTopBarVAlign(model).anchorTop());

            painter.resetClip();
        }	    


        // Restore handlers
        painter.setColor(oldColor);	    
        painter.setFont(oldPaint);
    }

  

    /**
     * The symbol image 20114 is drawn first at the same origin as primaryIcon, so the icon sits on
     * top of it. The hint markup is drawn on every call.
     */
    public void drawMarkers(RenderSink painter) {
    	RenderTarget image = null;
        if (model.primaryIcon != null) {
            image = ContentView.getSymbolSource(model).getImage(20114);

            if (image != null) painter.drawImage(image, this.model.extraBounds.left, this.model.extraBounds.top, ContentView.getSymbolHAlign(model).anchorLeft() | ContentView.getSymbolVAlign(model).anchorTop()); 
            painter.drawImage(this.model.primaryIcon, this.model.extraBounds.left, this.model.extraBounds.top, ContentView.getPrimaryIconHAlign(model).anchorLeft() | ContentView.getPrimaryIconVAlign(model).anchorTop());

            if (ContentView.getSecondaryImage(model) != null) {
                painter.drawImage(ContentView.getSecondaryImage(model), this.model.imageBounds.left, this.model.imageBounds.top, ContentView.getSecondaryImageHAlign(model).anchorLeft() | ContentView.getSecondaryImageVAlign(model).anchorTop());
            }

        }

        if (this.model.distanceText != null) {
            this.model.drawDigits(painter, this.model.distanceText, this.model.hintBounds.left, this.model.hintBounds.top, true);
        }

        ContentView.getHintMarkup(model).draw(painter, -1, -1);

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Re-layout when the orientation changed since the last draw
        if (ContentView.getCachedOrientation(model) != this.model.getOrientationValue()) {
            this.model.layoutBounds();
        }

        ContentView.setOrientation(model, this.model.getOrientationValue());

        // A sink is obtained and bound to this frame's canvas on every draw.
        RenderSink painter = ContentView.getRenderer(model).obtain(null);
        painter.setCanvas(canvas);

        // Then add any overlays
        drawOverlays(painter);
    }

 

    /**
     * The key callbacks are forwarded by name: onKeyDown goes to the handler's onKeyDown,
     * onKeyMultiple to its onKeyMultiple, and onKeyUp to its onKeyUp. The super method runs
     * only when the handler returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnvalue = true;
        returnvalue = ContextMenuHandler.getInstance().onKeyDown(this.model, keyCode, event);
        if (!returnvalue) returnvalue = super.onKeyDown(keyCode, event);
        return returnvalue;
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        boolean returnvalue = true;
        returnvalue = ContextMenuHandler.getInstance().onKeyMultiple(this.model, keyCode, repeatCount, event);
        if (!returnvalue) returnvalue = super.onKeyMultiple(keyCode, repeatCount, event);
        return returnvalue;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean returnvalue = true;
        returnvalue = ContextMenuHandler.getInstance().onKeyUp(this.model, keyCode, event);
        if (!returnvalue)  returnvalue = super.onKeyUp(keyCode, event);
        return returnvalue;
    }

    /**
     * When titleFont resolves to a bitmap, the view re-sets that bitmap and measures exactly to
     * the target's size, ignoring the specs. Otherwise ImageView measures as usual.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (model.titleFont == null )
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        else {
            if (ResolverRegistry.getInstance().resolve(model.titleFont) == null ||  ResolverRegistry.getInstance().resolve(model.titleFont).getBitmap() == null)
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            else {
            	RenderTarget target = ResolverRegistry.getInstance().resolve(model.titleFont);
                this.setImageBitmap((Bitmap)target.getBitmap());
                setMeasuredDimension(target.getWidth(), target.getHeight());
            }
        }
    }

    /**
     * The event action is not checked, so down, move and up all hit-test. Checks run in priority
     * order: extraBounds with a callback while not busy, then the back area, then the long-press
     * area. The event always goes on to super as well.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int downx = (int) event.getX();
        int downy = (int) event.getY();

        if (containsPoint(downx, downy, model.extraBounds) && ContentView.getCallback(model) != null && !ContentView.isBusy(model)) {
            ContentView.getCallback(model).update();
        }
        else if (this.model.titleBounds.contains(downx, downy)) {
            sendKey(false);
        }
        else if (this.model.iconBounds.contains(downx, downy)) {
            sendKey(true); 
        }
        return super.onTouchEvent(event);
    }
}
