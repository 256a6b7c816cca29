package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;

/**
 * Lays out fixed pixel rectangles for the guidance screen, keeps scroll offsets for long text, and
 * redraws through imageView.
 */
public class WxgaGuidancePanel extends ComponentGroup implements DisplayListener {

    public MapImageView imageView;
    private int orientation;

    private Progress progress;

    public int lastOrientation = -1;

    private RenderTarget badge;
    public RenderTarget primaryImage = null;
    public RenderTarget secondaryImage = null;

    public Rect boundsRect = new Rect();
    public Rect innerRect = new Rect();
    public Rect screenRect = new Rect();
    public Rect leftRect = new Rect();
    public Rect centerRect = new Rect();
    public Rect footerRect = new Rect();

    public Rect leftHalfRect = new Rect();
    public Rect rightHalfRect = new Rect();
    public Rect firstRowRect = new Rect();
    public Rect secondRowRect = new Rect();
    public Rect thirdRowRect = new Rect();

    public Rect iconRect = new Rect();
    public Rect headerRect = new Rect();
    public Rect subtitleRect = new Rect();

    private int textScroll;
    private int sidePadding;
    private TextMetrics addressFont;
    private TextMetrics textFont;
    public BoxRowLayout boxLayout;

    private boolean highlighted = false;
    private PositionedOverlay overlay;

    private Updatable updater;

    public ValueHolder2 codeAlt = EventCodes.CODE_11007;
    public ValueHolder2 imageCode = EventCodes.CODE_11008;

    public String heading;
    public String firstLine;
    public String secondLine;

    public String distanceText;
    public String titleText;
    public int iconIndex;
    public int titleScroll;
    public int addressScroll;
    public String addressText;
    public int distance;
    public String detailText;
    public boolean enabled8;
    public String subtitle;
    public int mode;
    public RenderTarget leftIcon;
    public RenderTarget rightIcon;
    public String text;

    private TextMetrics titleFont;
    private TextMetrics subtitleFont;


    public WxgaGuidancePanel(int appId, Progress progressView, Context context, AppContext2 factory, Updatable updater) {

        super(appId, context, factory);

        titleFont = factory.getFont(13);
        subtitleFont = factory.getFont(8);
        addressFont = factory.getFont(8);
        textFont = factory.getFont(8);


        progress = progressView;
        imageView = new MapImageView(this, context);

        orientation = getOrientation10();
        overlay = new PositionedOverlay(this, "", context, factory);

        // highlighted is still false here, so the unflagged badge is always chosen. The badge must
        // be set before updateLayout() because its size fixes iconRect.
        if (highlighted)
            badge = factory.getImage(20097);
        else
            badge = factory.getImage(20098);

        this.updater = updater;

        updateLayout();
    }


    /**
     * Maps a scaled distance to a 0..100 level. For example, 250 gives 100 - 250*100/500 = 50.
     * Values of 5 or less give 100, and values over 500 give 0.
     */
    private void updateLevel(long distance, int index) {

        int value = 0;
        int secondaryDistance = (int) scale(distance);

        if (secondaryDistance <= 500 && secondaryDistance > 5)
            value = 100 - secondaryDistance * 100 / 500;
        else if (secondaryDistance <= 5)
            value = 100;

        overlay.setFill(value, index);
    }


    /**
     * setProgress() can store any value in lastOrientation. Out-of-range values are reset to 1 so
     * the table index stays 0 or 1. The product is shifted right by 13, which divides it by 8192.
     */
    private long scale(long i) {

        if (lastOrientation < 0 || lastOrientation > 1) {
            lastOrientation = 1;
        }

        return i * SizeRanges.wideRanges[lastOrientation] >> 13;

    }


