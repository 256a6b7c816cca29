/*
 * Lays out and feeds a turn-by-turn guidance screen. It computes each screen rectangle for
 * portrait or landscape and stores the latest maneuver data, while drawing is left to its
 * ControlPanelView, which reads and writes the fields through the static accessors at the end.
 * submit stores street, exit, distance and icon data and then resets the view so it redraws.
 * handleEvent advances the scroll offsets of texts wider than their areas. The constructor runs
 * layoutForOrientation last, after the night image and the painter view exist.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;

public class GuidancePanel extends ComponentGroup implements DisplayListener
{

    public Rect mapRect = new Rect();

    public Rect textRect = new Rect();

    /**
     * Top band as wide as the screen and as tall as the resolved rightStyle image;
     * layoutForOrientation may narrow its right edge, and its width bounds the street-name scroll.
     */
    public Rect screenRect = new Rect();

    /**
     * A 251-pixel square for the maneuver arrow, placed below screenRect by each layout method;
     * iconRectN is inset 15 pixels from its top-left corner.
     */
    public Rect arrowRect = new Rect();

    public Rect rightRect = new Rect();

    /**
     * Full-width strip directly above bottomBar; its width limits the scroll of exitName in
     * handleEvent.
     */
    public Rect bottomRect = new Rect();

    /**
     * Left half of the bottom strip, beside bottomBar; its width limits the scroll of
     * distanceText.
     */
    public Rect leftRect = new Rect();

    public Rect bottomBar = new Rect();

    /**
     * sideRectM, sideRectK and sideRectL form a right-hand column stacked in that order from the
     * top, 205 pixels wide in landscape and 170 in portrait.
     */
    public Rect sideRectK = new Rect();

    public Rect sideRectL = new Rect();

    public Rect sideRectM = new Rect();

    /**
     * May be null; when it is set and its getRoute() is 1, layoutForOrientation reserves room at
     * the right of screenRect.
     */
    private Progress guidanceState = null;

    /**
     * Sized to nightIcon by the layout methods; without that image it keeps its earlier right and
     * bottom.
     */
    public Rect iconRectN = new Rect();

    public Rect signRect = new Rect();

    public Rect subRect = new Rect();

    /**
     * Changing it in submit resets exitOffset so the distance text scrolls from the start again.
     */
    public boolean hasArrow;

    public String turnSign;

    public String exitName;

    public String subtitle;

    public int distanceMeters;

    public String streetName;

    /**
     * Horizontal scroll offset of streetName in pixels; submit resets it to 0 when the name
     * changes, and handleEvent advances it.
     */
    public int streetOffset;

    /**
     * Scroll offset of exitName, stepped like streetOffset but measured against bottomRect.
     */
    public int roadOffset;

    public String displayText;

    /**
     * Written by both submit and onValueChanged, so the later call wins.
     */
    public int direction;

    /**
     * The sign passed to submit with null replaced by "", scrolled within leftRect using
     * exitOffset.
     */
    public String distanceText;

    public int distanceUnit;

    public String mainText;

    public String topText;

    public String bottomText;


    public RenderTarget primaryIcon;

    public RenderTarget secondaryIcon;

    public RenderTarget leftIcon = null;

    public RenderTarget rightIcon = null;

    public ValueHolder2 leftStyle = EventCodes.CODE_11007;

    /**
     * Resolved through ResolverRegistry by both layout methods; the resulting image's height sets
     * the height of screenRect.
     */
    public ValueHolder2 rightStyle = EventCodes.CODE_11008;

    /**
     * Field initializers run after the superclass constructor, which must already have set
     * factory.
     */
    private TextMetrics streetFont = factory.getMetrics(13);

    private TextMetrics roadFont = factory.getMetrics(8);

    private TextMetrics exitFont = factory.getMetrics(8);

    private TextMetrics distanceFont = factory.getMetrics(8);

    /**
     * Starts false and is changed only by setFlags.
     */
    private boolean nightMode = false;

    /**
     * Index into SizeRanges.wideRanges; -1 until setProgress, and scaleSpeed replaces any value
     * outside 0..1 with 1.
     */
    public int speedIndex = -1;

    private Updatable callback;

    private RenderTarget nightIcon;

    public ControlPanelView panelView;
    // Signal bars of the GPS box, rebuilt by the painter view on every draw.
    public BoxRowLayout iconSet;

    /**
     * Progress label filled by updateProgress and switched by setProgress; the painter view
     * reaches it through getSignDrawer.
     */
    private OffsetView distanceLabel;

    /**
     * Scroll offset of distanceText, reset when hasArrow changes in submit.
     */
    private int exitOffset;

    /**
     * Display rotation captured at construction; the painter view reads and replaces it through
     * getStoredOrientation and storeOrientation.
     */
    private int orientation;

    /**
     * Inset on each side of the street-name area, nonzero only in compact display mode.
     */
    private int bottomPadding;

    /**
     * panelView, distanceLabel and nightIcon must exist before layoutForOrientation runs, because
     * the layout sizes iconRectN from nightIcon.
     */
    public GuidancePanel(int id, Progress guidanceState, Context context, AppContext2 factory, Updatable callback)
    {
        super(id, context, factory);

        this.guidanceState = guidanceState;

        panelView = new ControlPanelView(this, context);

        orientation = getOrientationValue();
        distanceLabel = new OffsetView(this, "", context, factory);

        // nightMode is still false here, so the day-mode image is the one picked at construction.
        if (nightMode) {
            nightIcon = factory.getImage(20097);
        } else {
            nightIcon = factory.getImage(20098);
        }

        this.callback = callback;

        layoutForOrientation();
    }

    // Maps the scaled distance to a 0..100 progress value
    private void updateProgress(long distance, int unit)
    {
        int progress = 0;
        int scaled = (int) scaleSpeed(distance);

        // Example: scaled 250 gives 100 - 25000/500 = 50, and scaled 500 gives 0; above 500
        // progress stays 0, while 5 or less, including negatives, gives 100. Integer division
        // makes scaled 7 give 99.
        if ((scaled <= 500) && (scaled > 5)) {
            progress = 100 - scaled * 100 / 500;
        } else if (scaled <= 5) {
            progress = 100;
        }

        distanceLabel.setFill(progress, unit);
    }

    // Fixed-point scaling with 13 fractional bits
    private long scaleSpeed(long value)
    {
        // The replacement is stored, so the initial -1 becomes 1 for every later call.
        if ((speedIndex < 0) || (speedIndex > 1)) {
            speedIndex = 1;
        }

        // The product is shifted right by 13 bits, i.e. divided by 8192 rounding toward negative
        // infinity; a table value of 4096 would halve the input.
        return SizeRanges.wideRanges[speedIndex] * value >> 13;
    }

    /**
     * Example with an 800x480 screen and a 60-pixel header: screenRect 0..800 by 0..60; side
     * column x 595..800 with sideRectM y 75..175, sideRectK 175..285, sideRectL 275..385;
     * bottomBar x 400..800 y 417..480; bottomRect y 355..417; arrowRect 30..281 by 80..331;
     * rightRect 441..591 by 95..245.
     */
    private void layoutLandscape()
    {
        int[] screen = getScreenSize();
        RenderTarget header = ResolverRegistry.getInstance().resolve(rightStyle);

        screenRect.left = 0;
        screenRect.top = 0;
        screenRect.right = screen[0];
        screenRect.bottom = header.getHeight();

        sideRectM.right = screen[0];
        sideRectM.left = (sideRectM.right - 205);
        sideRectM.top = (screenRect.bottom + 15);
        sideRectM.bottom = (sideRectM.top + 100);

        sideRectK.right = screen[0];
        sideRectK.left = (sideRectK.right - 205);
        sideRectK.top = sideRectM.bottom;
        sideRectK.bottom = (sideRectK.top + 110);

        sideRectL.right = screen[0];
        sideRectL.left = (sideRectL.right - 205);
        sideRectL.top = (sideRectK.bottom - 10);
        sideRectL.bottom = (sideRectL.top + 110);

        bottomBar.right = screen[0];
        bottomBar.left = (bottomBar.right / 2);

        bottomBar.top = (screen[1] - 63);
        bottomBar.bottom = screen[1];

        leftRect.right = bottomBar.left;
        leftRect.left = 0;
        leftRect.top = bottomBar.top;
        leftRect.bottom = bottomBar.bottom;

        bottomRect.right = bottomBar.right;
        bottomRect.left = 0;
        bottomRect.top = (bottomBar.top - 62);
        bottomRect.bottom = bottomBar.top;

        Rect area = new Rect();

        area.left = 0;
        area.top = screenRect.bottom;
        area.right = rightRect.left;

        area.bottom = bottomRect.top;
        int arrowWidth = 251;

        int arrowHeight = 251;
        arrowRect.left = 30;
        arrowRect.top = (area.top + 20);
        arrowRect.right = (arrowRect.left + arrowWidth);
        arrowRect.bottom = (arrowRect.top + arrowHeight);

        rightRect.left = (arrowRect.right + 100 + 60);
        rightRect.right = (rightRect.left + 150);

        rightRect.top = (screenRect.bottom + 35);
        rightRect.bottom = (rightRect.top + 150);

        // subRect and signRect get only a top-left corner; their right and bottom edges keep
        // earlier values.
        subRect.left = (arrowRect.right + 50);
        subRect.top = (rightRect.bottom + 20);

        signRect.top = (area.top + 45);
        signRect.left = (screen[0] - 225 - 80);

        iconRectN.left = (arrowRect.left + 15);
        iconRectN.top = (arrowRect.top + 15);

        if (nightIcon != null) {
            iconRectN.right = (iconRectN.left + nightIcon.getWidth());
            iconRectN.bottom = (iconRectN.top + nightIcon.getHeight());
        }
    }

    /**
     * Example with a 480x800 screen and a 60-pixel header: rightRect x 310..480 y 110..260;
     * sideRectM y 310..445, sideRectK 455..580, sideRectL 580..710; bottomBar x 240..480 y
     * 700..800; bottomRect y 600..700; arrowRect 15..266 by 160..411; subRect starts at (40, 421).
     */
    private void layoutPortrait()
    {
        int[] screen = getScreenSize();
        RenderTarget header = ResolverRegistry.getInstance().resolve(rightStyle);

        screenRect.left = 0;
        screenRect.top = 0;
        screenRect.right = screen[0];
        screenRect.bottom = header.getHeight();

        rightRect.right = screen[0];
        rightRect.left = (rightRect.right - 170);
        rightRect.top = (screenRect.bottom + 50);
        rightRect.bottom = (rightRect.top + 150);

        sideRectM.right = screen[0];
        sideRectM.left = (sideRectM.right - 170);
        sideRectM.top = (rightRect.bottom + 50);
        sideRectM.bottom = (sideRectM.top + 135);

        sideRectK.right = screen[0];
        sideRectK.left = (sideRectK.right - 170);
        sideRectK.top = (sideRectM.bottom + 10);
        sideRectK.bottom = (sideRectK.top + 125);

        sideRectL.right = screen[0];
        sideRectL.left = (sideRectL.right - 170);
        sideRectL.top = sideRectK.bottom;
        sideRectL.bottom = (sideRectL.top + 130);

        bottomBar.right = screen[0];
        bottomBar.left = (bottomBar.right / 2);

        bottomBar.top = (screen[1] - 100);
        bottomBar.bottom = screen[1];

        leftRect.right = bottomBar.left;
        leftRect.left = 0;
        leftRect.top = bottomBar.top;
        leftRect.bottom = bottomBar.bottom;

        bottomRect.right = bottomBar.right;
        bottomRect.left = 0;
        bottomRect.top = (bottomBar.top - 100);
        bottomRect.bottom = bottomBar.top;

        Rect area = new Rect();

        area.left = 0;
        area.top = screenRect.bottom;
        area.right = rightRect.left;

        area.bottom = bottomRect.top;
        int arrowWidth = 251;

        int arrowHeight = 251;
        arrowRect.left = 15;
        arrowRect.top = (area.top + 100);
        arrowRect.right = (arrowRect.left + arrowWidth);
        arrowRect.bottom = (arrowRect.top + arrowHeight);

        subRect.left = 40;
        subRect.top = (arrowRect.bottom + 10);

        signRect.top = (area.top + 100);
        signRect.left = (screenRect.right - 200 - 50);

        iconRectN.left = (arrowRect.left + 15);
        iconRectN.top = (arrowRect.top + 15);

        if (nightIcon != null) {
            iconRectN.right = (iconRectN.left + nightIcon.getWidth());
            iconRectN.bottom = (iconRectN.top + nightIcon.getHeight());
        }
    }

    @Override
    public void setTitle(String title)
    {
        mainText = title;
    }

    @Override
    public void setMessage(String top, String bottom)
    {
        topText = top;
        bottomText = bottom;
    }

    /**
     * Swaps the image for the new mode, and refresh only forces a redraw; iconRectN is not
     * re-measured here, so its size follows the image present at the last layout.
     */
    @Override
    public void setFlags(boolean night, boolean refresh)
    {
        nightMode = night;

        if (nightMode) {
            nightIcon = factory.getImage(20097);
        } else {
            nightIcon = factory.getImage(20098);
        }

        if (refresh) {
            panelView.reset();
        }
    }

    // Draws the number before the first space as digit images, followed by the unit image
    public void drawDirectionText(RenderSink sink, String text, int x, int y, boolean large)
    {
        // Text without a space draws nothing, neither digits nor unit.
        int spaceIndex = text.indexOf(" ");

        if (spaceIndex == -1) {
            return;
        }

        RenderTarget image = null;

        String part = text.substring(0, spaceIndex);

        // Example: "12.5 km" draws the images for 1, 2, the separator and 5, each at the right
        // edge of the one before.
        for (int i = 0; i < part.length(); i++) {
            image = null;

            // A character that fails to parse is drawn with the separator image.
            int digit = 0;
            try
            {
                String ch = String.valueOf(part.charAt(i));

                if (".".equals(ch)) {
                    // '.' is mapped to -1 directly; other non-digits such as '-' reach -1 through
                    // the parse exception.
                    digit = -1;
                } else {
                    digit = Integer.parseInt(ch);
                }
            }
            catch (Exception e) {
                digit = -1;
            }

            switch (digit) {
                case 0:
                    image = factory.getImage(large ? 20062 : 20082);
                    break;
                case 1:
                    image = factory.getImage(large ? 20063 : 20083);
                    break;
                case 2:
                    image = factory.getImage(large ? 20064 : 20084);
                    break;
                case 3:
                    image = factory.getImage(large ? 20065 : 20085);
                    break;
                case 4:
                    image = factory.getImage(large ? 20066 : 20086);
                    break;
                case 5:
                    image = factory.getImage(large ? 20067 : 20087);
                    break;
                case 6:
                    image = factory.getImage(large ? 20068 : 20088);
                    break;
                case 7:
                    image = factory.getImage(large ? 20069 : 20089);
                    break;
                case 8:
                    image = factory.getImage(large ? 20070 : 20090);
                    break;
                case 9:
                    image = factory.getImage(large ? 20071 : 20091);
                    break;
                case -1:
                default:
                    image = factory.getImage(large ? 20072 : 20092);
            }

            // A missing image leaves x unchanged, so the next glyph takes its place.
            if (image == null) {
                continue;
            }

            sink.draw(image, x, y, factory.getTopAnchor() | factory.getLeftAnchor());

            x += image.getWidth();
        }

        int gap = large ? 15 : 10;
        x += gap;

        image = null;

        DataStore strings = factory.getStrings();

        part = text.substring(spaceIndex + 1);

        // The unit must equal one of strings 800 to 803 exactly; any other unit leaves the digits
        // drawn with no unit image.
        if (strings.getString(800).equals(part)) {
            image = factory.getImage(large ? 20074 : 20094);
        } else if (strings.getString(801).equals(part)) {
            image = factory.getImage(large ? 20076 : 20096);
        } else if (strings.getString(802).equals(part)) {
            image = factory.getImage(large ? 20075 : 20095);
        } else if (strings.getString(803).equals(part)) {
            image = factory.getImage(large ? 20073 : 20093);
        } else {
            image = null;
        }

        if (image == null) {
            return;
        }

        // The unit is bottom-aligned with the digits, using the 9 image's height: a 40-pixel digit
        // and a 20-pixel unit put the unit at y + 20.
        RenderTarget digitImage = factory.getImage(large ? 20071 : 20091);
        sink.draw(image, x, digitImage.getHeight() - image.getHeight() + y, factory.getTopAnchor() | factory.getLeftAnchor());
    }

    /**
     * Scroll offsets restart only for texts whose value changed, so repeated submits of the same
     * street keep it scrolling; a null street or exit always resets its offset.
     */
    @Override
    public void submit(String street, String unused, String exit, int distance, String sign, String sub, int index, int direction, RenderTarget primary, RenderTarget secondary, int unit, boolean arrow, boolean flag1, boolean flag2, LayerInfo layer)
    {
        if ((street == null) || (street.equals(streetName) == false)) {
            streetOffset = 0;
        }

        streetName = street;

        if ((exit == null) || (exit.equals(exitName) == false)) {
            roadOffset = 0;
        }

        exitName = exit;

        // Progress comes from the scaled distance, while displayText uses the unit settings'
        // formatter on the raw distance.
        updateProgress(distance, unit);

        distanceMeters = distance;

        displayText = factory.getUnitSettings().getDistanceFormatter().format(distance);

        turnSign = sign;
        subtitle = sub;
        this.direction = direction;

        primaryIcon = primary;

        secondaryIcon = secondary;

        distanceUnit = unit;

        if (sign == null) {
            sign = "";
        }

        distanceText = sign;

        if (hasArrow != arrow) {
            exitOffset = 0;
            hasArrow = arrow;
        }

        // Forces the painter view to redraw with the new data.
        panelView.reset();
    }

    @Override
    public boolean handleEvent(TextCursor event)
    {
        // Only events whose getWidth() is 52 are handled, and they return true even when nothing
        // needed scrolling; each of the three texts scrolls on its own in 10-pixel steps.
        boolean handled = false;
        if (event.getWidth() == 52) {
            // Scroll texts that are wider than their area
            int scrolled = 0;

            if ((streetName != null) && (streetFont != null)) {
                int textWidth = streetFont.stringWidth(streetName);
                int available = screenRect.width() - bottomPadding * 2;

                // Example: a 300-pixel name in a 200-pixel area counts as 310, and the offset
                // climbs 0, 10, ... 110 while 310 > 200 + offset, then jumps back to -10 and
                // starts over.
                if (textWidth > available) {
                    textWidth += 10;

                    if (textWidth > available + streetOffset) {
                        streetOffset += 10;
                    } else {
                        streetOffset = -10;
                    }

                    scrolled++;
                }
            }

            // A zero-width area skips this text's scroll entirely.
            if ((bottomRect.width() > 0) && (exitName != null) && (exitFont != null)) {
                int exitWidth = exitFont.stringWidth(exitName);

                if (exitWidth > bottomRect.width()) {
                    if (exitWidth + 10 > bottomRect.width() + roadOffset) {
                        roadOffset += 10;
                    } else {
                        roadOffset = -10;
                    }

                    scrolled++;
                }
            }

            if ((leftRect.width() > 0) && (distanceText != null) && (distanceFont != null)) {
                int distanceWidth = distanceFont.stringWidth(distanceText);

                if (distanceWidth > leftRect.width()) {
                    if (distanceWidth + 10 > leftRect.width() + exitOffset) {
                        exitOffset += 10;
                    } else {
                        exitOffset = -10;
                    }

                    scrolled++;
                }
            }

            // The view is reset only when at least one offset moved.
            if (scrolled != 0) {
                panelView.reset();
            }

            handled = true;
        }

        return handled;
    }

    @Override
    public void onValueChanged(int value)
    {
        direction = value;
    }

    @Override
    public View getView()
    {
        return panelView;
    }

    @Override
    public void setProgress(int index)
    {
        // The same index also switches the mode of distanceLabel.
        speedIndex = index;
        distanceLabel.setMode(index);
    }

    /**
     * Returns {width, height}, with the height reduced by an integer system property; a missing or
     * unparsable property gives an offset of 0.
     */
    public int[] getScreenSize()
    {
        WindowManager windowManager = (WindowManager) context.getSystemService("window");

        int offset = 0;
        try
        {
            offset = Integer.parseInt(System.getProperty("com.fenvovel.app.android.screen.offset", "0"));
        } catch (Throwable e) {
            offset = 0;
        }

        int[] size = new int[2];
        size[0] = windowManager.getDefaultDisplay().getWidth();

        size[1] = (windowManager.getDefaultDisplay().getHeight() - offset);
        return size;
    }

    public int getOrientationValue()
    {
        WindowManager windowManager = (WindowManager) context.getSystemService("window");

        // Display.getOrientation() reports the default display's rotation.
        int value = windowManager.getDefaultDisplay().getOrientation();

        return value;
    }

    public void layoutForOrientation()
    {
        // Portrait is used when the rotation equals neither DisplaySettings dimension value,
        // landscape otherwise.
        if ((getOrientationValue() != DisplaySettings.getInstance().getDimensions()[0]) && (getOrientationValue() != DisplaySettings.getInstance().getDimensions()[1])) {
            layoutPortrait();
        } else {
            layoutLandscape();
        }

        int reserved = 0;

        if ((guidanceState != null) && (guidanceState.getRoute() == 1)) {
            RenderTarget icon = factory.getImage(42);
            if (icon != null) {
                reserved = icon.getWidth() + 2;
            }
        }
        // Rerunning the layout does not compound this, because each layout method first resets
        // screenRect.right to the full width.
        screenRect.right -= reserved;

        bottomPadding = 0;
        if (DisplaySettings.getInstance().isCompact()) {
            // bottomPadding is the width of image 658 plus 5 in compact mode and 0 otherwise.
            bottomPadding = factory.getImage(658).getWidth() + 5;
        }
    }

    // Static accessors for the painter view, which reads and writes this panel's fields.
    static AppContext2 getArrowBoxStyle(GuidancePanel o) { return o.factory; }
    static AppContext2 getArrowIconSet(GuidancePanel o) { return o.factory; }
    static AppContext2 getArrowStyle(GuidancePanel o) { return o.factory; }
    static AppContext2 getBannerBoxStyle(GuidancePanel o) { return o.factory; }
    static AppContext2 getBannerTextStyle(GuidancePanel o) { return o.factory; }
    static AppContext2 getBottomLabelStyle(GuidancePanel o) { return o.factory; }
    static int getBoxPadding(GuidancePanel o) { return o.bottomPadding; }
    static AppContext2 getDetailBoxAltStyle(GuidancePanel o) { return o.factory; }
    static AppContext2 getDetailBoxStyle(GuidancePanel o) { return o.factory; }
    static AppContext2 getDetailLabelStyle(GuidancePanel o) { return o.factory; }
    static AppContext2 getDetailNameStyle(GuidancePanel o) { return o.factory; }
    static AppContext2 getDetailStyle(GuidancePanel o) { return o.factory; }
    static AppContext2 getDetailValueStyle(GuidancePanel o) { return o.factory; }
    static AppContext2 getExitBoxStyle(GuidancePanel o) { return o.factory; }
    static TextMetrics getExitFont(GuidancePanel o) { return o.exitFont; }
    static AppContext2 getExitStyle(GuidancePanel o) { return o.factory; }
    static AppContext2 getFooterBoxStyle(GuidancePanel o) { return o.factory; }
    static TextMetrics getFooterFont(GuidancePanel o) { return o.distanceFont; }
    static AppContext2 getFooterIconBoxStyle(GuidancePanel o) { return o.factory; }
    static AppContext2 getFooterIconStyle(GuidancePanel o) { return o.factory; }
    static AppContext2 getFooterStrings(GuidancePanel o) { return o.factory; }
    static AppContext2 getFooterStyle(GuidancePanel o) { return o.factory; }
    static AppContext2 getGpsBoxStyle(GuidancePanel o) { return o.factory; }
    static AppContext2 getGpsStyle(GuidancePanel o) { return o.factory; }
    static AppContext2 getGpsTextStyle(GuidancePanel o) { return o.factory; }
    static AppContext2 getIconBoxStyle(GuidancePanel o) { return o.factory; }
    static AppContext2 getIconStyle(GuidancePanel o) { return o.factory; }
    static AppContext2 getLabelBottomStyle(GuidancePanel o) { return o.factory; }
    static AppContext2 getLabelBoxStyle(GuidancePanel o) { return o.factory; }
    static TextMetrics getLabelFont(GuidancePanel o) { return o.roadFont; }
    static AppContext2 getLabelMessageBoxStyle(GuidancePanel o) { return o.factory; }
    static AppContext2 getLabelMessageStyle(GuidancePanel o) { return o.factory; }
    static AppContext2 getLabelStyle(GuidancePanel o) { return o.factory; }
    static AppContext2 getLabelTextStyle(GuidancePanel o) { return o.factory; }
    static AppContext2 getLabelTopStyle(GuidancePanel o) { return o.factory; }
    static AppContext2 getLaneBoxStyle(GuidancePanel o) { return o.factory; }
    static AppContext2 getLaneStyle(GuidancePanel o) { return o.factory; }
    static AppContext2 getLeftIconBoxStyle(GuidancePanel o) { return o.factory; }
    static AppContext2 getLeftIconSet(GuidancePanel o) { return o.factory; }
    static AppContext2 getLeftIconStyle(GuidancePanel o) { return o.factory; }
    static AppContext2 getMapBoxStyle(GuidancePanel o) { return o.factory; }
    static AppContext2 getMapStyle(GuidancePanel o) { return o.factory; }
    static AppContext2 getMessageBoxStyle(GuidancePanel o) { return o.factory; }
    static AppContext2 getMessageStyle(GuidancePanel o) { return o.factory; }
    static RenderTarget getOptionalIcon(GuidancePanel o) { return o.nightIcon; }
    static AppContext2 getRightIconBoxStyle(GuidancePanel o) { return o.factory; }
    static AppContext2 getRightIconSet(GuidancePanel o) { return o.factory; }
    static AppContext2 getRightIconStyle(GuidancePanel o) { return o.factory; }
    static OffsetView getSignDrawer(GuidancePanel o) { return o.distanceLabel; }
    static AppContext2 getSignalBoxStyle(GuidancePanel o) { return o.factory; }
    static AppContext2 getSignalIconSet(GuidancePanel o) { return o.factory; }
    static AppContext2 getSignalStyle(GuidancePanel o) { return o.factory; }
    static AppContext2 getSink(GuidancePanel o) { return o.factory; }
    static AppContext2 getSpeedBoxStyle(GuidancePanel o) { return o.factory; }
    static AppContext2 getSpeedStyle(GuidancePanel o) { return o.factory; }
    static Progress getStatusBars(GuidancePanel o) { return o.guidanceState; }
    static int getStoredOrientation(GuidancePanel o) { return o.orientation; }
    static AppContext2 getStreetBoxStyle(GuidancePanel o) { return o.factory; }
    static TextMetrics getStreetFont(GuidancePanel o) { return o.streetFont; }
    static AppContext2 getStreetStyle(GuidancePanel o) { return o.factory; }
    static AppContext2 getTitleLabelStyle(GuidancePanel o) { return o.factory; }
    static AppContext2 getTitleStyle(GuidancePanel o) { return o.factory; }
    static AppContext2 getTopLabelStyle(GuidancePanel o) { return o.factory; }
    static Updatable getTouchListener(GuidancePanel o) { return o.callback; }
    static boolean isTouchLocked(GuidancePanel o) { return o.nightMode; }
    /**
     * Lets the painter view record a new rotation in orientation.
     */
    static void storeOrientation(GuidancePanel o, int v) { o.orientation = v; }
}
