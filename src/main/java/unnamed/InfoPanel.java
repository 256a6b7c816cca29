/*
 * Holds the display state of a panel drawn by InfoPanelView and computes where each of its parts
 * goes. Callers feed text, distance and icons through submit, setTitle and setMessage, and the
 * view reads the fields directly or through the static accessors at the end. submit, setFlags with
 * refresh, and handleEvent after a scroll each call contentView.reset() to get the new state
 * drawn. updateLayout runs in the constructor and is needed again after a size or orientation
 * change; it fills the public Rect fields for one of two fixed arrangements. handleEvent steps the
 * horizontal scroll of text lines that overflow their rectangles, and drawDigits draws a number as
 * a row of digit images followed by a suffix image.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;

public class InfoPanel extends ComponentGroup implements DisplayListener {

    public InfoPanel(int id, Progress progressIndicator, Context context, AppContext2 factory, Updatable state) {
        super(id, context, factory);
        this.progress = progressIndicator;
        this.contentView = new InfoPanelView(this, context);
        // The orientation at construction is stored here; it can later be read and replaced
        // through lastOrientationOf and setLastOrientation.
        this.orientation = getScreenOrientation();
        this.anchoredWidget = new AnchoredWidget(this, "", context, factory);
        // useAltLayout still holds its initializer value false at this point, so the badge always
        // starts as image 20098 until setFlags changes it.
        if (useAltLayout) {
            this.badgeImage = factory.getImage(20097);
        } else {
            this.badgeImage = factory.getImage(20098);
        }
        this.panelState = state;
        // Layout runs last, after badgeImage is set, because badgeRect is sized from that image.
        updateLayout();
    }

    public String primaryText;
    public String secondaryText;
    /**
     * Index into SizeRanges.wideRanges; it starts at -1, setProgress stores any value, and
     * scaleValue replaces anything outside 0..1 with 1.
     */
    public int touchState = -1;
    public String textFirst;
    public String textSecond;
    public int sourceType;
    public RenderTarget rightIcon;
    public RenderTarget leftIcon;
    public int unitType;
    public boolean nightMode;
    public InfoPanelView contentView;
    // Signal bars of the GPS box, rebuilt by the painter view on every draw.
    public BoxRowLayout styleSheet;
    public RenderTarget titleBitmap = null;
    public RenderTarget subtitleBitmap = null;
    public String titleText;
    /**
     * Horizontal scroll position of titleText in pixels: submit zeroes it when the title changes,
     * and handleEvent advances it in 10 px steps, wrapping to -10.
     */
    public int titleScrollOffset;
    public Rect titleRect = new Rect();
    public String subtitleValue;
    /**
     * Scroll position of subtitleValue within detailRect, kept by the same rules as the title
     * offset.
     */
    public int subtitleScrollOffset;
    public Rect subtitleRect = new Rect();
    /**
     * Top strip, as tall as the subtitle font. The compact landscape layout insets it on both
     * sides and updateLayout may trim its right edge.
     */
    public Rect boundsRect = new Rect();
    public Rect iconRect = new Rect();
    public Rect distanceRect = new Rect();
    public int distanceValue;
    public String detailValue;
    public String descriptionText;
    public Rect detailRect = new Rect();
    public Rect bottomRect = new Rect();
    public Rect buttonRect = new Rect();
    public Rect zoomInRect = new Rect();
    public Rect zoomOutRect = new Rect();
    public Rect compassRect = new Rect();
    public Rect badgeRect = new Rect();
    public Rect menuRect = new Rect();
    public Rect signRect = new Rect();
    public String extraText;
    /**
     * Font handles resolved through ResolverRegistry; in both layouts the subtitle font's height
     * sets the height of the top strip.
     */
    public ValueHolder2 titleFont = EventCodes.CODE_11007;
    public ValueHolder2 subtitleFont = EventCodes.CODE_11008;
    /**
     * These initializers run after the superclass constructor and before the constructor body, so
     * factory must already be usable by then.
     */
    private TextMetrics titleTextFont = factory.getFont(13);
    private TextMetrics extraFont = factory.getFont(8);
    private TextMetrics subtitleValueFont = factory.getFont(8);
    private TextMetrics descriptionFont = factory.getFont(8);
    /**
     * May be null, in which case updateLayout leaves the top strip untrimmed.
     */
    private Progress progress;
    private AnchoredWidget anchoredWidget;
    private RenderTarget badgeImage;
    private Updatable panelState;
    private boolean useAltLayout = false;
    /**
     * Space kept on each side of the title in compact mode; handleEvent subtracts it twice from
     * the strip width when deciding whether the title overflows.
     */
    private int iconPadding;
    private int orientation;
    /**
     * Scroll position of descriptionText within bottomRect; submit resets it only when night mode
     * changes.
     */
    private int descriptionScrollOffset;

    // Fixed-point scaling (13 fractional bits) by the selected range table entry.
    private long scaleValue(long l) {
        // An out-of-range index, including the initial -1, is replaced by 1 and stored back, so
        // this method only reads entries 0 and 1.
        if (this.touchState < 0 || this.touchState > 1) {
            this.touchState = 1;
        }
        // With a table entry of 4096 the result is l * 4096 / 8192, so 300 becomes 150; the shift
        // truncates toward negative infinity for negative l.
        return (SizeRanges.wideRanges[this.touchState] * l) >> 13;
    }

    private void updateAnchor(long l, int i) {
        int i2;
        int scaledDistance = (int) scaleValue(l);
        // Fill falls linearly from 100 at a scaled value of 5 or below to 0 above 500: 250 gives
        // 100 - 50 = 50, and 499 gives 100 - 99 = 1 because the division truncates.
        if (scaledDistance <= 500 && scaledDistance > 5) {
            i2 = 100 - ((scaledDistance * 100) / 500);
        } else if (scaledDistance <= 5) {
            i2 = 100;
        } else {
            i2 = 0;
        }
        this.anchoredWidget.setFill(i2, i);
    }

    @Override
    public void setTitle(String str) {
        this.primaryText = str;
    }

    @Override
    public void setMessage(String str, String str2) {
        this.textFirst = str;
        this.textSecond = str2;
    }

    @Override
    public void submit(String title, String extra, String subtitle, int distance, String detail,
                       String signText, int signOrientation, int sourceType, RenderTarget leftIcon,
                       RenderTarget rightIcon, int unitType, boolean nightMode, boolean showIcon,
                       boolean capitalize, LayerInfo details) {
        // A null or changed title restarts its scroll from 0; an unchanged title keeps scrolling
        // from where it was.
        if (title == null || !title.equals(this.titleText)) {
            this.titleScrollOffset = 0;
        }
        this.titleText = title;

        // The subtitle follows the same rule with its own offset.
        if (subtitle == null || !subtitle.equals(this.subtitleValue)) {
            this.subtitleScrollOffset = 0;
        }
        this.subtitleValue = subtitle;

        updateAnchor(distance, unitType);
        this.distanceValue = distance;
        // secondaryText is the distance as text from the unit settings' distance formatter, kept
        // alongside the raw value.
        this.secondaryText = factory.getUnitSettings().getDistanceFormatter().format(((long) distance));
        this.detailValue = detail;
        this.extraText = signText;
        this.sourceType = sourceType;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.unitType = unitType;
        // Unlike detailValue, descriptionText is never null after submit, because a missing detail
        // becomes an empty string.
        this.descriptionText = detail == null ? "" : detail;

        // The description offset is reset only when night mode flips, not when the description
        // text changes.
        if (this.nightMode != nightMode) {
            this.descriptionScrollOffset = 0;
            this.nightMode = nightMode;
        }
        this.contentView.reset();
    }

    /**
     * Draws the part of str before its first space as digit images from left to right, then picks
     * an image for the part after the space; a string with no space draws nothing. For "12.5 X" it
     * draws images for 1 and 2, the default image for the dot, and 5, each placed where the
     * previous one ended, then looks up X among labels 800 to 803.
     */
    public void drawDigits(RenderSink renderSink, String str, int x, int y, boolean alternate) {
        int index = str.indexOf(" ");
        if (index != -1) {
            String substring = str.substring(0, index);
            for (int pos = 0; pos < substring.length(); pos++) {
                String text = String.valueOf(substring.charAt(pos));
                int number = 0;
                try {
                    // "." maps to -1 and any other non-digit fails to parse; both take the default
                    // image.
                    if (".".equals(text)) {
                        number = -1;
                    } else {
                        number = Integer.parseInt(text);
                    }
                } catch (Exception ex) {
                    number = Integer.MIN_VALUE;
                }
                int imageId;
                switch (number) {
                    case 0:
                        imageId = alternate ? 20062 : 20082;
                        break;
                    case 1:
                        imageId = alternate ? 20063 : 20083;
                        break;
                    case 2:
                        imageId = alternate ? 20064 : 20084;
                        break;
                    case 3:
                        imageId = alternate ? 20065 : 20085;
                        break;
                    case 4:
                        imageId = alternate ? 20066 : 20086;
                        break;
                    case 5:
                        imageId = alternate ? 20067 : 20087;
                        break;
                    case 6:
                        imageId = alternate ? 20068 : 20088;
                        break;
                    case 7:
                        imageId = alternate ? 20069 : 20089;
                        break;
                    case 8:
                        imageId = alternate ? 20070 : 20090;
                        break;
                    case 9:
                        imageId = alternate ? 20071 : 20091;
                        break;
                    default:
                        imageId = alternate ? 20072 : 20092;
                        break;
                }
                // A missing image is skipped and does not advance x.
                RenderTarget rt = factory.getImage(imageId);
                if (rt != null) {
                    int flags = factory.getHorizontalFlags() | factory.getVerticalFlags();
                    renderSink.drawImage(rt, x, y, flags);
                    x += rt.getWidth();
                }
            }

            // The suffix image starts 15 px after the last digit in the alternate set and 10 px
            // after it otherwise.
            int unitX = x + (alternate ? 15 : 10);
            DataStore bundle = factory.getStrings();
            RenderTarget rt = null;
            String substring2 = str.substring(index + 1);
            // Only these four labels have an image; any other suffix draws nothing after the
            // digits.
            if (bundle.getLabel(800).equals(substring2)) {
                rt = factory.getImage(alternate ? 20074 : 20094);
            } else if (bundle.getLabel(801).equals(substring2)) {
                rt = factory.getImage(alternate ? 20076 : 20096);
            } else if (bundle.getLabel(802).equals(substring2)) {
                rt = factory.getImage(alternate ? 20075 : 20095);
            } else if (bundle.getLabel(803).equals(substring2)) {
                rt = factory.getImage(alternate ? 20073 : 20093);
            }
            if (rt != null) {
                // Align the unit image with the bottom of the digit images.
                RenderTarget rt2 = factory.getImage(alternate ? 20071 : 20091);
                // With a digit image 40 px tall and a suffix image 20 px tall, the suffix is drawn
                // at y + 20, so both bottoms meet.
                renderSink.drawImage(rt, unitX,
                        rt2.getHeight() - rt.getHeight() + y,
                        factory.getHorizontalFlags() | factory.getVerticalFlags());
            }
        }
    }

    @Override
    public void setFlags(boolean useAlt, boolean refresh) {
        this.useAltLayout = useAlt;
        if (this.useAltLayout) {
            this.badgeImage = factory.getImage(20097);
        } else {
            this.badgeImage = factory.getImage(20098);
        }
        if (refresh) {
            this.contentView.reset();
        }
    }

    @Override
    public boolean handleEvent(TextCursor event) {
        boolean consumed = false;
        // Every event whose width is 52 is consumed and all other events are ignored; each
        // consumed event moves every overflowing line (title, subtitle and description) by one 10
        // px step.
        if (event.getWidth() == 52) {
            consumed = true;
            boolean needRefresh = false;
            if (this.titleText != null && this.titleTextFont != null) {
                int textWidth = this.titleTextFont.stringWidth(this.titleText);
                // The title's room is the top strip's width minus iconPadding on both sides.
                int availableWidth = this.boundsRect.width() - this.iconPadding * 2;
                // For a 300 px title with 200 px of room, the 10 px slack makes the text count as
                // 310, so the offset goes 0, 10, ... 110; at 110, 310 is no longer greater than
                // 310, so the offset jumps to -10 and the cycle starts over.
                if (textWidth > availableWidth) {
                    textWidth += 10;
                    if (textWidth > availableWidth + this.titleScrollOffset) {
                        this.titleScrollOffset += 10;
                    } else {
                        this.titleScrollOffset = -10;
                    }
                    needRefresh = true;
                }
            }
            // The subtitle scrolls inside detailRect and is skipped while that rectangle has no
            // width.
            if (this.detailRect.width() > 0 && this.subtitleValue != null && this.subtitleValueFont != null) {
                int subtitleTextWidth = this.subtitleValueFont.stringWidth(this.subtitleValue);
                if (subtitleTextWidth > this.detailRect.width()) {
                    subtitleTextWidth += 10;
                    if (subtitleTextWidth > this.detailRect.width() + this.subtitleScrollOffset) {
                        this.subtitleScrollOffset += 10;
                    } else {
                        this.subtitleScrollOffset = -10;
                    }
                    needRefresh = true;
                }
            }
            // The description scrolls inside bottomRect by the same rule, with its own offset.
            if (this.bottomRect.width() > 0 && this.descriptionText != null && this.descriptionFont != null) {
                int descTextWidth = this.descriptionFont.stringWidth(this.descriptionText);
                if (descTextWidth > this.bottomRect.width()) {
                    descTextWidth += 10;
                    if (descTextWidth > this.bottomRect.width() + this.descriptionScrollOffset) {
                        this.descriptionScrollOffset += 10;
                    } else {
                        this.descriptionScrollOffset = -10;
                    }
                    needRefresh = true;
                }
            }

            // The view is invalidated only when at least one line actually moved.
            if (needRefresh) this.contentView.reset();
        }
        return consumed;
    }

    @Override
    public void onValueChanged(int i) {
        this.sourceType = i;
    }

    @Override
    public View getView() {
        return this.contentView;
    }

    @Override
    public void setProgress(int i) {
        this.touchState = i;
        // touchState is stored unchecked here; scaleValue clamps it the next time a distance is
        // scaled.
        this.anchoredWidget.setMode(i);
    }

    /**
     * Chooses one of the two fixed layouts, then trims and pads the top strip. It has to run again
     * after a size or orientation change, because every rectangle holds absolute pixel values.
     */
    public void updateLayout() {
        int offsetX;
        // If the display rotation matches neither value in the DisplaySettings dimensions,
        // layoutPortrait is used; otherwise layoutLandscape is used.
        if (this.getScreenOrientation() != DisplaySettings.getInstance().getDimensions()[0]
                && this.getScreenOrientation() != DisplaySettings.getInstance().getDimensions()[1]) {
            this.layoutPortrait();
        } else {
            this.layoutLandscape();
        }
        // When progress reports route 1, the strip gives up the width of image 42 plus 2 px on its
        // right, or nothing if that image is missing.
        if (this.progress != null && this.progress.getRoute() == 1) {
            RenderTarget indicator = factory.getImage(42);
            offsetX = indicator != null ? indicator.getWidth() + 2 : 0;
        } else {
            offsetX = 0;
        }
        Rect rect = this.boundsRect;
        // This runs after the layout methods, so the trim is not overwritten by them.
        rect.right -= offsetX;

        // iconPadding is reset to 0 on every call and set only in compact mode, to the width of
        // image 658 plus 5.
        this.iconPadding = 0;
        if (DisplaySettings.getInstance().isCompact()) {
            this.iconPadding = factory.getImage(658).getWidth() + 5;
        }
    }

    /**
     * Stacks three 135 × 65 boxes (compassRect, zoomInRect and zoomOutRect) down the right edge
     * below the top strip, and splits off a bottom band of two 46 px rows. At 800 × 480 with a 30
     * px strip: compass 665–800 × 30–95, zoomIn 95–160, zoomOut 160–225, buttonRect 400–800 ×
     * 434–480, bottomRect 0–400 on the same row, and detailRect 0–800 × 388–434.
     */
    private void layoutLandscape() {
        int width, height, iconHeight;
        int[] sizes = getScreenSize();
        width = sizes[0];
        height = sizes[1];

        iconHeight = ResolverRegistry.getInstance().resolve(this.subtitleFont).getHeight();
        this.boundsRect.left = 0;
        this.boundsRect.top = 0;
        this.boundsRect.right = width;
        this.boundsRect.bottom = iconHeight;

        if (DisplaySettings.getInstance().isCompact()) {
            // In compact mode the strip is inset on both sides by image 658's width plus 10, or by
            // titleBitmap's own width plus 10 when titleBitmap is already set. titleBitmap is only
            // borrowed for the measurement and set back to null.
            int sizeForTitle;
            if (titleBitmap == null) {
                titleBitmap = factory.getImage(658);
                sizeForTitle = titleBitmap.getWidth() + 10;
                titleBitmap = null;
            } else {
                sizeForTitle = titleBitmap.getWidth() + 10;
            }
            boundsRect.left = sizeForTitle;
            boundsRect.right = width - sizeForTitle;
        }

        compassRect.right = width;
        compassRect.left = compassRect.right - 135;
        compassRect.top = boundsRect.bottom;
        compassRect.bottom = compassRect.top + 65;
        zoomInRect.right = width;
        zoomInRect.left = zoomInRect.right - 135;
        zoomInRect.top = compassRect.bottom;
        zoomInRect.bottom = zoomInRect.top + 65;
        zoomOutRect.right = width;
        zoomOutRect.left = zoomOutRect.right - 135;
        zoomOutRect.top = zoomInRect.bottom;
        zoomOutRect.bottom = zoomOutRect.top + 65;
        buttonRect.right = width;
        buttonRect.left = buttonRect.right / 2;
        buttonRect.top = height - 46;
        buttonRect.bottom = height;
        bottomRect.right = buttonRect.left;
        bottomRect.left = 0;
        bottomRect.top = buttonRect.top;
        bottomRect.bottom = buttonRect.bottom;
        detailRect.right = buttonRect.right;
        detailRect.left = 0;
        detailRect.top = buttonRect.top - 46;
        detailRect.bottom = buttonRect.top;

        // Only this rectangle's top is used below, to place iconRect and menuRect.
        Rect rect = new Rect();
        rect.left = 0;
        rect.top = boundsRect.bottom;
        rect.right = distanceRect.left;
        rect.bottom = detailRect.top;

        // Continuing the example: iconRect 30–180 × 50–200, distanceRect 280–390 × 45–155,
        // signRect at (230, 175) and menuRect at (593, 55).
        iconRect.left = 30;
        iconRect.top = rect.top + 20;
        iconRect.right = iconRect.left + 150;
        iconRect.bottom = iconRect.top + 150;

        distanceRect.left = iconRect.right + 100;
        distanceRect.right = distanceRect.left + 110;
        distanceRect.top = boundsRect.bottom + 15;
        distanceRect.bottom = distanceRect.top + 110;

        // signRect and menuRect get only a left and a top; their right and bottom keep whatever
        // they held before, zero initially.
        signRect.left = iconRect.right + 50;
        signRect.top = distanceRect.bottom + 20;
        menuRect.top = rect.top + 25;
        menuRect.left = width - 137 - 40 - 30;
        badgeRect.left = iconRect.left + 5;
        badgeRect.top = iconRect.top + 5;
        // Without a badge image, badgeRect keeps its previous right and bottom.
        if (badgeImage != null) {
            badgeRect.right = badgeRect.left + badgeImage.getWidth();
            badgeRect.bottom = badgeRect.top + badgeImage.getHeight();
        }
    }

    /**
     * Puts a 120 px column on the right (distanceRect 160 tall, then compassRect, zoomInRect and
     * zoomOutRect 85 tall each) and a bottom band of two 72 px rows. Unlike layoutLandscape it
     * does not inset the strip in compact mode; only the iconPadding set by updateLayout applies.
     */
    private void layoutPortrait() {
        int[] sizes = getScreenSize();
        int iconHeight = ResolverRegistry.getInstance().resolve(this.subtitleFont).getHeight();
        this.boundsRect.left = 0;
        this.boundsRect.top = 0;
        this.boundsRect.right = sizes[0];
        this.boundsRect.bottom = iconHeight;
        // At 480 × 800 with a 30 px strip: distance 360–480 × 30–190, compass 190–275, zoomIn
        // 275–360, zoomOut 360–445, buttonRect 240–480 × 728–800, and detailRect 0–480 × 656–728.
        this.distanceRect.right = sizes[0];
        this.distanceRect.left = this.distanceRect.right - 120;
        this.distanceRect.top = this.boundsRect.bottom;
        this.distanceRect.bottom = this.distanceRect.top + 160;
        this.compassRect.right = sizes[0];
        this.compassRect.left = this.compassRect.right - 120;
        this.compassRect.top = this.distanceRect.bottom;
        this.compassRect.bottom = this.compassRect.top + 85;
        this.zoomInRect.right = sizes[0];
        this.zoomInRect.left = this.zoomInRect.right - 120;
        this.zoomInRect.top = this.compassRect.bottom;
        this.zoomInRect.bottom = this.zoomInRect.top + 85;
        this.zoomOutRect.right = sizes[0];
        this.zoomOutRect.left = this.zoomOutRect.right - 120;
        this.zoomOutRect.top = this.zoomInRect.bottom;
        this.zoomOutRect.bottom = this.zoomOutRect.top + 85;
        this.buttonRect.right = sizes[0];
        this.buttonRect.left = this.buttonRect.right / 2;
        this.buttonRect.top = sizes[1] - 72;
        this.buttonRect.bottom = sizes[1];
        this.bottomRect.right = this.buttonRect.left;
        this.bottomRect.left = 0;
        this.bottomRect.top = this.buttonRect.top;
        this.bottomRect.bottom = this.buttonRect.bottom;
        this.detailRect.right = this.buttonRect.right;
        this.detailRect.left = 0;
        this.detailRect.top = this.buttonRect.top - 72;
        this.detailRect.bottom = this.buttonRect.top;

        Rect drawingRect = new Rect();
        drawingRect.left = 0;
        drawingRect.top = this.boundsRect.bottom;
        drawingRect.right = this.distanceRect.left;
        drawingRect.bottom = this.detailRect.top;

        // Continuing the example: iconRect 15–165 × 130–280, signRect at (40, 330), and menuRect
        // at (313, 130), since its left is the strip's right edge minus 167.
        this.iconRect.left = 15;
        this.iconRect.top = drawingRect.top + 100;
        this.iconRect.right = this.iconRect.left + 150;
        this.iconRect.bottom = this.iconRect.top + 150;

        this.signRect.left = 40;
        this.signRect.top = this.iconRect.bottom + 50;

        this.menuRect.top = drawingRect.top + 100;
        this.menuRect.left = this.boundsRect.right - 127 - 10 - 30;

        this.badgeRect.left = this.iconRect.left + 5;
        this.badgeRect.top = this.iconRect.top + 5;

        if (badgeImage != null) {
            this.badgeRect.right = this.badgeRect.left + this.badgeImage.getWidth();
            this.badgeRect.bottom = this.badgeRect.top + this.badgeImage.getHeight();
        }
    }

    /**
     * Returns the width and height of the default display, with the height reduced by an integer
     * read from a system property. A missing property gives 0, and an unparsable one is caught and
     * also leaves 0.
     */
    public int[] getScreenSize() {
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        int offset = 0;
        try {
            offset = Integer.parseInt(System.getProperty("com.fenvovel.app.android.screen.offset", "0"));
        } catch (Throwable t) {
            // keep no offset
        }
        int[] result = {wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight() - offset};
        return result;
    }

    /**
     * Returns the display's rotation value, which updateLayout compares against the
     * DisplaySettings dimensions.
     */
    public int getScreenOrientation() {
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getOrientation();
    }

    // Static accessors for the painter view, which reads and writes this panel's fields.
    static AppContext2 backgroundAnchorX(InfoPanel o) { return o.factory; }
    static AppContext2 backgroundAnchorY(InfoPanel o) { return o.factory; }
    static AppContext2 badgeAnchorX(InfoPanel o) { return o.factory; }
    static AppContext2 badgeAnchorY(InfoPanel o) { return o.factory; }
    /**
     * Returns the badge chosen by the last setFlags call, or by the constructor if setFlags was
     * never called.
     */
    static RenderTarget badgeImage(InfoPanel o) { return o.badgeImage; }
    static AppContext2 bottomLabelContext(InfoPanel o) { return o.factory; }
    static AppContext2 detailAnchorX(InfoPanel o) { return o.factory; }
    static AppContext2 detailAnchorY(InfoPanel o) { return o.factory; }
    static TextMetrics detailFont(InfoPanel o) { return o.subtitleValueFont; }
    static AppContext2 gpsCaptionAnchorX(InfoPanel o) { return o.factory; }
    static AppContext2 gpsCaptionAnchorY(InfoPanel o) { return o.factory; }
    static AppContext2 gpsCaptionFonts(InfoPanel o) { return o.factory; }
    static AppContext2 headingCaptionAnchorX(InfoPanel o) { return o.factory; }
    static AppContext2 headingCaptionAnchorY(InfoPanel o) { return o.factory; }
    static AppContext2 headingCaptionFonts(InfoPanel o) { return o.factory; }
    static AppContext2 headingValueAnchorX(InfoPanel o) { return o.factory; }
    static AppContext2 headingValueAnchorY(InfoPanel o) { return o.factory; }
    static AppContext2 headingValueFonts(InfoPanel o) { return o.factory; }
    static AppContext2 iconAnchorX(InfoPanel o) { return o.factory; }
    static AppContext2 iconAnchorY(InfoPanel o) { return o.factory; }
    static AppContext2 iconBackAnchorX(InfoPanel o) { return o.factory; }
    static AppContext2 iconBackAnchorY(InfoPanel o) { return o.factory; }
    static AppContext2 iconBackImages(InfoPanel o) { return o.factory; }
    static AppContext2 infoCaptionAnchorX(InfoPanel o) { return o.factory; }
    static AppContext2 infoCaptionAnchorY(InfoPanel o) { return o.factory; }
    static AppContext2 infoCaptionContext(InfoPanel o) { return o.factory; }
    static AppContext2 infoCaptionFonts(InfoPanel o) { return o.factory; }
    static AppContext2 infoValueAnchorX(InfoPanel o) { return o.factory; }
    static AppContext2 infoValueAnchorY(InfoPanel o) { return o.factory; }
    static AppContext2 infoValueFonts(InfoPanel o) { return o.factory; }
    static boolean isBusy(InfoPanel o) { return o.nightMode; }
    static AppContext2 labelCaptionAnchorX(InfoPanel o) { return o.factory; }
    static AppContext2 labelCaptionAnchorY(InfoPanel o) { return o.factory; }
    static AppContext2 labelCaptionFonts(InfoPanel o) { return o.factory; }
    static AppContext2 labelOffsetFonts(InfoPanel o) { return o.factory; }
    static AppContext2 labelSpacingFonts(InfoPanel o) { return o.factory; }
    static AppContext2 labelValueAnchorX(InfoPanel o) { return o.factory; }
    static AppContext2 labelValueAnchorY(InfoPanel o) { return o.factory; }
    static TextMetrics labelValueFont(InfoPanel o) { return o.descriptionFont; }
    /**
     * Reads and replaces the orientation stored by the constructor.
     */
    static int lastOrientationOf(InfoPanel o) { return o.orientation; }
    static void setLastOrientation(InfoPanel o, int v) { o.orientation = v; }
    static AppContext2 leftMarkerAnchorX(InfoPanel o) { return o.factory; }
    static AppContext2 leftMarkerAnchorY(InfoPanel o) { return o.factory; }
    static AppContext2 leftMarkerImages(InfoPanel o) { return o.factory; }
    static AppContext2 logoAnchorX(InfoPanel o) { return o.factory; }
    static AppContext2 logoAnchorY(InfoPanel o) { return o.factory; }
    static AppContext2 logoImages(InfoPanel o) { return o.factory; }
    static AnchoredWidget overlayPainterOf(InfoPanel o) { return o.anchoredWidget; }
    static AppContext2 rightMarkerAnchorX(InfoPanel o) { return o.factory; }
    static AppContext2 rightMarkerAnchorY(InfoPanel o) { return o.factory; }
    static AppContext2 rightMarkerImages(InfoPanel o) { return o.factory; }
    static AppContext2 sinkFactoryOf(InfoPanel o) { return o.factory; }
    static TextMetrics statusFont(InfoPanel o) { return o.titleTextFont; }
    static int statusMargin(InfoPanel o) { return o.iconPadding; }
    static AppContext2 statusTextAnchorX(InfoPanel o) { return o.factory; }
    static AppContext2 statusTextAnchorY(InfoPanel o) { return o.factory; }
    static Progress syncStatusOf(InfoPanel o) { return o.progress; }
    static Updatable tapHandlerOf(InfoPanel o) { return o.panelState; }
    static AppContext2 titleBarContext(InfoPanel o) { return o.factory; }
    static TextMetrics titleBarFont(InfoPanel o) { return o.extraFont; }
    static AppContext2 titleBarIconAnchorX(InfoPanel o) { return o.factory; }
    static AppContext2 titleBarIconAnchorY(InfoPanel o) { return o.factory; }
    static AppContext2 titleBarTextAnchorX(InfoPanel o) { return o.factory; }
    static AppContext2 titleBarTextAnchorY(InfoPanel o) { return o.factory; }
    static AppContext2 topLabelContext(InfoPanel o) { return o.factory; }
}