    /**
     * Rows are 280 px wide and flush with the right edge. On an 800 px screen they span x
     * 520..800. Rows stack below the header image in the order third, first, second, with gaps of
     * 25 and 10.
     */
    private void layoutWide() {

        int[] displayMetrics = getScreenSize();

        RenderTarget rightImage = ResolverRegistry.getInstance().resolve(imageCode);

        screenRect.left = 0;
        screenRect.top = 0;
        screenRect.right = displayMetrics[0];
        screenRect.bottom = rightImage.getHeight();

        // third Row
        thirdRowRect.right = displayMetrics[0];
        thirdRowRect.left = thirdRowRect.right - 280;
        thirdRowRect.top = screenRect.bottom;
        thirdRowRect.bottom = thirdRowRect.top + 160;

        // first Row
        firstRowRect.right = displayMetrics[0];
        firstRowRect.left = firstRowRect.right - 280;
        firstRowRect.top = thirdRowRect.bottom + 25;
        firstRowRect.bottom = firstRowRect.top + 120;

        // second Row
        secondRowRect.right = displayMetrics[0];
        secondRowRect.left = secondRowRect.right - 280;
        secondRowRect.top = firstRowRect.bottom + 10;
        secondRowRect.bottom = secondRowRect.top + 120;

        // bottom
        rightHalfRect.right = displayMetrics[0];
        // The bottom 90 px is split into two halves at width/2, and the footer band takes the 90
        // px above it.
        rightHalfRect.left = rightHalfRect.right / 2;
        rightHalfRect.top = displayMetrics[1] - 90;
        rightHalfRect.bottom = displayMetrics[1];

        // bottom
        leftHalfRect.right = rightHalfRect.left;
        leftHalfRect.left = 0;
        leftHalfRect.top = rightHalfRect.top;
        leftHalfRect.bottom = rightHalfRect.bottom;

        footerRect.right = rightHalfRect.right;
        footerRect.left = 0;
        footerRect.top = rightHalfRect.top - 90;
        footerRect.bottom = rightHalfRect.top;


        Rect middleRect = new Rect();
        middleRect.left = 0;
        middleRect.top = screenRect.bottom;
        middleRect.right = centerRect.left;
        middleRect.bottom = footerRect.top;

        leftRect.left = 100;
        leftRect.top = middleRect.top + 50;
        leftRect.right = leftRect.left + 200;
        leftRect.bottom = leftRect.top + 200;

        centerRect.left = leftRect.right + 145;
        centerRect.right = centerRect.left + 150;
        centerRect.top = screenRect.bottom + 45;
        centerRect.bottom = centerRect.top + 150;

        subtitleRect.left = leftRect.right + 135;
        subtitleRect.top = centerRect.bottom + 20;

        headerRect.top = middleRect.top + 30;
        headerRect.left = centerRect.right + 120;

        // badge
        iconRect.left = leftRect.left + 7;
        iconRect.top = leftRect.top + 7;

        if (badge != null) {
            iconRect.right = iconRect.left + badge.getWidth();
            iconRect.bottom = iconRect.top + badge.getHeight();
        }
    }


    /**
     * Narrow variant: a 300 px tall center block sits under the header image, with 260 px rows
     * below it separated by 15 px. The bottom band and the footer are 150 and 160 px tall.
     */
    private void layoutNarrow() {
        int[] displayMetrics = getScreenSize();

        RenderTarget rightImage = ResolverRegistry.getInstance().resolve(imageCode);

        screenRect.left = 0;
        screenRect.top = 0;
        screenRect.right = displayMetrics[0];
        screenRect.bottom = rightImage.getHeight();

        centerRect.right = displayMetrics[0];
        centerRect.left = centerRect.right - 260;
        centerRect.top = screenRect.bottom + 0;
        centerRect.bottom = centerRect.top + 300;

        // third Row
        thirdRowRect.right = displayMetrics[0];
        thirdRowRect.left = thirdRowRect.right - 260;
        thirdRowRect.top = centerRect.bottom + 25;
        thirdRowRect.bottom = thirdRowRect.top + 150;

        // first Row
        firstRowRect.right = displayMetrics[0];
        firstRowRect.left = firstRowRect.right - 260;
        firstRowRect.top = thirdRowRect.bottom + 15;
        firstRowRect.bottom = firstRowRect.top + 150;

        // second Row
        secondRowRect.right = displayMetrics[0];
        secondRowRect.left = secondRowRect.right - 260;
        secondRowRect.top = firstRowRect.bottom + 15;
        secondRowRect.bottom = secondRowRect.top + 150;

        // bottom
        rightHalfRect.right = displayMetrics[0];
        rightHalfRect.left = rightHalfRect.right / 2;
        rightHalfRect.top = displayMetrics[1] - 150;
        rightHalfRect.bottom = displayMetrics[1];

        // bottom
        leftHalfRect.right = rightHalfRect.left;
        leftHalfRect.left = 0;
        leftHalfRect.top = rightHalfRect.top;
        leftHalfRect.bottom = rightHalfRect.bottom;

        footerRect.right = rightHalfRect.right;
        footerRect.left = 0;
        footerRect.top = rightHalfRect.top - 160;
        footerRect.bottom = rightHalfRect.top;


        Rect middleRect = new Rect();
        middleRect.left = 0;
        middleRect.top = screenRect.bottom;
        middleRect.right = centerRect.left;
        middleRect.bottom = footerRect.top;

        leftRect.left = 20;
        leftRect.top = middleRect.top + 100;
        leftRect.right = leftRect.left + 200;
        leftRect.bottom = leftRect.top + 200;

        subtitleRect.left = 20;
        subtitleRect.top = leftRect.bottom + 300;

        headerRect.top = middleRect.top + 100;
        headerRect.left = leftRect.right + 115;

        // badge
        iconRect.left = leftRect.left + 15;
        iconRect.top = leftRect.top + 5;

        if (badge != null) {
            iconRect.right = iconRect.left + badge.getWidth();
            iconRect.bottom = iconRect.top + badge.getHeight();
        }
    }


