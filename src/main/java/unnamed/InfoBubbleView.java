/*
 * Draws an information overlay as an Android ImageView whose geometry, texts and icons live in a
 * shared OverlayPanel. onDraw redoes the panel's layout when its orientation changes, wraps the
 * Canvas in a RenderSink and calls drawAll. drawAll paints the background and then each zone in a
 * fixed order; a zone clips, translates, draws and then restores the sink's font, colour and
 * transform. Key and touch events go first to ContextMenuHandler and fall back to ImageView
 * handling. reset posts a repaint task and falls back to invalidating the root view directly.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

public class InfoBubbleView extends ImageView implements Snapshotter
{
    public InfoBubbleView( OverlayPanel ui, Context ctxt )
    {
        super( ctxt );

        state = ui;
        // The bitmap is set only when textColor is non-null and resolves to a sprite; otherwise
        // the view starts without an image. onMeasure repeats this lookup.
        if( ui.textColor != null
            && ResolverRegistry.getInstance().resolve( ui.textColor ) != null )
        {
            setImageBitmap( (Bitmap)ResolverRegistry.getInstance().resolve(
                ui.textColor ).getBitmap() );
        }
        // Focus, including in touch mode, lets the key callbacks below receive events.
        setFocusable( true );
        setFocusableInTouchMode( true );
    }

    @Override
    public GameState getSnapshot()
    {
        return state;
    }

    @Override
    public void reset()
    {
        // If execute throws for any reason, the root view is invalidated on the calling thread
        // instead, so a repaint is still requested.
        try
        {
            UiTaskRunner.getInstance().execute(
                new InfoBubbleRunnable( InfoBubbleView.this ) );
        }
        catch( Throwable t )
        {
            invalidateRoot();
        }
    }
    
    private void invalidateRoot()
    {
        getRootView().invalidate();
    }

    /**
     * Static entry point to the private invalidateRoot for code outside this class.
     */
    public static void invalidateRootOf( InfoBubbleView view )
    {
        view.invalidateRoot();
    }

    /**
     * Half-open test: left and top count as inside, right and bottom do not. With left 10 and
     * right 50, x 10 passes and x 50 fails.
     */
    private boolean isInside( final int ax, final int ay, final Rect aABB )
    {
        if( (ax < aABB.left) || (ax >= aABB.right) )
        {
            return false;
        }
        else if( (ay < aABB.top) || (ay >= aABB.bottom) )
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Later steps paint over earlier ones: the background image at the bounds' top left goes
     * first, then the zones, with title and subtitle last.
     */
    private void drawAll( RenderSink gfx )
    {
        // The current font and color come from getFont and getColor and are restored at the end.
        final TextMetrics font = gfx.getFont();
        final int color = gfx.getColor();

        // Each anchor is the horizontal and vertical flags ORed together, the same way every draw
        // call in this class builds it.
        gfx.drawImage( ResolverRegistry.getInstance().resolve( state.iconKey ), 
            state.bounds.left, state.bounds.top, OverlayPanel.getBackgroundHAlign( state ).getHorizontalAnchor()
                | OverlayPanel.getBackgroundVAlign( state ).getVerticalAnchor() );
        

        drawIcon( gfx );
        drawImages( gfx );
        drawLabelLine( gfx );
        drawGps(gfx);
        drawDetail(gfx);
        drawStatus(gfx);
        drawMainText(gfx);
        
        drawTitle(gfx);
        drawSubtitle(gfx);
        
        gfx.setFont( font );
        gfx.setColor( color );
    }

    /**
     * Draws a caption in the upper left corner of the rectangle and the
     * value centred below it.
     */
    private void drawLabel( Rect rect, String caption, String value,
        TextMetrics valueFont, RenderSink gfx )
    {
        // Font and colour are saved before the null check and restored after it, so a null value
        // leaves the sink as it was.
        final int color = gfx.getColor();
        final TextMetrics font = gfx.getFont();
        if( value != null )
        {
            // -1 sets every bit of the colour, the same 0xffffffff value drawIcon uses for its
            // text.
            gfx.setColor( -1 );
            // The clip and translate make the caption's (5, 2) and the value's x and y relative to
            // the rectangle's top left.
            gfx.clipRect( rect.left, rect.top, rect.width(), rect.height() );
            gfx.translate( rect.left, rect.top );
            gfx.setFont( OverlayPanel.getCaptionFonts( state ).getFont( 1 ) );
            gfx.drawString( caption, 5, 2, OverlayPanel.getCaptionHAlign( state ).getHorizontalAnchor()
                | OverlayPanel.getCaptionVAlign( state ).getVerticalAnchor() );
            gfx.setFont( valueFont );
            // Centres the value: a 100-pixel-wide rect and a 40-pixel value give x 30.
            int x = (rect.width() - valueFont.stringWidth( value ))/2;
            // Half the height left after a 2-pixel margin, layout font 4's ascent and the value's
            // ascent. The >> 1 floors, so a negative result stays negative. Height 60 with ascents
            // 12 and 20 gives 13.
            int offset = (rect.height() - 2
                - OverlayPanel.getLayoutFonts( state ).getFont( 4 ).getAscent()
                - valueFont.getAscent()) >> 1;
            int y;
            // A negative offset means the rect is too short for both lines, so the value is placed
            // against the bottom instead: height minus 2 minus its ascent.
            if( offset < 0 )
            {
                y = rect.height() - 2 - valueFont.getAscent();
            }
            else
            {
                // Continuing the example, an offset-font ascent of 12 gives 13 + 12 + 2 = 27, and
                // the shift below makes it 31.
                y = offset + OverlayPanel.getOffsetFonts( state ).getFont( 4 ).getAscent() + 2;
            }
            y += 4;
            gfx.drawString( value, x, y, OverlayPanel.getValueHAlign( state ).getHorizontalAnchor()
                | OverlayPanel.getValueVAlign( state ).getVerticalAnchor() );
            // The translate is undone before resetClip, so later zones use view coordinates again.
            gfx.translate( -rect.left, -rect.top );
            gfx.resetClip();
        }
        gfx.setColor( color );
        gfx.setFont( font );
    }
    
    public void drawTitle( RenderSink canvas )
    {
        // Draws only when primaryText is set. The caption is string 1030 of the title context,
        // placed in the left rect.
        if( state.primaryText != null )
        {
            String title = OverlayPanel.getTitleContext( state ).getStrings().getString(
                1030 );
            drawLabel( state.leftRect, title, state.primaryText,
                OverlayPanel.getLabelPaint( state ), canvas );
        }
    }


    public void drawSubtitle( RenderSink canvas )
    {
        // Same as drawTitle, but for secondaryText, string 1031 and the centre rect.
        if( state.secondaryText != null )
        {
            String subtitle = OverlayPanel.getSubtitleContext( state ).getStrings().getString(
                1031 );
            drawLabel( state.centerRect, subtitle, state.secondaryText,
                OverlayPanel.getLabelPaint( state ), canvas );
        }
    }

    public void drawStatus( RenderSink gfx )
    {
        // Caption string 1033 is drawn in the small font at (5, 5) in whatever colour the sink
        // already has; only the value is forced to 0xff000000.
        if( state.extraText != null )
        {
            final TextMetrics font = gfx.getFont();
            final int color = gfx.getColor();
    
            gfx.clipRect( state.rightRect.left, state.rightRect.top,
                state.rightRect.width(), state.rightRect.height() );
            gfx.translate( state.rightRect.left, state.rightRect.top );
            final TextMetrics labelFont = OverlayPanel.getMapContext42( state ).getFont( 11 );
            final TextMetrics small = OverlayPanel.getMapContext43( state ).getFont( 1 );
            String value = OverlayPanel.getExtraContext( state ).getStrings().getString(
                1033 );

            int y = 5;
            gfx.setFont( small );
            gfx.drawString( value, 5, y, OverlayPanel.getExtraCaptionHAlign( state ).getHorizontalAnchor()
                | OverlayPanel.getExtraCaptionVAlign( state ).getVerticalAnchor() );
            
            gfx.setFont( labelFont );
            gfx.setColor( 0xff000000 );
            value = state.extraText;

            int x = (state.rightRect.width() - labelFont.stringWidth( state.extraText ))/2;
            y += small.getAscent();
            // Places the value below the caption, in the middle of the remaining height. Height
            // 50, small ascent 10 and label ascent 20 give 5 + 10 + (50 - 10 - 5 - 20) / 2 = 22,
            // with integer division.
            y += ( state.rightRect.height() - small.getAscent() - 5 - labelFont.getAscent() )/2;
            
            gfx.drawString( value, x, y,
                OverlayPanel.getExtraValueHAlign( state ).getHorizontalAnchor()
                    | OverlayPanel.getExtraValueVAlign( state ).getVerticalAnchor() );
            
            gfx.translate( -state.rightRect.left, -state.rightRect.top );
            gfx.resetClip();
            gfx.setColor( color );    
            gfx.setFont( font );
        }
    }


    
    public void drawDetail( RenderSink gfx )
    {
        // Same layout as drawStatus, but in the lower rect and for title. Here the colour is set
        // before the caption, which gets a trailing colon, and the value shares that colour.
        if( state.title != null )
        {
            final TextMetrics font = gfx.getFont();
            final int color = gfx.getColor();
    
            gfx.clipRect( state.lowerRect.left, state.lowerRect.top,
                state.lowerRect.width(), state.lowerRect.height() );
            gfx.translate( state.lowerRect.left, state.lowerRect.top );
            final TextMetrics labelFont = OverlayPanel.getMapContext1( state ).getFont( 5 );
            final TextMetrics small = OverlayPanel.getMapContext2( state ).getFont( 1 );
            
            String value = OverlayPanel.getDetailContext( state ).getStrings().getString(
                1003 );

            int y = 5;
            gfx.setFont( small );
            gfx.setColor( 0xff000000 );
            gfx.drawString( value + ":", 5, y, OverlayPanel.getDetailCaptionHAlign( state ).getHorizontalAnchor()
                | OverlayPanel.getDetailCaptionVAlign( state ).getVerticalAnchor() );
            
            gfx.setFont( labelFont );
            value = state.title;
            
            
            int x = (state.lowerRect.width() - labelFont.stringWidth( state.title ))/2;
            y += small.getAscent();
            y += ( state.lowerRect.height() - small.getAscent() - 5 - labelFont.getAscent() )/2;
            gfx.drawString( value, x, y,
                OverlayPanel.getDetailValueHAlign( state ).getHorizontalAnchor()
                    | OverlayPanel.getDetailValueVAlign( state ).getVerticalAnchor() );
            
            gfx.translate( -state.lowerRect.left, -state.lowerRect.top );
            gfx.resetClip();
            gfx.setColor( color );    
            gfx.setFont( font );
        }
    }
    
    /**
     * Runs on every draw with no null check, unlike the other zones.
     */
    public void drawGps( RenderSink gfx )
    {
        final TextMetrics font;
    
        // draw the label, then the signal bars below it
        gfx.clipRect( state.upperRect.left, state.upperRect.top,
            state.upperRect.width(), state.upperRect.height() );
        gfx.translate( state.upperRect.left, state.upperRect.top );
        font = OverlayPanel.getMapContext8( state ).getFont( 1 );
        gfx.setFont( font );
        gfx.setColor( 0xff000000 );
        gfx.drawString( "GPS:", 5, 5, OverlayPanel.getGpsHAlign( state ).getHorizontalAnchor()
            | OverlayPanel.getGpsVAlign( state ).getVerticalAnchor() );
        gfx.translate( -state.upperRect.left, -state.upperRect.top );
        gfx.resetClip();
        
        // The bars fill upperRect below the label, starting one label-font ascent down.
        // Coordinates are the view's own because the translate was undone above.
        final Rect signalRect = new Rect();
        signalRect.left = state.upperRect.left;
        signalRect.top = state.upperRect.top + font.getAscent();
        signalRect.right = state.upperRect.right;
        signalRect.bottom = state.upperRect.bottom;
        
        
        // A new SignalBars is built on each draw and stored in the panel, replacing the previous
        // one, and then draws state.level.
        state.signalBars = new SignalBars( signalRect, 0xff008a03 );
        state.signalBars.draw( gfx, state.level );
    }

    public void drawLabelLine( RenderSink gfx )
    {
        // Drawn only when rightIcon is set. Caption string 1032 is centred on the rect's top edge,
        // and the icon is centred horizontally below it.
        if( state.rightIcon != null  )
        {
            gfx.clipRect( state.speedRect.left, state.speedRect.top,
                state.speedRect.width(), state.speedRect.height() );
            gfx.translate( state.speedRect.left, state.speedRect.top );
            String text = OverlayPanel.getMapContext11( state ).getStrings().getString( 1032 );
            
            // The local canvas holds the saved font and width holds the saved colour; both are
            // restored after drawing.
            TextMetrics canvas = gfx.getFont();
            int width = gfx.getColor();
            gfx.setColor( 0xff000000 );
            gfx.setFont( OverlayPanel.getRoadPaint( state ) );

            int textWidth = OverlayPanel.getRoadPaint( state ).stringWidth(
                text );
            
            int xText = (state.speedRect.width()-textWidth)/2;
            int iconMargin = (textWidth-state.rightIcon.getWidth())/2;
            
            int xIcon = (state.speedRect.width()-state.rightIcon.getWidth())/2;
            int y = 0;
            // Height 60, road-font ascent 14 and a 30-pixel icon give y (60 + 14 - 30) / 2 = 22.
            y += (state.speedRect.height() + OverlayPanel.getRoadPaint( state ).getAscent() - state.rightIcon.getHeight())/2;
            gfx.drawString( text, xText, 0, OverlayPanel.getRightCaptionHAlign( state ).getHorizontalAnchor()
                | OverlayPanel.getRightCaptionVAlign( state ).getVerticalAnchor() );
            gfx.drawImage( state.rightIcon, xIcon, y,
                OverlayPanel.getRightIconHAlign( state ).getHorizontalAnchor()
                    | OverlayPanel.getRightIconVAlign( state ).getVerticalAnchor() );
            gfx.setColor( width );
            gfx.setFont( canvas );
            gfx.translate( -state.speedRect.left, -state.speedRect.top );
            gfx.resetClip();
        }
    }

    public void drawIcon( RenderSink gfx )
    {
        final TextMetrics font = gfx.getFont();
        final int color = gfx.getColor();

        
        // Sprite 42 is drawn just right of the bounds at y 3, but only when settings exist,
        // getRoute returns 1 and the sprite resolves.
        if( OverlayPanel.getSettings( state ) != null
            && OverlayPanel.getSettings( state ).getRoute() == 1 )
        {
            
            RenderTarget sprite = OverlayPanel.getSpriteSource( state ).getSprite( 
                    42 );
            if( sprite != null )
            {
                gfx.drawImage( sprite, state.bounds.right + 2, 3,
                    OverlayPanel.getSpriteHAlign( state ).getHorizontalAnchor()
                        | OverlayPanel.getSpriteVAlign( state ).getVerticalAnchor() );
            }
        }

        // draw the road name
        if( state.roadName != null )
        {
            
            // Unlike the other zones, no translate is applied: the clip starts at the view origin
            // and takes the bounds' width and height.
            int widthOfZone = state.bounds.width();
            
            gfx.clipRect( 0, 0, state.bounds.width(), state.bounds.height() );

            int xPosition = 0;
            
            int textWidth = OverlayPanel.getHeadingPaint(state).stringWidth(state.roadName);
            if(textWidth > widthOfZone) {
                //text wider than the zone: start at zero so the left part displays first. 
                xPosition = 0;
                
            } else{
                // centring the string if it fits
                xPosition = (state.bounds.width() - textWidth)/2;
                if(xPosition + textWidth > widthOfZone)
                {
                    xPosition = widthOfZone - textWidth;
                    xPosition /= 2;
                }
            
            }            

            if(xPosition<0)
                xPosition =0;
          //centre the text data drawn vertically.
            int yPosition = 0;                  
            // Example: a 200-pixel zone and 120-pixel text give x 40; a height of 40 and an ascent
            // of 16 give y 12.
            yPosition= (state.bounds.height() - OverlayPanel.getHeadingPaint(state).getAscent())/2;         

            if(yPosition<0)
                yPosition= 0;
            gfx.setFont( OverlayPanel.getHeadingPaint( state ) );
            gfx.setColor( 0xffffffff );
  
            // The road name is drawn in white, shifted left by roadNameOffset from the computed
            // position.
            gfx.drawString( state.roadName, xPosition - state.roadNameOffset, 
                yPosition,
                OverlayPanel.getRoadNameHAlign( state ).getHorizontalAnchor()
                    | OverlayPanel.getRoadNameVAlign( state ).getVerticalAnchor() );
            gfx.resetClip();
        }

        gfx.setColor( color );    
        gfx.setFont( font );
    }

    public void drawMainText( RenderSink gfx )
    {
        final TextMetrics font = gfx.getFont();
        final int color = gfx.getColor();
        
        // Same placement rules as the road name in drawIcon, but inside bottomRect with a
        // translate, using the distance paint and nameOffset.
        if( state.roadNumber != null  )
        {
            int widthOfZone = state.bottomRect.width();
                   
            gfx.clipRect( state.bottomRect.left, state.bottomRect.top,
                state.bottomRect.width(), state.bottomRect.height() );
            
            gfx.translate( state.bottomRect.left, state.bottomRect.top );

            int xPosition = 0;

            int textWidth =OverlayPanel.getDistancePaint(state).stringWidth(state.roadNumber);    
            if(textWidth > widthOfZone) {
                //text wider than the zone: start at zero so the left part displays first. 
                xPosition = 0;
    
            } else{
                // centring the string if it fits
                xPosition = (state.bottomRect.width() - textWidth)/2;
                if(xPosition + textWidth > widthOfZone)
                {   
                    xPosition = widthOfZone - textWidth;
                    xPosition /= 2;
                }            
    
            }

            if(xPosition<0)
                xPosition =0;

            //centre the text data drawn vertically.
            int yPosition = 0;                  
            yPosition= (state.bottomRect.height() - OverlayPanel.getDistancePaint(state).getAscent())/2;      

            if(yPosition<0)
                yPosition= 0;            
            
            gfx.setFont( OverlayPanel.getDistancePaint( state ) );
            gfx.setColor( 0xffffffff );

            
            gfx.drawString( state.roadNumber, xPosition - state.nameOffset, yPosition,
                OverlayPanel.getRoadNumberHAlign( state ).getHorizontalAnchor()
                    | OverlayPanel.getRoadNumberVAlign( state ).getVerticalAnchor() );
            gfx.translate( -state.bottomRect.left, -state.bottomRect.top );
            gfx.resetClip();
        }

        gfx.setColor( color );    
        gfx.setFont( font );
    }
   

    public void drawImages( RenderSink gfx )
    {
        // With leftIcon set, up to three layers are drawn. Sprite 20114 goes first if it resolves,
        // then the left icon over it at arrowRect's top left, then the panel's icon image at
        // iconRect's top left if present.
        if( state.leftIcon != null  )
        {

            RenderTarget sprite = OverlayPanel.getMapContext21( state ).getSprite( 
                    20114 );
            if( sprite != null )
            {
                gfx.drawImage( sprite, state.arrowRect.left, state.arrowRect.top,
                    OverlayPanel.getArrowBackgroundHAlign( state ).getHorizontalAnchor()
                        | OverlayPanel.getArrowBackgroundVAlign( state ).getVerticalAnchor() );
            }
          
            gfx.drawImage( state.leftIcon, state.arrowRect.left, state.arrowRect.top,
                OverlayPanel.getLeftIconHAlign( state ).getHorizontalAnchor()
                    | OverlayPanel.getLeftIconVAlign( state ).getVerticalAnchor() );
  
            if(OverlayPanel.getIconImage( state ) != null)
            {
                gfx.drawImage( OverlayPanel.getIconImage( state ), state.iconRect.left, state.iconRect.top,
                        OverlayPanel.getIconImageHAlign( state ).getHorizontalAnchor()
                            | OverlayPanel.getIconImageVAlign( state ).getVerticalAnchor() );
            }           
        }
        // The panel itself draws distanceText at sideRect's top left.
        if( state.distanceText != null )
        {
            state.drawDirectionText( gfx,
                state.distanceText, state.sideRect.left, state.sideRect.top, true);
        }

        // The overlay text is drawn on every call, whatever the fields above hold.
        OverlayPanel.getOverlayText( state ).draw( gfx, -1, -1 );
    }

    @Override
    public void onDraw( Canvas canvas )
    {
        // The ImageView's own bitmap is painted first, so every zone is drawn over it.
        super.onDraw( canvas );
        
        // updateLayout runs only when the stored orientation differs from the current one. It runs
        // before drawing so the zone rects match. Storing the current value afterwards keeps the
        // next frame from laying out again.
        if( OverlayPanel.getOrientation13( state ) != state.getOrientationValue() )
        {
            state.updateLayout();
        }

        OverlayPanel.setOrientation( state, state.getOrientationValue() );
        
        // The sink from map context 28 is bound to this frame's Canvas before drawAll uses it.
        RenderSink g = OverlayPanel.getMapContext28( state ).getRenderSink(
            null );
        g.setCanvas( canvas );
        drawAll( g );
    }
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
         // ContextMenuHandler sees each key first, and ImageView's handling runs only when it
         // returns false. onKeyMultiple and onKeyUp follow the same pattern.
         boolean bRet = ContextMenuHandler.getInstance().onKeyDown(state, keyCode, event);
         if (!bRet)
             bRet = super.onKeyDown(keyCode, event);
         return bRet;
    }


    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        boolean bRet = ContextMenuHandler.getInstance().onKeyMultiple(state, keyCode, repeatCount, event);
        if (!bRet)
            bRet = super.onKeyMultiple(keyCode, repeatCount, event);
        return bRet;
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean bRet = ContextMenuHandler.getInstance().onKeyUp(state, keyCode, event);
        if (!bRet)
            bRet = super.onKeyUp(keyCode, event);
        return bRet;
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When textColor resolves to a sprite with a bitmap, the view is sized to the sprite
        // exactly, ignoring both measure specs. Otherwise ImageView measures as usual.
        if (state.textColor != null && 
                ResolverRegistry.getInstance().resolve(state.textColor) != null &&
                ResolverRegistry.getInstance().resolve(state.textColor).getBitmap() != null) {
            RenderTarget sprite = ResolverRegistry.getInstance().resolve(state.textColor);
            setImageBitmap((Bitmap)sprite.getBitmap());
            setMeasuredDimension(sprite.getWidth(), sprite.getHeight());
        }
        else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch inside arrowRect calls the listener's update when a listener exists and the
        // panel is not flagged. It does not consume the event, which still reaches
        // ContextMenuHandler and then ImageView. Coordinates are truncated to int.
        if (isInside((int)event.getX(), (int)event.getY(), state.arrowRect)) {
            if (OverlayPanel.getListener(state) != null &&
                    !OverlayPanel.isFlagged(state))
                OverlayPanel.getListener(state).update();
        }
        boolean bRet = ContextMenuHandler.getInstance().onTouch(state, event);
        if (!bRet)
            bRet = super.onTouchEvent(event);
        return bRet;
    }


    /**
     * Holds every rect, text, icon and offset the draw methods read. getSnapshot returns it, and
     * the event handlers pass it on.
     */
    public final OverlayPanel state;

}
