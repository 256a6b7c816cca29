/*
 * Holds the data for one route panel and works out where its parts go on screen. submit and
 * setFlags store the texts, icons, distance and mode. handleEvent moves the horizontal scroll
 * offsets of texts that are wider than their areas. The content view is reset after every submit,
 * after setFlags when asked, and after any scroll step. updateLayout chooses the landscape or
 * portrait layout from the display orientation and fills the public Rect fields, then trims the
 * header and sets a side padding. Static accessors let other classes read the private fields.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;

public class RoutePanel extends ComponentGroup implements DisplayListener
{

    public String primaryText;
    public String addressText;
    public String tag;
    public String detailText;
    public int distance;
    public int style;
    public RenderTarget primaryIcon;
    public RenderTarget secondaryIcon;
    public String valueText;
    public String subtitleText;
    public String secondaryLabel;
    public Updatable callback;
    public boolean highlighted;
    /**
     * Index into SizeRanges.wideRanges for getPercentage. It is -1 from the constructor until
     * setProgress sets it, and any value other than 0 or 1 becomes 1 at the next getPercentage
     * call.
     */
    public int themeIndex;
    public Rect headerRect;
    public Rect mapRect;
    public Rect contentRect;
    public Rect bottomLeftRect;
    public Rect bottomRect;
    public Rect bottomBarRect;
    public Rect arrowRect;
    public Rect iconRect;
    public Rect buttonZeroRect;
    public Rect buttonOneRect;
    public Rect buttonTwoRect;
    public Rect extraRect;
    /**
     * Horizontal scroll offsets in pixels for the title and the address. handleEvent steps them by
     * 10 and wraps them to -10, and submit puts them back to 0 when the text changes.
     */
    public int titleScroll;
    public int addressScroll;
    private Progress featureSet;
    private RoutePanelMeter progressBar;
    private int orientation;
    public MapOverlayView contentView;
    private TextMetrics titlePaint;
    private TextMetrics labelPaint;
    private TextMetrics addressPaint;
    private TextMetrics detailPaint;
    /**
     * Scroll offset for secondaryLabel in bottomLeftRect, stepped the same way. It goes back to 0
     * only when the highlighted flag flips, not when the text changes.
     */
    private int detailScroll;
    private RenderTarget image;
    private boolean nightMode;
    public int level;
    public String name;
    public String titleText;
    /**
     * Inset kept on each side of the header when checking whether the title fits. updateLayout
     * sets it, and it is 0 unless the display is compact.
     */
    private int padding;

    public ValueHolder2 normalBackground;
    public ValueHolder2 focusBackground;

    private Updatable controller;

    /**
     * These static accessors, and setOrientation, give other classes access to private fields.
     * setOrientation returns the value it stored.
     */
    public static Updatable getController(RoutePanel routepanel)
    {
        return routepanel.controller;
    }

    public static boolean getNightMode(RoutePanel routepanel)
    {
        return routepanel.nightMode;
    }

    public static int getOrientation(RoutePanel routepanel)
    {
        return routepanel.orientation;
    }

    public static RenderTarget getImage(RoutePanel routepanel)
    {
        return routepanel.image;
    }

    public static RoutePanelMeter getProgressBar(RoutePanel routepanel)
    {
        return routepanel.progressBar;
    }

    public static TextMetrics getAddressPaint(RoutePanel routepanel)
    {
        return routepanel.addressPaint;
    }

    public static TextMetrics getDetailPaint(RoutePanel routepanel)
    {
        return routepanel.detailPaint;
    }

    public static int getRightInset(RoutePanel routepanel)
    {
        return routepanel.padding;
    }

    public static TextMetrics getTitlePaint(RoutePanel routepanel)
    {
        return routepanel.titlePaint;
    }

    public static TextMetrics getLabelPaint(RoutePanel routepanel)
    {
        return routepanel.labelPaint;
    }

    public static Progress getFeatureSet(RoutePanel routepanel)
    {
        return routepanel.featureSet;
    }

    public static int getDetailScroll(RoutePanel routepanel)
    {
        return routepanel.detailScroll;
    }

    public static int setOrientation(RoutePanel routepanel, int i)
    {
        return routepanel.orientation = i;
    }

    /**
     * Scales l by the selected table entry divided by 8192, which is what the shift by 13 does,
     * using long arithmetic. For example, an entry of 4096 turns 1000 into 500. A themeIndex
     * outside 0..1 is written back as 1 before the lookup.
     */
    private long getPercentage(long l)
    {
        if(themeIndex < 0 || themeIndex > 1)
            themeIndex = 1;
        return (long)SizeRanges.wideRanges[themeIndex] * l >> 13;
    }

    /**
     * Turns the scaled distance into a fill percentage for the meter. A value of 5 or less gives
     * 100, a value above 500 gives 0, and values in between fall off linearly, so 250 gives 100 -
     * 50 = 50. Integer division rounds down, so 251 also gives 50. i is passed on unchanged as the
     * style.
     */
    private void drawProgressBar(long l, int i)
    {
        int j = (int)getPercentage(l);
        int k = 0;
        if(j <= 500 && j > 5)
            k = 100 - (j * 100) / 500;
        else
        if(j <= 5)
            k = 100;
        progressBar.setFill(k, i);
    }

    /**
     * updateLayout runs last because the layouts size the header from focusBackground and iconRect
     * from image, and both are set above it.
     */
    public RoutePanel(int i, Progress progress, Context context, AppContext2 appcontext, Updatable updatable)
    {
        super(i, context, appcontext);
        iconOne = null;
        iconTwo = null;
        titleRect = new Rect();
        subtitleRect = new Rect();
        headerRect = new Rect();
        mapRect = new Rect();
        contentRect = new Rect();
        bottomBarRect = new Rect();
        bottomLeftRect = new Rect();
        bottomRect = new Rect();
        buttonOneRect = new Rect();
        buttonTwoRect = new Rect();
        buttonZeroRect = new Rect();
        iconRect = new Rect();
        arrowRect = new Rect();
        extraRect = new Rect();
        normalBackground = EventCodes.CODE_11007;
        focusBackground = EventCodes.CODE_11008;
        titlePaint = factory.getFont(13);
        labelPaint = factory.getFont(8);
        addressPaint = factory.getFont(8);
        detailPaint = factory.getFont(8);
        nightMode = false;
        // With -1, the first getPercentage call clamps themeIndex to 1 unless setProgress has run
        // before it.
        themeIndex = -1;
        featureSet = progress;
        contentView = new MapOverlayView(this, context);
        orientation = getOrientationValue();
        progressBar = new RoutePanelMeter(this, "", context, appcontext);
        // nightMode was set to false just above, so the else branch picks the image here; setFlags
        // switches it later.
        if(nightMode)
            image = appcontext.getImage(20097);
        else
            image = appcontext.getImage(20098);
        controller = updatable;
        updateLayout();
    }

    @Override
    public void setTitle(String s)
    {
        name = s;
    }

    @Override
    public void setMessage(String s, String s1)
    {
        titleText = s;
        subtitleText = s1;
    }

    @Override
    public void submit(String s, String s1, String s2, int i, String s3, String s4, int j, int k, 
            RenderTarget renderTarget, RenderTarget renderTarget1, int l, boolean flag, boolean flag1, 
            boolean flag2, LayerInfo layerinfo)
    {
        // A changed or null title restarts its scroll at 0, so new text is shown from its start.
        // The address is handled the same way below.
        if(s == null || !s.equals(primaryText))
            titleScroll = 0;
        primaryText = s;
        if(s2 == null || !s2.equals(addressText))
            addressScroll = 0;
        addressText = s2;
        // Uses the new distance i and style l before they are stored in their fields.
        drawProgressBar(i, l);
        distance = i;
        valueText = factory.getUnitSettings().getDistanceFormatter().format(i);
        tag = s3;
        detailText = s4;
        level = k;
        primaryIcon = renderTarget;
        secondaryIcon = renderTarget1;
        style = l;
        // secondaryLabel is the tag, or the empty string when the tag is null; it is the text that
        // scrolls in bottomLeftRect.
        secondaryLabel = s3 != null ? s3 : "";
        // detailScroll restarts only when the highlighted flag flips.
        if(highlighted != flag)
        {
            detailScroll = 0;
            highlighted = flag;
        }
        // The reset runs on every submit, after all the fields are stored.
        contentView.reset();
    }

    // Draws the number before the first space as digit images, then the image of the unit after it.
    public void drawDistance(RenderSink rendersink, String s, int i, int j, boolean flag)
    {
        // When the text has no space, nothing is drawn. The flag chooses between two image sets
        // and two gap widths.
        int k = s.indexOf(" ");
        if(k != -1)
        {
            String s1 = s.substring(0, k);
            // Digits are drawn left to right, and each one moves i on by the width of its image. A
            // missing image draws nothing and leaves i unchanged.
            for(int l = 0; l < s1.length(); l++)
            {
                int k1;
                try
                {
                    String s2 = String.valueOf(s1.charAt(l));
                    // A '.' maps to -1 and so to the default image, as does any other non-digit,
                    // which fails to parse.
                    k1 = ".".equals(s2) ? -1 : Integer.parseInt(s2);
                }
                catch(Exception exception)
                {
                    k1 = Integer.MIN_VALUE;
                }
                Object obj;
                switch(k1)
                {
                case 0: // '\0'
                    obj = factory.getImage(flag ? 20062 : 20082);
                    break;

                case 1: // '\001'
                    obj = factory.getImage(flag ? 20063 : 20083);
                    break;

                case 2: // '\002'
                    obj = factory.getImage(flag ? 20064 : 20084);
                    break;

                case 3: // '\003'
                    obj = factory.getImage(flag ? 20065 : 20085);
                    break;

                case 4: // '\004'
                    obj = factory.getImage(flag ? 20066 : 20086);
                    break;

                case 5: // '\005'
                    obj = factory.getImage(flag ? 20067 : 20087);
                    break;

                case 6: // '\006'
                    obj = factory.getImage(flag ? 20068 : 20088);
                    break;

                case 7: // '\007'
                    obj = factory.getImage(flag ? 20069 : 20089);
                    break;

                case 8: // '\b'
                    obj = factory.getImage(flag ? 20070 : 20090);
                    break;

                case 9: // '\t'
                    obj = factory.getImage(flag ? 20071 : 20091);
                    break;

                default:
                    obj = factory.getImage(flag ? 20072 : 20092);
                    break;
                }
                if(obj != null)
                {
                    rendersink.drawImage(((RenderTarget) (obj)), i, j, factory.getLeftAnchor() | factory.getTopAnchor());
                    i += ((RenderTarget) (obj)).getWidth();
                }
            }

            // Gap between the number and the unit: 15 pixels when the flag is set, 10 when it is
            // not.
            i += flag ? 15 : 10;
            DataStore datastore = factory.getStrings();
            String s3 = s.substring(k + 1);
            RenderTarget renderTarget = null;
            // The text after the space is compared with strings 800 to 803; any other unit draws
            // no unit image.
            if(datastore.getString(800).equals(s3))
                renderTarget = factory.getImage(flag ? 20074 : 20094);
            else
            if(datastore.getString(801).equals(s3))
                renderTarget = factory.getImage(flag ? 20076 : 20096);
            else
            if(datastore.getString(802).equals(s3))
                renderTarget = factory.getImage(flag ? 20075 : 20095);
            else
            if(datastore.getString(803).equals(s3))
                renderTarget = factory.getImage(flag ? 20073 : 20093);
            // The unit image is placed so its bottom lines up with the bottom of a digit image,
            // using the height of the image for 9. With j = 100, a digit height of 40 and a unit
            // height of 20, it is drawn at y = 120.
            if(renderTarget != null)
                rendersink.drawImage(renderTarget, i, (j + factory.getImage(flag ? 20071 : 20091).getHeight()) - renderTarget.getHeight(), factory.getLeftAnchor() | factory.getTopAnchor());
        }
    }

    /**
     * Switches the panel image for night mode. iconRect keeps the old image's size until
     * updateLayout runs again. The second flag only asks for a content view reset.
     */
    @Override
    public void setFlags(boolean flag, boolean flag1)
    {
        nightMode = flag;
        if(nightMode)
            image = factory.getImage(20097);
        else
            image = factory.getImage(20098);
        if(flag1)
            contentView.reset();
    }

    // On event 52, advances the scrolling of texts that are wider than their areas.
    @Override
    public boolean handleEvent(TextCursor textcursor)
    {
        // Returns true only for code 52, the one event handled here; any other code leaves all
        // state unchanged.
        boolean flag = true;
        int i = textcursor.getCode();
        if (i != 52) {
        	flag = false;
        } else {
            int j = 0;
            if(primaryText != null && titlePaint != null)
            {
                int i1 = titlePaint.stringWidth(primaryText);
                // The title has to fit between the two paddings. Example: a text 300 pixels wide
                // in a 200-pixel area steps titleScroll through 0, 10, ... up to 110. At that
                // point 310 > 310 fails, so the offset wraps to -10.
                int k1 = headerRect.width() - padding * 2;
                if(i1 > k1)
                {
                    j = 1;
                    if(i1 + 10 > k1 + titleScroll)
                        titleScroll += 10;
                    else
                        titleScroll = -10;
                }
            }
            // The address and detail texts scroll only once layout has given their areas a width.
            if(bottomBarRect.width() > 0 && addressText != null && addressPaint != null)
            {
                int j1 = addressPaint.stringWidth(addressText);
                if(j1 > bottomBarRect.width())
                {
                    j = 1;
                    if(j1 + 10 > bottomBarRect.width() + addressScroll)
                        addressScroll += 10;
                    else
                        addressScroll = -10;
                }
            }
            if(bottomLeftRect.width() > 0 && secondaryLabel != null && detailPaint != null)
            {
                int k2 = detailPaint.stringWidth(secondaryLabel);
                if(k2 > bottomLeftRect.width())
                {
                    j = 1;
                    if(k2 + 10 > bottomLeftRect.width() + detailScroll)
                        detailScroll += 10;
                    else
                        detailScroll = -10;
                }
            }
            // j records that some offset moved, and the view is reset only in that case.
            if(j != 0)
                contentView.reset();
        }
        return flag;
    }

    @Override
    public void onValueChanged(int i)
    {
        level = i;
    }

    @Override
    public View getView()
    {
        return contentView;
    }

    /**
     * The same value picks the getPercentage table entry and is passed to the meter as its mode.
     */
    @Override
    public void setProgress(int i)
    {
        themeIndex = i;
        progressBar.setMode(i);
    }

    /**
     * Landscape layout. The header spans the full width and is as tall as the focus background
     * image. Three 225-pixel-wide button areas are stacked on the right, and two 63-pixel bottom
     * halves sit under a 62-pixel full-width bar. Example with an 800 by 480 screen and a 60-pixel
     * header: the buttons span x 575 to 800 at y 75 to 175, 195 to 305 and 300 to 410. The bottom
     * row starts at y 417 and the bar at 355.
     */
    private void layoutLandscape()
    {
        int ai[] = getScreenSize();
        RenderTarget renderTarget = ResolverRegistry.getInstance().resolve(focusBackground);
        headerRect.left = 0;
        headerRect.top = 0;
        headerRect.right = ai[0];
        headerRect.bottom = renderTarget.getHeight();
        buttonZeroRect.right = ai[0];
        buttonZeroRect.left = (buttonZeroRect.right - 200) - 25;
        buttonZeroRect.top = headerRect.bottom + 15;
        buttonZeroRect.bottom = buttonZeroRect.top + 100;
        buttonOneRect.right = ai[0];
        buttonOneRect.left = (buttonOneRect.right - 200) - 25;
        buttonOneRect.top = buttonZeroRect.bottom + 20;
        buttonOneRect.bottom = buttonOneRect.top + 110;
        buttonTwoRect.right = ai[0];
        buttonTwoRect.left = (buttonTwoRect.right - 200) - 25;
        // Starts 5 pixels above the bottom of buttonOneRect, so these two areas overlap.
        buttonTwoRect.top = buttonOneRect.bottom - 5;
        buttonTwoRect.bottom = buttonTwoRect.top + 110;
        bottomRect.right = ai[0];
        bottomRect.left = bottomRect.right / 2;
        bottomRect.top = ai[1] - 63;
        bottomRect.bottom = ai[1];
        bottomLeftRect.right = bottomRect.left;
        bottomLeftRect.left = 0;
        bottomLeftRect.top = bottomRect.top;
        bottomLeftRect.bottom = bottomRect.bottom;
        bottomBarRect.right = bottomRect.right;
        bottomBarRect.left = 0;
        bottomBarRect.top = bottomRect.top - 62;
        bottomBarRect.bottom = bottomRect.top;
        // Only rect.top, the header bottom, is read below; mapRect and arrowRect take their tops
        // from it.
        Rect rect = new Rect();
        rect.left = 0;
        rect.top = headerRect.bottom;
        rect.right = contentRect.left;
        rect.bottom = bottomBarRect.top;
        mapRect.left = 30;
        mapRect.top = rect.top + 20;
        mapRect.right = mapRect.left + 251;
        mapRect.bottom = mapRect.top + 251;
        // contentRect starts 150 pixels to the right of the map. With the map at x 30 to 281, the
        // content area runs from 431 to 541.
        contentRect.left = mapRect.right + 100 + 50;
        contentRect.right = contentRect.left + 110;
        contentRect.top = headerRect.bottom + 35;
        contentRect.bottom = contentRect.top + 150;
        // extraRect and arrowRect get only a left and a top here; their right and bottom keep
        // earlier values.
        extraRect.left = mapRect.right + 60;
        extraRect.top = contentRect.bottom + 20;
        arrowRect.top = rect.top + 45;
        arrowRect.left = (ai[0] - 200) - 25;
        arrowRect.left -= 80;
        // The icon sits 15 pixels inside the map's top-left corner and takes its size from image.
        // When there is no image, its right and bottom stay as they were.
        iconRect.left = mapRect.left + 15;
        iconRect.top = mapRect.top + 15;
        if(image != null)
        {
            iconRect.right = iconRect.left + image.getWidth();
            iconRect.bottom = iconRect.top + image.getHeight();
        }
    }

    /**
     * Portrait layout. A 200-pixel-wide content area and three button areas are stacked against
     * the right edge below the header, with no 25-pixel gap. A 100-pixel bottom row is split in
     * halves, and a 100-pixel bar sits above it.
     */
    private void layoutPortrait()
    {
        int ai[] = getScreenSize();
        RenderTarget renderTarget = ResolverRegistry.getInstance().resolve(focusBackground);
        headerRect.left = 0;
        headerRect.top = 0;
        headerRect.right = ai[0];
        headerRect.bottom = renderTarget.getHeight();
        contentRect.right = ai[0];
        contentRect.left = contentRect.right - 200;
        contentRect.top = headerRect.bottom + 50;
        contentRect.bottom = contentRect.top + 150;
        buttonZeroRect.right = ai[0];
        buttonZeroRect.left = buttonZeroRect.right - 200;
        buttonZeroRect.top = contentRect.bottom + 60;
        buttonZeroRect.bottom = buttonZeroRect.top + 125;
        buttonOneRect.right = ai[0];
        buttonOneRect.left = buttonOneRect.right - 200;
        buttonOneRect.top = buttonZeroRect.bottom + 10;
        buttonOneRect.bottom = buttonOneRect.top + 125;
        buttonTwoRect.right = ai[0];
        buttonTwoRect.left = buttonTwoRect.right - 200;
        buttonTwoRect.top = buttonOneRect.bottom + 15;
        buttonTwoRect.bottom = buttonTwoRect.top + 120;
        bottomRect.right = ai[0];
        bottomRect.left = bottomRect.right / 2;
        bottomRect.top = ai[1] - 100;
        bottomRect.bottom = ai[1];
        bottomLeftRect.right = bottomRect.left;
        bottomLeftRect.left = 0;
        bottomLeftRect.top = bottomRect.top;
        bottomLeftRect.bottom = bottomRect.bottom;
        bottomBarRect.right = bottomRect.right;
        bottomBarRect.left = 0;
        bottomBarRect.top = bottomRect.top - 100;
        bottomBarRect.bottom = bottomRect.top;
        Rect rect = new Rect();
        rect.left = 0;
        rect.top = headerRect.bottom;
        rect.right = contentRect.left;
        rect.bottom = bottomBarRect.top;
        mapRect.left = 15;
        mapRect.top = rect.top + 100;
        mapRect.right = mapRect.left + 251;
        mapRect.bottom = mapRect.top + 251;
        extraRect.left = 40;
        extraRect.top = mapRect.bottom + 10;
        arrowRect.top = rect.top + 100;
        // headerRect.right still holds the full screen width here, because updateLayout trims it
        // only after the layout runs.
        arrowRect.left = (headerRect.right - 200) - 80;
        iconRect.left = mapRect.left + 15;
        iconRect.top = mapRect.top + 15;
        if(image != null)
        {
            iconRect.right = iconRect.left + image.getWidth();
            iconRect.bottom = iconRect.top + image.getHeight();
        }
    }

    /**
     * Both layouts first set headerRect.right back to the screen width. The trim below is
     * therefore applied once per call and does not build up over repeated calls.
     */
    public void updateLayout()
    {
        int ai[] = DisplaySettings.getInstance().getDimensions();

        // Landscape is chosen when the display orientation value equals either entry of the
        // DisplaySettings dimensions; any other value gets portrait.
        if(getOrientationValue() == ai[0] || getOrientationValue() == ai[1])
            layoutLandscape();
        else
            layoutPortrait();
        int i = 0;
        // When the route value is 1 and image 42 exists, the header loses that image's width plus
        // 2 pixels on the right.
        if(featureSet != null && featureSet.getRoute() == 1)
        {
            RenderTarget renderTarget = factory.getImage(42);
            if(renderTarget != null)
                i = renderTarget.getWidth() + 2;
        }
		int tmp = headerRect.right;
        headerRect.right = tmp - i;
        padding = 0;
        // padding is recomputed from 0 on each call, so it drops back to 0 when the display is no
        // longer compact.
        if(DisplaySettings.getInstance().isCompact())
            padding = factory.getImage(658).getWidth() + 5;
    }

    /**
     * Returns the default display's width and its height minus an offset read from a system
     * property. A missing property gives 0 through the default value, and an unparsable one gives
     * 0 through the catch.
     */
    public int[] getScreenSize()
    {
        WindowManager windowmanager = (WindowManager)context.getSystemService("window");
        int l;
        try {
        	l = Integer.parseInt(System.getProperty("com.fenvovel.app.android.screen.offset", "0"));
        } catch (Throwable exc) {
        	l = 0;
        }
        return (new int[] {
            windowmanager.getDefaultDisplay().getWidth(), windowmanager.getDefaultDisplay().getHeight() - l
        });
    }

    /**
     * Returns the default display's orientation value. The constructor stores it, and updateLayout
     * compares it with the DisplaySettings dimensions.
     */
    public int getOrientationValue()
    {
        WindowManager windowmanager = (WindowManager)context.getSystemService("window");
        return windowmanager.getDefaultDisplay().getOrientation();
    }

    public RenderTarget iconOne;
    public RenderTarget iconTwo;
    public Rect titleRect;
    public Rect subtitleRect;
}