    public void updateLayout() {
        int rot = getOrientation10();
        int[] displayMetrics = DisplaySettings.getInstance().getDimensions();

        if (rot == displayMetrics[0] || rot == displayMetrics[1]) {
            layoutWide();
        }
        else {
            layoutNarrow();
        }

        int progressWidth = 0;

        // When the progress strip is shown, its image width plus a 2 px gap is taken off the right
        // of screenRect.
        if (progress != null && progress.getRoute() == 1) {
            RenderTarget block = factory.getImage(42);

            if (block != null) {
                progressWidth = block.getWidth() + 2;
            }
        }

        screenRect.right -= progressWidth;
        sidePadding = 0;

        // The compact side padding is subtracted on both sides when deciding whether the title
        // must scroll.
        if (DisplaySettings.getInstance().isCompact()) {
            RenderTarget target = factory.getImage(658);
            sidePadding = target.getWidth() + 5;
        }
    }


    @Override
    public void setTitle(String title) {
        heading = title;
    }


    @Override
    public void setMessage(String first, String second) {

        firstLine = first;
        secondLine = second;
    }

    @Override
    public void submit(String titleTextArg, String unusedArg, String addressTextArg, int distanceArg, String detailTextArg, String subtitleArg, int iconIndexArg, int modeArg, RenderTarget leftIconImage, RenderTarget rightIconImage, int iconIndex, boolean enabled, boolean refresh, boolean dataChanged, LayerInfo layerInfo) {

        // New or null text restarts its scroll at 0 so it is first shown from its start.
        if (titleTextArg == null || !titleTextArg.equals(this.titleText)) {
            this.titleScroll = 0;
        }

        this.titleText = titleTextArg;

        if (addressTextArg == null || !addressTextArg.equals(this.addressText)) {
            this.addressScroll = 0;
        }

        this.addressText = addressTextArg;

        this.updateLevel(distanceArg, iconIndex);
        this.distance = distanceArg;
        this.distanceText = factory.getUnitSettings().getDistanceFormatter().format(distanceArg);
        this.detailText = detailTextArg;
        this.subtitle = subtitleArg;
        this.mode = modeArg;
        this.leftIcon = leftIconImage;
        this.rightIcon = rightIconImage;
        this.iconIndex = iconIndex;

        this.text = detailTextArg == null ? "" : detailTextArg;

        // The detail scroll restarts only when the enabled state flips.
        if (this.enabled8 != enabled) {
            this.textScroll = 0;
            this.enabled8 = enabled;
        }

        imageView.reset();
    }


