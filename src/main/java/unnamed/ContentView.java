/*
 * A panel component that stores text, icons and numbers handed in through submit and the other
 * setters, and computes the screen rectangles a separate painter view draws them into. submit
 * copies the values, restarts a text's scroll offset when that text changes, updates an indicator
 * fill through the PointProvider, and ends by calling reset on the ContentImageView. Each event of
 * type 52 moves up to three overflowing texts sideways by 10 pixels and resets the view only if
 * one of them moved. layoutBounds picks a portrait or landscape arrangement from the live display
 * rotation and runs at the end of the constructor, after the image it sizes against is loaded.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;

public class ContentView extends ComponentGroup implements DisplayListener
{

    /**
     * Index into SizeRanges.wideRanges used by scaleTime; set by setProgress, and any value
     * outside 0..1, including the initial -1, is replaced by 1 on first use.
     */
    public int                             hoverIndex       = -1;

    /**
     * Consulted by layoutBounds: when its getRoute() is 1, space is reserved at the right of
     * contentBounds; it may be null.
     */
    private Progress                       owner8;

    public BoxRowLayout                    animator;

    public      int      level;
    public      String   headline;
    public      String   footer;
    
    /**
     * In compact mode a non-null leftIcon's width sets the horizontal inset of contentBounds in
     * layoutPortrait.
     */
    public  RenderTarget        leftIcon                 = null;
    public  RenderTarget        rightIcon                = null;

    public String   distanceText;
    public String   label;
    public String   title;
    public String   queryText;
    public String   detailText;
    public String   secondaryText;
    public String   subtitle;

    /**
     * Mirrors the loading argument of submit; a change of this value resets subtitleShift.
     */
    public boolean  highlighted;

    /**
     * Horizontal scroll of queryText in pixels, stepped by handleEvent and reset to 0 by submit
     * when the text changes; it never goes below -10.
     */
    public  int            queryScrollOffset    = 0;

    /**
     * Scroll of subtitle within leftBounds; it is reset only when the highlighted state flips, not
     * when the subtitle text changes.
     */
    private int            subtitleShift        = 0;
    /**
     * Scroll of detailText within footerBounds, reset by submit when detailText changes.
     */
    public int            subtitleScrollOffset = 0;

    public int             distance;
    public int             priority;

    /**
     * subtitleFont is resolved through ResolverRegistry during layout, and the height of the
     * result becomes the height of contentBounds.
     */
    public ValueHolder2 titleFont = EventCodes.CODE_11007;
    public ValueHolder2 subtitleFont = EventCodes.CODE_11008;

    public  RenderTarget                   primaryIcon;
    public  RenderTarget                   secondaryIcon;

    /**
     * Field initializers run after super(...) returns, so these read factory as the superclass
     * constructor left it.
     */
    private  TextMetrics               queryPaint           = factory.getFont(13);
    private  TextMetrics               detailPaint          = factory.getFont(8);
    private TextMetrics               subtitlePaint        = factory.getFont(8);
    private TextMetrics               footerPaint          = factory.getFont(8);

    /**
     * Zero unless the display is compact; handleEvent subtracts it twice from the content width
     * before deciding whether queryText overflows.
     */
    private int                            paddingEnd;

    public ContentImageView                     view;
    private Updatable                callback;
    
    /**
     * Rotation captured at construction for the painter; layoutBounds reads the live rotation
     * instead of this field.
     */
    private int                            orientation;
    private PointProvider                    textHelper;
    
    private boolean isLarge = false;
    

    /**
     * Layout rectangles filled by layoutPortrait or layoutLandscape and read by the painter;
     * extraBounds and hintBounds get only their left and top there.
     */
    public Rect titleBounds = new Rect();
    public Rect iconBounds = new Rect();
    public Rect contentBounds = new Rect();
    public Rect textBounds = new Rect();
    public Rect buttonBounds = new Rect();
    public Rect footerBounds = new Rect();
    public Rect leftBounds = new Rect();
    public Rect rightBounds = new Rect();
    public Rect middleBounds = new Rect();
    public Rect bottomBounds = new Rect();
    public Rect topBounds = new Rect();
    public Rect imageBounds = new Rect();
    public Rect hintBounds = new Rect();
    public Rect extraBounds = new Rect();
    
    
    /**
     * One of two images chosen by isLarge; its width and height fix the right and bottom of
     * imageBounds during layout.
     */
    private RenderTarget imageRes;
    
    
    public ContentView(int id, Progress owner8, Context context, AppContext2 factory, Updatable callback)
    {
        super(id, context, factory);
        this.owner8 = owner8;

        this.view = new ContentImageView(this, context);

        this.orientation = getOrientationValue();
        this.textHelper = new PointProvider(this, "", context, factory);
        
        if(isLarge)
            imageRes = factory.getImage(20097);
        else
            imageRes = factory.getImage(20098);

        this.callback = callback;

        // Layout runs last because it reads owner8 and imageRes, both assigned above.
        layoutBounds();
    }

    /**
     * Scales time by the fixed-point factor wideRanges[hoverIndex] / 8192: the long product is
     * shifted right 13 bits, so a factor of 4096 turns 1000 into 500. As a side effect it clamps
     * hoverIndex to 1 when out of range.
     */
    private long scaleTime(long time)
    {
        if (this.hoverIndex < 0 || this.hoverIndex > 1) this.hoverIndex = 1;
        return (time * SizeRanges.wideRanges[this.hoverIndex]) >> 13;
    }
    
    /**
     * Maps the scaled time to a strength of 0..100: 100 up to 5, falling linearly to 0 at 500, and
     * 0 above that. A scaled value of 250 gives 100 - 25000/500 = 50. Strength and percent are
     * passed together to textHelper.setFill.
     */
    private void updateIndicator(long time, int percent)
    {
        int delta = (int) scaleTime(time);
        int strengthPercent = 0;

        if (delta <= 500 && delta > 5)
        {
            strengthPercent = 100 - ((delta * 100) / 500);
        }
        else if (delta <= 5)
        {
            strengthPercent = 100;
        }

        textHelper.setFill(strengthPercent, percent);
    }

    @Override
    public void setTitle(String title)
    {
        this.title = title;
    }
    
    @Override
    public void setMessage(String title, String detail)
    {
        this.headline = title;
        this.footer = detail;
    }
    
    @Override
    public void submit(
        String title,
        String detail,
        String subDetail,
        int distance,
        String subtitle,
        String secondTitle,
        int level,
        int priority,
        RenderTarget primaryIcon,
        RenderTarget secondaryIcon,
        int percent,
        boolean loading, 
        boolean isFocused,
        boolean isWarm,
        LayerInfo data)
    {
        // A null or different title restarts its scroll at 0; resubmitting the same title keeps
        // the current offset so the text does not jump back.
        if (title == null || !title.equals(this.queryText))
        {
            this.queryScrollOffset = 0;
        }
        this.queryText = title;

        // Same rule for detailText and its scroll offset.
        if (subDetail == null || !subDetail.equals(this.detailText))
        {
            this.subtitleScrollOffset = 0;
        }
        this.detailText = subDetail;

        // distance is the time input here, scaled through the factor picked by hoverIndex.
        updateIndicator(distance, percent);

        this.distance = distance;
        this.distanceText = factory.getUnitSettings().getDistanceFormatter().format((long) distance);
        // label keeps the raw subtitle, possibly null, while the subtitle field below is never
        // null after submit.
        this.label = subtitle;
        this.secondaryText = secondTitle;
        this.priority = priority;
        this.primaryIcon = primaryIcon;
        this.secondaryIcon = secondaryIcon;
        this.level = percent;
        this.subtitle = subtitle == null ? "" : subtitle;

        // Only a change of loading resets subtitleShift; an unchanged state leaves the subtitle
        // scroll running.
        if (this.highlighted != loading)
        {
            this.subtitleShift = 0;
            this.highlighted = loading;
        }

        // Every submit ends with a view reset, whether or not any value changed.
        this.view.reset();
    }

    /**
     * Draws a string of digits, a space and a unit as images: each character before the first
     * space becomes a glyph placed left to right, then a gap of 15 pixels (big) or 10, then a unit
     * glyph chosen by matching the text after the space against DataStore strings 800 to 803. A
     * string without a space draws nothing at all.
     */
    public void drawDigits(RenderSink g, String distTextStr, int x, int y, boolean bigSize)
    {
        int idx = distTextStr.indexOf(" ");

        if (idx != -1)
        {
            String digits = distTextStr.substring(0, idx);

            for (int i = 0; i < digits.length(); i++)
            {
                int val = 0;

                try
                {
                    // Each character is parsed alone; "." maps to -1 and anything Integer.parseInt
                    // rejects, such as "-" or ",", maps to Integer.MIN_VALUE.
                    String str = String.valueOf(digits.charAt(i));

                    if (".".equals(str))
                    {
                        val = -1;
                    }
                    else
                    {
                        val = Integer.parseInt(str);
                    }
                }
                catch (Exception e)
                {
                    val = Integer.MIN_VALUE;
                }

                RenderTarget digit;

                switch (val)
                {
                    case 0:
                    {
                        digit = factory.getImage(bigSize ? 20062 : 20082);
                        break;
                    }

                    case 1:
                    {
                        digit = factory.getImage(bigSize ? 20063 : 20083);
                        break;
                    }

                    case 2:
                    {
                        digit = factory.getImage(bigSize ? 20064 : 20084);
                        break;
                    }

                    case 3:
                    {
                        digit = factory.getImage(bigSize ? 20065 : 20085);
                        break;
                    }

                    case 4:
                    {
                        digit = factory.getImage(bigSize ? 20066 : 20086);
                        break;
                    }

                    case 5:
                    {
                        digit = factory.getImage(bigSize ? 20067 : 20087);
                        break;
                    }

                    case 6:
                    {
                        digit = factory.getImage(bigSize ? 20068 : 20088);
                        break;
                    }

                    case 7:
                    {
                        digit = factory.getImage(bigSize ? 20069 : 20089);
                        break;
                    }

                    case 8:
                    {
                        digit = factory.getImage(bigSize ? 20070 : 20090);
                        break;
                    }

                    case 9:
                    {
                        digit = factory.getImage(bigSize ? 20071 : 20091);
                        break;
                    }

                    case -1:
                    {
                        digit = factory.getImage(bigSize ? 20072 : 20092);
                        break;
                    }

                    // Any other value, including MIN_VALUE, loads the same image as the point.
                    default:
                    {
                        digit = factory.getImage(bigSize ? 20072 : 20092);
                        break;
                    }
                }

                // A missing glyph is skipped without advancing x, so the following glyphs close
                // the gap.
                if (digit != null)
                {
                    g.drawImage(digit, x, y, factory.getHorizontalFlags() | factory.getVerticalFlags());
                    // x advances by each glyph's own width, so glyphs of differing widths pack
                    // tightly.
                    x += digit.getWidth();
                }
            }

            x += bigSize ? 15 : 10;

            DataStore bundle = factory.getDataStore();

            RenderTarget unit = null;
            String dim = distTextStr.substring(idx + 1);

            // Unit text matching none of the four strings leaves unit null, and nothing is drawn
            // after the digits.
            if (bundle.getString(800).equals(dim))
            {
                unit = factory.getImage(bigSize ? 20074 : 20094);
            }
            else if (bundle.getString(801).equals(dim))
            {
                unit = factory.getImage(bigSize ? 20076 : 20096);
            }
            else if (bundle.getString(802).equals(dim))
            {
                unit = factory.getImage(bigSize ? 20075 : 20095);
            }
            else if (bundle.getString(803).equals(dim))
            {
                unit = factory.getImage(bigSize ? 20073 : 20093);
            }

            if (unit != null)
            {
                // Aligns the unit's bottom with the digits using the height of the image drawn for
                // digit 9: a 40-pixel digit and a 24-pixel unit give offY 16.
                int offY = factory.getImage(bigSize ? 20071 : 20091).getHeight() - unit.getHeight();
                g.drawImage(unit, x, offY + y, factory.getHorizontalFlags() | factory.getVerticalFlags());
            }
        }
    }
    
    /**
     * Swaps imageRes between the two images and optionally resets the view. imageBounds is sized
     * only during layout, so it keeps the previous image's size until layoutBounds runs again.
     */
    @Override
    public void setFlags(boolean showImage, boolean updatePane)
    {
        this.isLarge = showImage;
        
        if(isLarge)
            imageRes = factory.getImage(20097);
        else
            imageRes = factory.getImage(20098);

        if(updatePane)
            view.reset();
    }

    /**
     * Only type 52 is handled and reported as consumed; other events return false. For each of
     * three texts wider than its box, the offset moves 10 pixels per event and wraps to -10 once
     * the padded width no longer exceeds box width plus offset.
     */
    @Override
    public boolean handleEvent(Event evt)
    {
        boolean propagate = false;

        if (evt.getType() == 52)
        {
            propagate = true;

            boolean reset = false;
            int width, diff;

            if (this.queryText != null && this.queryPaint != null)
            {
                width = this.queryPaint.measureText(this.queryText);

                // Usable width for the query: content width less paddingEnd on both sides.
                diff = (this.contentBounds.width() - (this.paddingEnd * 2));

                if (width > diff)
                {
                    // Adding 10 extends the scroll range one step beyond the overflow.
                    width += 10;

                    // Text 300 wide in a 200-pixel box gives a padded width of 310, so the offset
                    // runs 0, 10, up to 110, then wraps to -10, 0 and onward.
                    if (width > (diff + this.queryScrollOffset))
                    {
                        this.queryScrollOffset += 10;
                    }
                    else
                    {
                        this.queryScrollOffset = -10;
                    }

                    reset = true;
                }
            }

            // A zero-width box skips scrolling for its text.
            if (this.footerBounds.width() > 0 && this.detailText != null && this.subtitlePaint != null)
            {
                width = this.subtitlePaint.measureText(this.detailText);

                if (width > this.footerBounds.width())
                {
                    width += 10;

                    if (width > (this.footerBounds.width() + this.subtitleScrollOffset))
                    {
                        this.subtitleScrollOffset += 10;
                    }
                    else
                    {
                        this.subtitleScrollOffset = -10;
                    }

                    reset = true;
                }
            }
            
            // subtitle is measured with footerPaint and scrolled by subtitleShift within
            // leftBounds.
            if (this.leftBounds.width() > 0 && this.subtitle != null && this.footerPaint != null)
            {
                width = this.footerPaint.measureText(this.subtitle);
                
                if (width > this.leftBounds.width())
                {
                    width += 10;
                    
                    if (width > (this.leftBounds.width() + this.subtitleShift))
                    {
                        this.subtitleShift += 10;
                    }
                    else
                    {
                        this.subtitleShift = -10;
                    }
                    
                    reset = true;
                }
            }

            // Events where every text fits leave the view untouched.
            if (reset)
            {
                this.view.reset();
            }
        }

        return propagate;
    }
    
    @Override
    public void onValueChanged(int value)
    {
        this.priority = value;
    }

    @Override
    public View getView()
    {
        return this.view;
    }
    
    /**
     * Feeds both hoverIndex, which picks the scaleTime factor, and the PointProvider's mode.
     */
    @Override
    public void setProgress(int progress)
    {
        this.hoverIndex = progress;
        
        this.textHelper.setMode(progress);
    }
    
    /**
     * Chooses the portrait layout when the live rotation equals either of the first two
     * DisplaySettings dimension entries, otherwise landscape, then narrows contentBounds and sets
     * paddingEnd. Each layout method reassigns contentBounds.right, so repeated calls do not
     * shrink it cumulatively.
     */
    public void layoutBounds()
    {
        if (getOrientationValue() == DisplaySettings.getInstance().getDimensions()[0]
                || getOrientationValue() == DisplaySettings.getInstance().getDimensions()[1])
        {
            layoutPortrait();
        }
        else
        {
            layoutLandscape();
        }

        RenderTarget openArrow;
        int reserve = 0;

        // With a route value of 1 and image 42 available, contentBounds loses that image's width
        // plus 2 pixels on the right; otherwise reserve stays 0.
        if (this.owner8 != null && this.owner8.getRoute() == 1)
        {
            openArrow = factory.getImage(42);

            if (openArrow != null)
            {
                reserve = openArrow.getWidth() + 2;
            }
        }

        this.contentBounds.right -= reserve;

        // Cleared first so that leaving compact mode drops an earlier padding.
        this.paddingEnd = 0;

        if (DisplaySettings.getInstance().isCompact())
        {
            this.paddingEnd = factory.getImage(658).getWidth() + 5;
        }
    }
    
    /**
     * Returns {width, height} of the default display, with the height reduced by an integer system
     * property; a missing or unparsable property gives an offset of 0.
     */
    public int[] getScreenSize()
    {
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        
        int offset = 0;
        
        try
        {
           offset = Integer.parseInt(System.getProperty("com.fenvovel.app.android.screen.offset", "0"));
        }
        catch (Throwable e)
        {
        }

        return new int[] {wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight() - offset};
    }
    
    /**
     * Reads the live display rotation on every call; the constructor caches one copy in
     * orientation.
     */
    public int getOrientationValue()
    {
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        
         return wm.getDefaultDisplay().getOrientation();
    }
    
    /**
     * Lays out a top strip as tall as the resolved subtitleFont image, three 135x88 boxes stacked
     * down the right edge below it, a 56-pixel bottom strip split at mid-width into leftBounds and
     * rightBounds, a 62-pixel full-width footer above that, and a 150x150 text box with image and
     * button boxes. For a 480x800 screen: rightBounds (240,744)-(480,800), leftBounds
     * (0,744)-(240,800), footerBounds (0,682)-(480,744), topBounds starting at x 345.
     */
    private void layoutPortrait()
    {
        int[] screenSize = getScreenSize();
        RenderTarget titleMarker = ResolverRegistry.getInstance().resolve(subtitleFont);

        this.contentBounds.left = 0;
        this.contentBounds.top = 0;
        this.contentBounds.right = screenSize[0];
        this.contentBounds.bottom = titleMarker.getHeight();
        
        int padding = 0;

        if (DisplaySettings.getInstance().isCompact())
        {
            // RenderTarget 658 is loaded only to measure its width, then leftIcon goes back to null. A
            // leftIcon set by the caller is measured directly.
            if (this.leftIcon == null)
            {
                this.leftIcon = factory.getImage(658);
                padding = 10 + this.leftIcon.getWidth();
                
                this.leftIcon = null;
            }
            else
            {
                padding = 10 + leftIcon.getWidth();
            }
            
            // In compact mode contentBounds is inset by the same padding on both sides; a 40-pixel
            // icon gives 50 on each side.
            this.contentBounds.left = padding;
            this.contentBounds.right = screenSize[0] - padding;
        }

        
        this.topBounds.right = screenSize[0];
        this.topBounds.left = this.topBounds.right - 135;
        this.topBounds.top = this.contentBounds.bottom;
        this.topBounds.bottom = this.topBounds.top + 88;

        this.middleBounds.right = screenSize[0];
        this.middleBounds.left = this.middleBounds.right - 135;
        this.middleBounds.top = this.topBounds.bottom;
        this.middleBounds.bottom = this.middleBounds.top + 88;

        this.bottomBounds.right = screenSize[0];
        this.bottomBounds.left = this.bottomBounds.right - 135;
        this.bottomBounds.top = this.middleBounds.bottom;
        this.bottomBounds.bottom = this.bottomBounds.top + 88;

        this.rightBounds.right = screenSize[0];
        this.rightBounds.left = this.rightBounds.right / 2;
        this.rightBounds.top = screenSize[1] - 56;
        this.rightBounds.bottom = screenSize[1];

        this.leftBounds.right = this.rightBounds.left;
        this.leftBounds.left = 0;
        this.leftBounds.top = this.rightBounds.top;
        this.leftBounds.bottom = this.rightBounds.bottom;

        this.footerBounds.right = this.rightBounds.right;
        this.footerBounds.left = 0;
        this.footerBounds.top = this.rightBounds.top - 62;
        this.footerBounds.bottom = this.rightBounds.top;
        
        // Only middle.top is read below, and it equals contentBounds.bottom.
        Rect middle = new Rect();
        middle.left = 0;
        middle.top = this.contentBounds.bottom;
        middle.right = this.buttonBounds.left;
        middle.bottom = this.footerBounds.top - 25 - 8;

        this.textBounds.left = 30;
        this.textBounds.top = middle.top + 20;
        this.textBounds.right = this.textBounds.left + 150;
        this.textBounds.bottom = this.textBounds.top + 150;

        // buttonBounds starts 100 pixels right of textBounds: with textBounds from x 30 to 180, it
        // spans 280 to 390.
        this.buttonBounds.left = this.textBounds.right + 100;
        this.buttonBounds.right = this.buttonBounds.left + 110;
        this.buttonBounds.top = this.contentBounds.bottom + 15;
        this.buttonBounds.bottom = this.buttonBounds.top + 125;
        
        // extraBounds and hintBounds get only left and top here; their right and bottom keep
        // whatever values they held.
        this.extraBounds.left = this.textBounds.right + 50;
        this.extraBounds.top = this.buttonBounds.bottom + 30;
        
        this.hintBounds.top = middle.top + 50;
        this.hintBounds.left = screenSize[0] - 137 - 40 - 30;

        this.imageBounds.left = this.textBounds.left + 5;
        this.imageBounds.top = this.textBounds.top + 5;
        
        // With a null imageRes, imageBounds keeps its previous right and bottom.
        if(imageRes != null)
        {
            this.imageBounds.right = this.imageBounds.left + imageRes.getWidth();
            this.imageBounds.bottom = this.imageBounds.top + imageRes.getHeight();
        }
    }
    
    /**
     * Like layoutPortrait but with a 155x163 button box at the top right and three 155x85 boxes
     * stacked below it, a 58-pixel bottom strip, a 52-pixel footer, and the text box at x 15, 100
     * pixels below the top strip. There is no compact inset here; layoutBounds still applies
     * paddingEnd and the arrow reserve afterwards.
     */
    private void layoutLandscape()
    {
        int[] screenSize = getScreenSize();
        RenderTarget titleMarker = ResolverRegistry.getInstance().resolve(subtitleFont);
        
        this.contentBounds.left = 0;
        this.contentBounds.top = 0;
        this.contentBounds.right = screenSize[0];
        this.contentBounds.bottom = titleMarker.getHeight();
        
        this.buttonBounds.right = screenSize[0];
        this.buttonBounds.left = this.buttonBounds.right - 155;
        this.buttonBounds.top = this.contentBounds.bottom;
        this.buttonBounds.bottom = this.buttonBounds.top + 163;
        
        this.topBounds.right = screenSize[0];
        this.topBounds.left = this.topBounds.right - 155;
        this.topBounds.top = this.buttonBounds.bottom;
        this.topBounds.bottom = this.topBounds.top + 85;
        
        this.middleBounds.right = screenSize[0];
        this.middleBounds.left = this.middleBounds.right - 155;
        this.middleBounds.top = this.topBounds.bottom;
        this.middleBounds.bottom = this.middleBounds.top + 85;
        
        this.bottomBounds.right = screenSize[0];
        this.bottomBounds.left = this.bottomBounds.right - 155;
        this.bottomBounds.top = this.middleBounds.bottom;
        this.bottomBounds.bottom = this.bottomBounds.top + 85;
        
        this.rightBounds.right = screenSize[0];
        this.rightBounds.left = this.rightBounds.right / 2;
        this.rightBounds.top = screenSize[1] - 58;
        this.rightBounds.bottom = screenSize[1];

        this.leftBounds.right = this.rightBounds.left;
        this.leftBounds.left = 0;
        this.leftBounds.top = this.rightBounds.top;
        this.leftBounds.bottom = this.rightBounds.bottom;
        
        this.footerBounds.right = this.rightBounds.right;
        this.footerBounds.left = 0;
        this.footerBounds.top = this.rightBounds.top - 52;
        this.footerBounds.bottom = this.rightBounds.top;
        
        Rect middle = new Rect();
        middle.left = 0;
        middle.top = this.contentBounds.bottom;
        middle.right = this.buttonBounds.left;
        middle.bottom = this.footerBounds.top;
        
        this.textBounds.left = 15;
        this.textBounds.top = middle.top + 100;
        this.textBounds.right = this.textBounds.left + 150;
        this.textBounds.bottom = this.textBounds.top + 150;
        
        this.extraBounds.left = 40;
        this.extraBounds.top = this.textBounds.bottom + 50;
        
        this.hintBounds.top = middle.top + 85;
        // Placed relative to contentBounds.right, which equals the screen width at this point: an
        // 800-pixel width gives x 585.
        this.hintBounds.left = this.contentBounds.right - 160 - 15 - 40;

        this.imageBounds.left = this.textBounds.left + 5;
        this.imageBounds.top = this.textBounds.top + 5;

        if(imageRes != null)
        {
            this.imageBounds.right = this.imageBounds.left + imageRes.getWidth();
            this.imageBounds.bottom = this.imageBounds.top + imageRes.getHeight();
        }
    }

    // Static accessors for the painter view, which reads and writes this panel's fields.
    static AppContext2 getBadgeHAlign(ContentView o) { return o.factory; }
    static AppContext2 getBadgeSource(ContentView o) { return o.factory; }
    static Progress getBadgeState(ContentView o) { return o.owner8; }
    static AppContext2 getBadgeVAlign(ContentView o) { return o.factory; }
    static AppContext2 getBannerStrings(ContentView o) { return o.factory; }
    static AppContext2 getBodyHAlign(ContentView o) { return o.factory; }
    static AppContext2 getBodyVAlign(ContentView o) { return o.factory; }
    static AppContext2 getBoxMetrics(ContentView o) { return o.factory; }
    static AppContext2 getBoxMetricsB(ContentView o) { return o.factory; }
    /**
     * The cached rotation, not the live one that layoutBounds checks.
     */
    static int getCachedOrientation(ContentView o) { return o.orientation; }
    static Updatable getCallback(ContentView o) { return o.callback; }
    static AppContext2 getContentHAlign(ContentView o) { return o.factory; }
    static AppContext2 getContentVAlign(ContentView o) { return o.factory; }
    static AppContext2 getDetailHAlign(ContentView o) { return o.factory; }
    static AppContext2 getDetailVAlign(ContentView o) { return o.factory; }
    static AppContext2 getFooterStrings(ContentView o) { return o.factory; }
    static AppContext2 getGpsFont(ContentView o) { return o.factory; }
    static AppContext2 getGpsHAlign(ContentView o) { return o.factory; }
    static AppContext2 getGpsVAlign(ContentView o) { return o.factory; }
    static AppContext2 getHeadingFont(ContentView o) { return o.factory; }
    static AppContext2 getHeadingHAlign(ContentView o) { return o.factory; }
    static AppContext2 getHeadingVAlign(ContentView o) { return o.factory; }
    static PointProvider getHintMarkup(ContentView o) { return o.textHelper; }
    static AppContext2 getHostA(ContentView o) { return o.factory; }
    static AppContext2 getIconHAlign(ContentView o) { return o.factory; }
    static AppContext2 getIconVAlign(ContentView o) { return o.factory; }
    static AppContext2 getInfoRowFont(ContentView o) { return o.factory; }
    static AppContext2 getInfoStrings(ContentView o) { return o.factory; }
    static TextMetrics getLabelFont(ContentView o) { return o.footerPaint; }
    static AppContext2 getLabelHAlign(ContentView o) { return o.factory; }
    static AppContext2 getLabelVAlign(ContentView o) { return o.factory; }
    static AppContext2 getLeftIconHAlign(ContentView o) { return o.factory; }
    static AppContext2 getLeftIconSet(ContentView o) { return o.factory; }
    static AppContext2 getLeftIconVAlign(ContentView o) { return o.factory; }
    static int getMargin(ContentView o) { return o.paddingEnd; }
    static AppContext2 getPalette(ContentView o) { return o.factory; }
    static AppContext2 getPrimaryIconHAlign(ContentView o) { return o.factory; }
    static AppContext2 getPrimaryIconVAlign(ContentView o) { return o.factory; }
    static TextMetrics getQueryFont(ContentView o) { return o.queryPaint; }
    static AppContext2 getQueryHAlign(ContentView o) { return o.factory; }
    static AppContext2 getQueryVAlign(ContentView o) { return o.factory; }
    static AppContext2 getRenderer(ContentView o) { return o.factory; }
    static AppContext2 getRightIconHAlign(ContentView o) { return o.factory; }
    static AppContext2 getRightIconSet(ContentView o) { return o.factory; }
    static AppContext2 getRightIconVAlign(ContentView o) { return o.factory; }
    static AppContext2 getSecondaryIconHAlign(ContentView o) { return o.factory; }
    static AppContext2 getSecondaryIconVAlign(ContentView o) { return o.factory; }
    static RenderTarget getSecondaryImage(ContentView o) { return o.imageRes; }
    static AppContext2 getSecondaryImageHAlign(ContentView o) { return o.factory; }
    static AppContext2 getSecondaryImageVAlign(ContentView o) { return o.factory; }
    static AppContext2 getStrings(ContentView o) { return o.factory; }
    static AppContext2 getSymbolHAlign(ContentView o) { return o.factory; }
    static AppContext2 getSymbolSource(ContentView o) { return o.factory; }
    static AppContext2 getSymbolVAlign(ContentView o) { return o.factory; }
    /**
     * Returns subtitlePaint, the paint handleEvent measures detailText with; getLabelFont returns
     * footerPaint, used for subtitle.
     */
    static TextMetrics getTitleFont(ContentView o) { return o.subtitlePaint; }
    static AppContext2 getTitleHAlign(ContentView o) { return o.factory; }
    static AppContext2 getTitleStyle(ContentView o) { return o.factory; }
    static AppContext2 getTitleVAlign(ContentView o) { return o.factory; }
    static AppContext2 getTopBannerHAlign(ContentView o) { return o.factory; }
    static AppContext2 getTopBannerVAlign(ContentView o) { return o.factory; }
    static TextMetrics getTopBarFont(ContentView o) { return o.detailPaint; }
    static AppContext2 getTopBarHAlign(ContentView o) { return o.factory; }
    static AppContext2 getTopBarVAlign(ContentView o) { return o.factory; }
    /**
     * Reports isLarge, the flag set by setFlags.
     */
    static boolean isBusy(ContentView o) { return o.isLarge; }
    /**
     * Overwrites the rotation cached at construction; layout is not recomputed.
     */
    static void setOrientation(ContentView o, int v) { o.orientation = v; }
}