    /**
     * Draws the part before the first space one glyph per character, then the unit image. Text
     * without a space draws nothing.
     */
    public void drawDistance(RenderSink image, String text, int toX, int toY, boolean fullSize) {

        int pos = text.indexOf(" ");

        if (pos != -1) {

            String distanceField = text.substring(0, pos);


            for (int i = 0; i < distanceField.length(); i++) {

                int number = 0;

                try {
                    String curChar = String.valueOf(distanceField.charAt(i));
                    // A dot maps to -1 and draws the default glyph, as does a character that
                    // fails to parse.
                    if (".".equals(curChar)) {
                        number = -1;
                    }
                    else {
                        number = Integer.parseInt(curChar);
                    }
                }
                catch (Exception e) {
                    number = Integer.MIN_VALUE;
                }

                RenderTarget target;

                switch (number) {

                    case 0:
                        target = factory.getImage(fullSize ? 20062 : 20082);
                        break;
                    case 1:
                        target = factory.getImage(fullSize ? 20063 : 20083);
                        break;
                    case 2:
                        target = factory.getImage(fullSize ? 20064 : 20084);
                        break;
                    case 3:
                        target = factory.getImage(fullSize ? 20065 : 20085);
                        break;
                    case 4:
                        target = factory.getImage(fullSize ? 20066 : 20086);
                        break;
                    case 5:
                        target = factory.getImage(fullSize ? 20067 : 20087);
                        break;
                    case 6:
                        target = factory.getImage(fullSize ? 20068 : 20088);
                        break;
                    case 7:
                        target = factory.getImage(fullSize ? 20069 : 20089);
                        break;
                    case 8:
                        target = factory.getImage(fullSize ? 20070 : 20090);
                        break;
                    case 9:
                        target = factory.getImage(fullSize ? 20071 : 20091);
                        break;
                    default:
                        target = factory.getImage(fullSize ? 20072 : 20092);

                }

                if (target != null) {
                    image.drawImage(target, toX, toY, factory.getHorizontalAnchor() | factory.getVerticalAnchor());
                    toX += target.getWidth();
                }

            }
            // The gap before the unit is 15 px at full size and 10 px otherwise.
            toX += (fullSize ? 15 : 10);

            DataStore sheetSet = factory.getDataStore();
            String stringUnit = text.substring(pos + 1);
            RenderTarget sheetImage = null;

            if (sheetSet.getString(800).equals(stringUnit)) {
                sheetImage = factory.getImage(fullSize ? 20074 : 20094);
            }
            else if (sheetSet.getString(801).equals(stringUnit)) {
                sheetImage = factory.getImage(fullSize ? 20076 : 20096);
            }
            else if (sheetSet.getString(802).equals(stringUnit)) {
                sheetImage = factory.getImage(fullSize ? 20075 : 20095);
            }
            else if (sheetSet.getString(803).equals(stringUnit)) {
                sheetImage = factory.getImage(fullSize ? 20073 : 20093);
            }

            if (sheetImage != null) {
                // The unit is bottom-aligned with the digit glyphs, using the same image as digit
                // 9 for the height.
                image.drawImage(sheetImage, toX, factory.getImage(fullSize ? 20071 : 20091).getHeight() - sheetImage.getHeight() + toY, factory.getHorizontalAnchor() | factory.getVerticalAnchor());
            }
        }
    }


    @Override
    public void setFlags(boolean flagged, boolean force) {
        highlighted = flagged;

        if (highlighted)
            badge = factory.getImage(20097);
        else {
            badge = factory.getImage(20098);
        }

        if (force) {
            imageView.reset();
        }
    }

    @Override
    public boolean handleEvent(TextCursor event) {

        boolean consumed = false;

        // Only code 52 is handled; it advances scrolling and is always reported as consumed.
        if (event.getWidth() == 52) {

            boolean modified = false;


            if (titleText != null && titleFont != null) {

                int textSize = titleFont.stringWidth(titleText);
                int centerWidth = screenRect.width() - sidePadding * 2;

                // Scrolling steps by 10 px until the text end is past the visible width, then
                // jumps to -10. For example, text 300 px wide in a 200 px box scrolls 0, 10, up to
                // 110, then goes to -10 and back to 0.
                if (textSize > centerWidth) {

                    if (textSize + 10 > centerWidth + titleScroll) {
                        titleScroll += 10;
                    }
                    else {
                        titleScroll = -10;
                    }

                    modified = true;
                }
            }

            if (footerRect.width() > 0 && addressText != null && addressFont != null) {

                int textSize = addressFont.stringWidth(addressText);

                if (textSize > footerRect.width()) {

                    if (textSize + 10 > footerRect.width() + addressScroll) {
                        addressScroll += 10;
                    }
                    else {
                        addressScroll = -10;
                    }

                    modified = true;
                }
            }

            if (leftHalfRect.width() > 0 && text != null && textFont != null) {

                int textSize = textFont.stringWidth(text);

                if (textSize > leftHalfRect.width()) {

                    if (textSize + 10 > leftHalfRect.width() + textScroll) {
                        textScroll += 10;
                    }
                    else {
                        textScroll = -10;
                    }

                    modified = true;
                }
            }

            if (modified) {
                imageView.reset();
            }

            consumed = true;
        }
        return consumed;
    }


    @Override
    public void onValueChanged(int modeArg) {
        this.mode = modeArg;
    }


    @Override
    public View getView() {
        return imageView;
    }


    @Override
    public void setProgress(int ratio) {
        this.lastOrientation = ratio;
        overlay.setMode(ratio);
    }


    public int[] getScreenSize() {

        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        int verticalOffset = 0;

        try {
            // An optional system property gives a pixel offset taken off the display height. A
            // value that is missing or unparsable leaves the offset at 0.
            verticalOffset = Integer.parseInt(System.getProperty("com.fenvovel.app.android.screen.offset", "0"));
        }
        catch (Throwable t) {

        }

        return new int[]{manager.getDefaultDisplay().getWidth(), manager.getDefaultDisplay().getHeight() - verticalOffset};
    }


    public int getOrientation10() {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return manager.getDefaultDisplay().getOrientation();
    }

    // Static accessors for the painter view, which reads and writes this panel's fields.
    static TextMetrics getAddressMetrics(WxgaGuidancePanel o) { return o.addressFont; }
    static AppContext2 getAddressStyleX(WxgaGuidancePanel o) { return o.factory; }
    static AppContext2 getAddressStyleY(WxgaGuidancePanel o) { return o.factory; }
    static Progress getBannerModel(WxgaGuidancePanel o) { return o.progress; }
    static AppContext2 getBannerResources(WxgaGuidancePanel o) { return o.factory; }
    static AppContext2 getBannerStyleX(WxgaGuidancePanel o) { return o.factory; }
    static AppContext2 getBannerStyleY(WxgaGuidancePanel o) { return o.factory; }
    static AppContext2 getBodyStyleX(WxgaGuidancePanel o) { return o.factory; }
    static AppContext2 getBodyStyleY(WxgaGuidancePanel o) { return o.factory; }
    static AppContext2 getBottomStyleX(WxgaGuidancePanel o) { return o.factory; }
    static AppContext2 getBottomStyleY(WxgaGuidancePanel o) { return o.factory; }
    static AppContext2 getCaptionStyleX(WxgaGuidancePanel o) { return o.factory; }
    static AppContext2 getCaptionStyleY(WxgaGuidancePanel o) { return o.factory; }
    static AppContext2 getCompassResources(WxgaGuidancePanel o) { return o.factory; }
    static AppContext2 getCompassStyleX(WxgaGuidancePanel o) { return o.factory; }
    static AppContext2 getCompassStyleY(WxgaGuidancePanel o) { return o.factory; }
    static AppContext2 getFirstLineContext(WxgaGuidancePanel o) { return o.factory; }
    static AppContext2 getGpsMetrics(WxgaGuidancePanel o) { return o.factory; }
    static AppContext2 getGpsStyleX(WxgaGuidancePanel o) { return o.factory; }
    static AppContext2 getGpsStyleY(WxgaGuidancePanel o) { return o.factory; }
    static AppContext2 getHeadingContext(WxgaGuidancePanel o) { return o.factory; }
    static AppContext2 getHeadingMetrics(WxgaGuidancePanel o) { return o.factory; }
    static AppContext2 getHeadingStyleX(WxgaGuidancePanel o) { return o.factory; }
    static AppContext2 getHeadingStyleY(WxgaGuidancePanel o) { return o.factory; }
    static AppContext2 getHeadingValueStyleX(WxgaGuidancePanel o) { return o.factory; }
    static AppContext2 getHeadingValueStyleY(WxgaGuidancePanel o) { return o.factory; }
    static AppContext2 getIconResStyleX(WxgaGuidancePanel o) { return o.factory; }
    static AppContext2 getIconResStyleY(WxgaGuidancePanel o) { return o.factory; }
    static AppContext2 getIconResources(WxgaGuidancePanel o) { return o.factory; }
    static AppContext2 getIconStyleX(WxgaGuidancePanel o) { return o.factory; }
    static AppContext2 getIconStyleY(WxgaGuidancePanel o) { return o.factory; }
    static int getInset(WxgaGuidancePanel o) { return o.sidePadding; }
    static AppContext2 getLabelBackFont(WxgaGuidancePanel o) { return o.factory; }
    static AppContext2 getLabelFont(WxgaGuidancePanel o) { return o.factory; }
    static AppContext2 getLabelMetrics(WxgaGuidancePanel o) { return o.factory; }
    static AppContext2 getLabelStyleX(WxgaGuidancePanel o) { return o.factory; }
    static AppContext2 getLabelStyleY(WxgaGuidancePanel o) { return o.factory; }
    static int getLastOrientation(WxgaGuidancePanel o) { return o.orientation; }
    static AppContext2 getLeftIconStyleX(WxgaGuidancePanel o) { return o.factory; }
    static AppContext2 getLeftIconStyleY(WxgaGuidancePanel o) { return o.factory; }
    static PositionedOverlay getOverlayGroup(WxgaGuidancePanel o) { return o.overlay; }
    static AppContext2 getRenderPool(WxgaGuidancePanel o) { return o.factory; }
    static RenderTarget getRightIconImage(WxgaGuidancePanel o) { return o.rightIcon; }
    static AppContext2 getRightIconStyleX(WxgaGuidancePanel o) { return o.factory; }
    static AppContext2 getRightIconStyleY(WxgaGuidancePanel o) { return o.factory; }
    static AppContext2 getScaleResources(WxgaGuidancePanel o) { return o.factory; }
    static AppContext2 getScaleStyleX(WxgaGuidancePanel o) { return o.factory; }
    static AppContext2 getScaleStyleY(WxgaGuidancePanel o) { return o.factory; }
    static AppContext2 getSecondLineContext(WxgaGuidancePanel o) { return o.factory; }
    static AppContext2 getStatusContext(WxgaGuidancePanel o) { return o.factory; }
    static TextMetrics getStatusMetrics(WxgaGuidancePanel o) { return o.subtitleFont; }
    static AppContext2 getStatusStyleX(WxgaGuidancePanel o) { return o.factory; }
    static AppContext2 getStatusStyleY(WxgaGuidancePanel o) { return o.factory; }
    static AppContext2 getSubtitleMetrics(WxgaGuidancePanel o) { return o.factory; }
    static TextMetrics getTextMetrics(WxgaGuidancePanel o) { return o.textFont; }
    static AppContext2 getTitleContext(WxgaGuidancePanel o) { return o.factory; }
    static TextMetrics getTitleLineMetrics(WxgaGuidancePanel o) { return o.titleFont; }
    static AppContext2 getTitleMetrics(WxgaGuidancePanel o) { return o.factory; }
    static AppContext2 getTitleStyleX(WxgaGuidancePanel o) { return o.factory; }
    static AppContext2 getTitleStyleY(WxgaGuidancePanel o) { return o.factory; }
    static Updatable getTouchHandler(WxgaGuidancePanel o) { return o.updater; }
    static AppContext2 getValueFont(WxgaGuidancePanel o) { return o.factory; }
    static AppContext2 getValueStyleX(WxgaGuidancePanel o) { return o.factory; }
    static AppContext2 getValueStyleY(WxgaGuidancePanel o) { return o.factory; }
    static boolean isTouchBlocked(WxgaGuidancePanel o) { return o.highlighted; }
    static void setOrientation(WxgaGuidancePanel o, int v) { o.orientation = v; }
}
