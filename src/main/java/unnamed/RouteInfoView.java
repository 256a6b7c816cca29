/*
 * A route guidance panel that holds the current maneuver's texts, icons and distance, and places a
 * fixed set of screen rectangles for portrait or landscape. submit stores each update, turns the
 * distance into a 0..100 fill for the PositionProvider and resets the GameBoardView that is built
 * from this panel and returned as its Android view. handleEvent, on event 52, moves the horizontal
 * scroll of texts that are wider than their area. updateLayout must run after the night icon and
 * the owner are set, because the layouts size imageRect from the current icon and the owner's
 * route decides how much of the top bar is cut off. The painter view reaches the state through the
 * public rects and the static accessors at the end of the class.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class RouteInfoView extends ComponentGroup implements DisplayListener {

    public Rect spareRect;
    public Rect reserveRect;
    /**
     * The top bar spans the full width and is as tall as the nightStyle image; updateLayout trims
     * its right edge when the owner's route is 1.
     */
    public Rect screenRect;
    public Rect iconRect;
    public Rect panelRect;
    public Rect bottomRect;
    public Rect leftRect;
    public Rect rightRect;
    public Rect topRightRect;
    public Rect bottomRightRect;
    public Rect topPanelRect;
    public Rect imageRect;
    public Rect badgeRect;
    public Rect buttonRect;
    public RenderTarget startIcon;
    public int iconType;
    public RenderTarget endIcon;
    public RenderTarget startIcon2;
    public RenderTarget endIcon2;
    /**
     * Takes the proximity fill from updateDistanceView and the mode from setProgress.
     */
    private PositionProvider nameView;
    /**
     * updateLayout asks this owner for its route, and route 1 reserves room for image 42 at the
     * right of the top bar.
     */
    private Progress owner6;

    public ValueHolder2 dayStyle;
    /**
     * Style keys resolved through ResolverRegistry; both layouts take the top bar height from
     * nightStyle alone, whatever the night mode.
     */
    public ValueHolder2 nightStyle;

    public String distanceText;
    public String arrivalText;
    public String extraText;
    public String streetName;
    public String secondaryName;
    public String laneText;
    public String title;
    public String subtitle;
    public String label;
    public GameBoardView contentView;
    public int distance;
    private boolean nightMode;
    /**
     * Horizontal scroll of laneText within leftRect, set back to 0 whenever highlighted flips.
     */
    private int laneScrollOffset;
    public boolean highlighted;
    private TextMetrics streetMeasurer;
    /**
     * Scroll of streetName: it climbs in steps of 10 from -10 or 0 and is set back to 0 when the
     * street name changes or is null.
     */
    public int streetScrollOffset;
    private TextMetrics secondaryMeasurer;
    private TextMetrics nameMeasurer;

    public BoxRowLayout itemHolder;
    /**
     * Index into SizeRanges.wideRanges; it is -1 until setProgress, and scaleDistance stores any
     * value outside 0..1 as 1.
     */
    public int zoomLevel;
    public int nameScrollOffset;
    public int turnSign;
    /**
     * Set by updateLayout to the width of image 658 plus 5 on compact displays, else 0; taken off
     * both sides of the street text area.
     */
    private int iconPadding;
    /**
     * Display rotation read at construction; after that only setOrientation changes it, because
     * updateLayout reads the display itself.
     */
    private int orientation;

    private TextMetrics laneMeasurer;

    /**
     * Image 20097 in night mode and 20098 otherwise; its size gives imageRect its right and bottom
     * edges.
     */
    private RenderTarget currentIcon;

    private Updatable callback;

    // Button areas and images of the top bar, worked out by the painter view while it draws.
    public Rect leftButtonRect = new Rect();
    public Rect rightButtonRect = new Rect();
    public RenderTarget leftButtonImage;
    public RenderTarget rightButtonImage;

    public RouteInfoView(int id, Progress owner, Context context, AppContext2 app, Updatable callback) {
        super(id, context, app);
        this.spareRect = new Rect();
        this.reserveRect = new Rect();
        this.screenRect = new Rect();
        this.iconRect = new Rect();
        this.panelRect = new Rect();
        this.bottomRect = new Rect();
        this.leftRect = new Rect();
        this.rightRect = new Rect();
        this.topRightRect = new Rect();
        this.bottomRightRect = new Rect();
        this.topPanelRect = new Rect();
        this.imageRect = new Rect();
        this.badgeRect = new Rect();
        this.buttonRect = new Rect();
        this.startIcon2 = null;
        this.endIcon2 = null;
        this.dayStyle = EventCodes.CODE_11007;
        this.nightStyle = EventCodes.CODE_11008;
        this.streetMeasurer = this.factory.getFont(13);
        this.secondaryMeasurer = this.factory.getFont(8);
        this.nameMeasurer = this.factory.getFont(8);
        this.laneMeasurer = this.factory.getFont(8);
        this.nightMode = false;
        this.zoomLevel = -1;
        this.streetScrollOffset = 0;
        this.nameScrollOffset = 0;
        this.highlighted = false;
        this.laneScrollOffset = 0;
        this.owner6 = owner;
        // The content view keeps a reference to this panel and exists before updateLayout runs.
        this.contentView = new GameBoardView(this, context);
        this.orientation = readOrientation();
        this.nameView = new PositionProvider(this, "", context, app);
        if (nightMode)
            this.currentIcon = app.getImage(20097);
        else
            this.currentIcon = app.getImage(20098);
        this.callback = callback;
        // Runs last because the layouts read currentIcon for imageRect and owner6 for the top bar
        // trim.
        updateLayout();
    }

    /**
     * Scales a raw distance by the wideRanges factor for the current zoom level as a fixed-point
     * multiply: shifting right by 13 divides by 8192, so a factor of 16384 doubles the value and
     * 4096 halves it. A negative zoomLevel, such as the starting -1, or one above 1 is written
     * back as 1 before the lookup.
     */
    private long scaleDistance(long value) {
        if (this.zoomLevel < 0) {
            this.zoomLevel = 1;
        }
        if (this.zoomLevel > 1) {
            this.zoomLevel = 1;
        }
        return (SizeRanges.wideRanges[this.zoomLevel] * value >> 13);
    }

    // Maps the scaled distance to a 0..100 proximity value (100 at 5 or less, 0 at 500).
    private void updateDistanceView(long rawDistance, int phase) {
        int percent = 0;
        // The cast keeps only the low 32 bits if the scaled long does not fit in an int.
        int scaled = (int) scaleDistance(rawDistance);
        // Above 500 the fill stays 0; a negative scaled value also lands in the 100 case.
        if ((scaled > 500) || (scaled <= 5)) {
            if (scaled <= 5) {
                percent = 100;
            }
        } else {
            // Integer division in steps: scaled 250 gives 100 - 50 = 50, scaled 6 gives 100 - 1 =
            // 99, scaled 500 gives 0.
            percent = 100 - scaled * 100 / 500;
        }
        this.nameView.setFill(percent, phase);
    }

    @Override
    public void setTitle(String title) {
        // Goes into label; title and subtitle are filled only by setMessage.
        label = title;
    }

    @Override
    public void setMessage(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    public void submit(String streetName, String laneText, String secondaryName, int distance, String distanceText,
                       String arrivalText, int turnSign, int iconType, RenderTarget startIcon, RenderTarget endIcon,
                       int routePhase, boolean rightSide, boolean exitSign, boolean fog, LayerInfo camera) {
        // A changed or null street name starts its scroll again from 0, so scrolling carries on
        // only while the same text stays on screen.
        if ((streetName == null) || (!streetName.equals(this.streetName))) {
            this.streetScrollOffset = 0;
        }
        this.streetName = streetName;
        if ((secondaryName == null) || (!secondaryName.equals(this.secondaryName))) {
            this.nameScrollOffset = 0;
        }
        this.secondaryName = secondaryName;
        // Runs before distance is stored and may rewrite zoomLevel through scaleDistance.
        updateDistanceView((long) distance, routePhase);
        this.distance = distance;
        // The shown distanceText is built from the int distance with the unit formatter; the
        // distanceText argument ends up in arrivalText and laneText instead.
        this.distanceText = factory.getUnitSettings().getDistanceFormatter().format((long) distance);
        this.arrivalText = distanceText;
        // extraText takes the arrivalText argument, and turnSign below takes routePhase rather
        // than the turnSign argument.
        this.extraText = arrivalText;
        this.iconType = iconType;
        this.startIcon = startIcon;
        this.endIcon = endIcon;
        this.turnSign = routePhase;
        String lane;
        // A null distanceText argument becomes an empty lane text.
        if (distanceText == null)
            lane = "";
        else
            lane = distanceText;
        this.laneText = lane;
        // Flipping rightSide starts the lane scroll again from 0; the same value keeps the current
        // offset.
        if (this.highlighted != rightSide) {
            this.laneScrollOffset = 0;
            this.highlighted = rightSide;
        }
        // Called on every submit, whether or not any field changed.
        this.contentView.reset();
    }

    // Draws the number part of "<number> <unit>" digit by digit, then the unit image aligned to the digits.
    public void drawDistanceText(RenderSink sink, String text, int x, int y, boolean large) {
        // Only the first space splits the text; with no space nothing is drawn, not even the
        // digits.
        int spaceIndex = text.indexOf(" ");
        if (spaceIndex == -1) {
            return;
        }

        String numberPart = text.substring(0, spaceIndex);
        // Each drawn digit moves x on by its image width so the digits sit side by side; a missing
        // image is skipped and does not move x.
        for (int index = 0; index < numberPart.length(); index++) {
            int digit = 0;
            try {
                String character = String.valueOf(numberPart.charAt(index));
                // A character that is neither a digit nor "." fails to parse and is drawn with
                // the default image.
                digit = ".".equals(character) ? -1 : Integer.parseInt(character);
            } catch (Exception ignored) {
                digit = Integer.MIN_VALUE;
            }
            RenderTarget digitImage;
            switch (digit) {
                case 0:
                    digitImage = factory.getImage(large ? 20062 : 20082);
                    break;
                case 1:
                    digitImage = factory.getImage(large ? 20063 : 20083);
                    break;
                case 2:
                    digitImage = factory.getImage(large ? 20064 : 20084);
                    break;
                case 3:
                    digitImage = factory.getImage(large ? 20065 : 20085);
                    break;
                case 4:
                    digitImage = factory.getImage(large ? 20066 : 20086);
                    break;
                case 5:
                    digitImage = factory.getImage(large ? 20067 : 20087);
                    break;
                case 6:
                    digitImage = factory.getImage(large ? 20068 : 20088);
                    break;
                case 7:
                    digitImage = factory.getImage(large ? 20069 : 20089);
                    break;
                case 8:
                    digitImage = factory.getImage(large ? 20070 : 20090);
                    break;
                case 9:
                    digitImage = factory.getImage(large ? 20071 : 20091);
                    break;
                // Reached by the decimal point, which maps to -1, as well as by characters that
                // fail to parse, so both share one image.
                default:
                    digitImage = factory.getImage(large ? 20072 : 20092);
                    break;
            }
            if (digitImage != null) {
                sink.drawImage(digitImage, x, y, factory.getHorizontalAnchor() | factory.getVerticalAnchor());
                x += digitImage.getWidth();
            }
        }

        // The unit starts 15 pixels (large) or 10 pixels (small) after the last drawn digit.
        int unitX = (large ? 15 : 10) + x;
        DataStore strings = factory.getDataStore();
        String unit = text.substring(spaceIndex + 1);
        RenderTarget unitImage;
        // The text after the first space is compared with data store strings 800 to 803; any other
        // unit draws no unit image.
        if (strings.getString(800).equals(unit)) {
            unitImage = factory.getImage(large ? 20074 : 20094);
        } else if (strings.getString(801).equals(unit)) {
            unitImage = factory.getImage(large ? 20076 : 20096);
        } else if (strings.getString(802).equals(unit)) {
            unitImage = factory.getImage(large ? 20075 : 20095);
        } else if (strings.getString(803).equals(unit)) {
            unitImage = factory.getImage(large ? 20073 : 20093);
        } else {
            unitImage = null;
        }
        if (unitImage != null) {
            // The unit's bottom lines up with the bottom of the digit-9 image: a 40-pixel digit
            // and a 16-pixel unit put the unit at y + 24.
            sink.drawImage(unitImage, unitX,
                    factory.getImage(large ? 20071 : 20091).getHeight() - unitImage.getHeight() + y,
                    factory.getHorizontalAnchor() | factory.getVerticalAnchor());
        }
    }

    @Override
    public void setFlags(boolean nightMode, boolean refresh) {
        this.nightMode = nightMode;
        // Only the icon changes here; imageRect keeps the previous icon's size until updateLayout
        // runs again.
        if (this.nightMode)
            this.currentIcon = factory.getImage(20097);
        else
            this.currentIcon = factory.getImage(20098);
        if (refresh)
            this.contentView.reset();
    }

    // On event 52, advances the scroll offsets of texts that are wider than their area.
    @Override
    public boolean handleEvent(TextCursor event) {
        boolean handled;
        if (event.getWidth() == 52) {
            boolean changed = false;
            if ((this.streetName != null) && (this.streetMeasurer != null)) {
                int textWidth = this.streetMeasurer.stringWidth(this.streetName);
                // Both sides lose iconPadding, so on compact displays the street text has less
                // room before it has to scroll.
                int available = this.screenRect.width() - 2 * this.iconPadding;
                if (textWidth > available) {
                    // Worked case for a 300-pixel text in a 200-pixel area: the offset goes 0, 10,
                    // ... 110, then 310 <= 310 sends it to -10, and from there it climbs again.
                    if (textWidth + 10 <= available + this.streetScrollOffset) {
                        this.streetScrollOffset = (-10);
                    } else {
                        this.streetScrollOffset += 10;
                    }
                    changed = true;
                }
            }

            // The secondary name scrolls within bottomRect and the lane text within leftRect; an
            // area of zero width turns off scrolling for that text.
            if ((this.bottomRect.width() > 0) && (this.secondaryName != null) && (this.nameMeasurer != null)) {
                int textWidth = this.nameMeasurer.stringWidth(this.secondaryName);
                if (textWidth > this.bottomRect.width()) {
                    if (textWidth + 10 <= this.bottomRect.width() + this.nameScrollOffset) {
                        this.nameScrollOffset = (-10);
                    } else {
                        this.nameScrollOffset += 10;
                    }
                    changed = true;
                }
            }

            if ((this.leftRect.width() > 0) && (this.laneText != null) && (this.laneMeasurer != null)) {
                int textWidth = this.laneMeasurer.stringWidth(this.laneText);
                if (textWidth > this.leftRect.width()) {
                    if (textWidth + 10 <= this.leftRect.width() + this.laneScrollOffset) {
                        this.laneScrollOffset = (-10);
                    } else {
                        this.laneScrollOffset += 10;
                    }
                    changed = true;
                }
            }

            // The content view is reset only when at least one offset moved.
            if (changed) {
                this.contentView.reset();
            }
            // Event 52 counts as handled even when no text needed scrolling; every other event is
            // reported as not handled.
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public void onValueChanged(int value) {
        // Replaces the iconType set by submit until the next submit.
        this.iconType = value;
    }

    @Override
    public View getView() {
        return this.contentView;
    }

    @Override
    public void setProgress(int value) {
        // Stored unchecked; scaleDistance turns values outside 0..1 into 1 on the next distance
        // update.
        this.zoomLevel = value;
        this.nameView.setMode(value);
    }

    public void updateLayout() {
        // Portrait is chosen when the rotation equals either of the first two entries of the
        // DisplaySettings dimensions; any other value gives landscape.
        if ((readOrientation() == DisplaySettings.getInstance().getDimensions()[0])
                || (readOrientation() == DisplaySettings.getInstance().getDimensions()[1])) {
            layoutPortrait();
        } else {
            layoutLandscape();
        }

        RenderTarget icon;
        int offset;
        // Route 1 reserves the width of image 42 plus 2 pixels; a missing image reserves nothing.
        if ((this.owner6 != null) && (this.owner6.getRoute() == 1)) {
            icon = factory.getImage(42);
            if (icon == null) {
                offset = 0;
            } else {
                offset = icon.getWidth() + 2;
            }
        } else {
            offset = 0;
        }

        // Both layouts first set screenRect.right to the full width, so repeated updateLayout
        // calls do not pile up this trim.
        this.screenRect.right -= offset;

        this.iconPadding = 0;
        if (DisplaySettings.getInstance().isCompact()) {
            // On compact displays handleEvent keeps this width clear on each side of the street
            // text.
            this.iconPadding = (factory.getImage(658).getWidth() + 5);
        }
    }

    // Returns the display width and the display height minus the configured screen offset.
    public int[] getScreenSize() {
        WindowManager localWindowManager = (WindowManager) context.getSystemService("window");
        int screenOffset = 0;
        try {
            // A system property gives an offset to take off the height; a missing value parses as
            // 0, and any failure while reading or parsing leaves 0.
            String offsetProp = System.getProperty("com.fenvovel.app.android.screen.offset", "0");
            screenOffset = Integer.parseInt(offsetProp);
        } catch (Throwable ignored) {
        }
        Display localDisplay = localWindowManager.getDefaultDisplay();
        int screenWidth = localDisplay.getWidth();
        Display localDisplay2 = localWindowManager.getDefaultDisplay();
        int screenHeight = localDisplay2.getHeight();
        // Example: an 800-pixel-high display with offset 48 reports a height of 752.
        int fullScreenHeight = screenHeight - screenOffset;
        int[] arrayOfInt = { screenWidth, fullScreenHeight };
        return arrayOfInt;
    }

    public int readOrientation() {
        WindowManager wm = (WindowManager) context.getSystemService("window");
        Display d = wm.getDefaultDisplay();
        // Returns the display rotation, which updateLayout compares with the DisplaySettings
        // dimensions.
        return d.getOrientation();
    }

    /**
     * Portrait layout: a top bar as tall as the nightStyle image, a right column of three
     * 250-pixel-wide panels under it, a bottom strip split into halves with a full-width band
     * above it, and the 251-pixel icon square at the left. Example with w = 1080 and a 100-pixel
     * bar: all three panels span x 830..1080, with topPanelRect at y 135..235, topRightRect at
     * 275..385 and bottomRightRect at 425..535.
     */
    private void layoutPortrait() {
        int[] size = getScreenSize();
        int w = size[0];
        int h = size[1];
        RenderTarget image = ResolverRegistry.getInstance().resolve(nightStyle);

        this.screenRect.left = 0;
        this.screenRect.top = 0;
        this.screenRect.right = w;
        this.screenRect.bottom = image.getHeight();

        this.topPanelRect.right = w;
        this.topPanelRect.left = (this.topPanelRect.right - 250);
        this.topPanelRect.top = (this.screenRect.bottom + 35);
        this.topPanelRect.bottom = (this.topPanelRect.top + 100);

        this.topRightRect.right = (w);
        this.topRightRect.left = (this.topRightRect.right - 250);
        this.topRightRect.top = (this.topPanelRect.bottom + 40);
        this.topRightRect.bottom = (this.topRightRect.top + 110);

        this.bottomRightRect.right = (w);
        this.bottomRightRect.left = (this.bottomRightRect.right - 250);
        this.bottomRightRect.top = (this.topRightRect.bottom + 40);
        this.bottomRightRect.bottom = (this.bottomRightRect.top + 110);

        this.rightRect.right = (w);
        this.rightRect.left = (this.rightRect.right / 2);
        // The bottom strip is the last 60 pixels, split at the horizontal middle into leftRect and
        // rightRect; with h = 1920 it spans 1860..1920 and bottomRect takes 1740..1860.
        this.rightRect.top = (h - 60);
        this.rightRect.bottom = h;

        this.leftRect.right = (this.rightRect.left);
        this.leftRect.left = 0;
        this.leftRect.top = (this.rightRect.top);
        this.leftRect.bottom = (this.rightRect.bottom);

        this.bottomRect.right = (this.rightRect.right);
        this.bottomRect.left = 0;
        this.bottomRect.top = (this.rightRect.top - 120);
        this.bottomRect.bottom = (this.rightRect.top);

        // Of contentRect, only its top is read below, to place the icon and the badge.
        Rect contentRect = new Rect();
        contentRect.left = 0;
        contentRect.top = (this.screenRect.bottom);
        contentRect.right = (this.panelRect.left);
        contentRect.bottom = (this.bottomRect.top);

        this.iconRect.left = 30;
        this.iconRect.top = (contentRect.top + 20);
        this.iconRect.right = (this.iconRect.left + 251);
        this.iconRect.bottom = (this.iconRect.top + 251);

        // panelRect sits 200 pixels right of the icon square and is 110 wide: with the icon at
        // 30..281 it spans 481..591.
        this.panelRect.left = (this.iconRect.right + 100 + 100);
        this.panelRect.right = (this.panelRect.left + 110);
        this.panelRect.top = (this.screenRect.bottom + 50);
        this.panelRect.bottom = (this.panelRect.top + 150);

        // Only left and top are set for buttonRect and badgeRect, so their right and bottom edges
        // keep whatever they held before.
        this.buttonRect.left = (this.iconRect.right + 60);
        this.buttonRect.top = (this.panelRect.bottom + 50);

        this.badgeRect.top = (contentRect.top + 45);
        this.badgeRect.left = (w - 300 - 100);

        this.imageRect.left = (this.iconRect.left + 15);
        this.imageRect.top = (this.iconRect.top + 15);
        // Without a current icon, imageRect keeps its previous right and bottom edges.
        if ((this.currentIcon != null)) {
            this.imageRect.right = (this.imageRect.left + this.currentIcon.getWidth());
            this.imageRect.bottom = (this.imageRect.top + this.currentIcon.getHeight());
        }
    }

    /**
     * Landscape layout puts panelRect at the top of a 250-pixel right column with three 230-pixel
     * panels below it, a taller 120-pixel bottom strip and a 150-pixel band above that strip.
     * Example with a 100-pixel bar: panelRect spans y 150..300, topPanelRect 420..545,
     * topRightRect 595..720 and bottomRightRect 780..900.
     */
    private void layoutLandscape() {
        int[] size = getScreenSize();
        int w = size[0];
        int h = size[1];
        RenderTarget image = ResolverRegistry.getInstance().resolve(nightStyle);

        this.screenRect.left = 0;
        this.screenRect.top = 0;
        this.screenRect.right = w;
        this.screenRect.bottom = image.getHeight();

        this.panelRect.right = w;
        this.panelRect.left = (this.panelRect.right - 250);
        this.panelRect.top = (this.screenRect.bottom + 50);
        this.panelRect.bottom = (this.panelRect.top + 150);

        this.topPanelRect.right = w;
        this.topPanelRect.left = (this.topPanelRect.right - 230);
        this.topPanelRect.top = (this.panelRect.bottom + 120);
        this.topPanelRect.bottom = (this.topPanelRect.top + 125);

        this.topRightRect.right = w;
        this.topRightRect.left = (this.topRightRect.right - 230);
        this.topRightRect.top = (this.topPanelRect.bottom + 50);
        this.topRightRect.bottom = (this.topRightRect.top + 125);

        this.bottomRightRect.right = w;
        this.bottomRightRect.left = (this.bottomRightRect.right - 230);
        this.bottomRightRect.top = (this.topRightRect.bottom + 60);
        this.bottomRightRect.bottom = (this.bottomRightRect.top + 120);

        this.rightRect.right = w;
        this.rightRect.left = (this.rightRect.right / 2);
        this.rightRect.top = (h - 120);
        this.rightRect.bottom = h;

        this.leftRect.right = (this.rightRect.left);
        this.leftRect.left = 0;
        this.leftRect.top = (this.rightRect.top);
        this.leftRect.bottom = (this.rightRect.bottom);

        this.bottomRect.right = (this.rightRect.right);
        this.bottomRect.left = 0;
        this.bottomRect.top = (this.rightRect.top - 150);
        this.bottomRect.bottom = (this.rightRect.top);

        Rect contentRect = new Rect();
        contentRect.left = 0;
        contentRect.top = (this.screenRect.bottom);
        contentRect.right = (this.panelRect.left);
        contentRect.bottom = (this.bottomRect.top);

        this.iconRect.left = 15;
        this.iconRect.top = (contentRect.top + 100);
        this.iconRect.right = (this.iconRect.left + 251);
        this.iconRect.bottom = (this.iconRect.top + 251);

        // buttonRect sits at x 40, 10 pixels below the icon square.
        this.buttonRect.left = 40;
        this.buttonRect.top = (this.iconRect.bottom + 10);

        this.badgeRect.top = (contentRect.top + 100);
        // screenRect.right is still the full width here, because updateLayout trims it only after
        // the layout: w = 1920 puts the badge at x 1590.
        this.badgeRect.left = (this.screenRect.right - 200 - 130);

        this.imageRect.left = (this.iconRect.left + 15);
        this.imageRect.top = (this.iconRect.top + 15);
        if (this.currentIcon != null) {
            this.imageRect.right = (this.imageRect.left + this.currentIcon.getWidth());
            this.imageRect.bottom = (this.imageRect.top + this.currentIcon.getHeight());
        }
    }

    // Static accessors for the painter view, which reads and writes this panel's fields.
    static AppContext2 getBarHorizontalAlign(RouteInfoView o) { return o.factory; }
    /**
     * Every AppContext2 accessor here returns the same factory object, whatever its name.
     */
    static AppContext2 getBarVerticalAlign(RouteInfoView o) { return o.factory; }
    static Updatable getCallback(RouteInfoView o) { return o.callback; }
    static RenderTarget getCurrentIcon(RouteInfoView o) { return o.currentIcon; }
    static AppContext2 getCurrentIconHorizontalAlign(RouteInfoView o) { return o.factory; }
    static AppContext2 getCurrentIconVerticalAlign(RouteInfoView o) { return o.factory; }
    static AppContext2 getFrameRenderer(RouteInfoView o) { return o.factory; }
    static AppContext2 getGpsFonts(RouteInfoView o) { return o.factory; }
    static AppContext2 getGpsHorizontalAlign(RouteInfoView o) { return o.factory; }
    static AppContext2 getGpsVerticalAlign(RouteInfoView o) { return o.factory; }
    /**
     * Header text is measured with the secondary-name font.
     */
    static TextMetrics getHeaderFont(RouteInfoView o) { return o.secondaryMeasurer; }
    static AppContext2 getHeaderImageHorizontalAlign(RouteInfoView o) { return o.factory; }
    static AppContext2 getHeaderImageVerticalAlign(RouteInfoView o) { return o.factory; }
    static AppContext2 getHeaderStrings(RouteInfoView o) { return o.factory; }
    static AppContext2 getHeaderTextHorizontalAlign(RouteInfoView o) { return o.factory; }
    static AppContext2 getHeaderTextVerticalAlign(RouteInfoView o) { return o.factory; }
    static int getIconPadding(RouteInfoView o) { return o.iconPadding; }
    static AppContext2 getInfoLineCaptionFonts(RouteInfoView o) { return o.factory; }
    static AppContext2 getInfoLineCaptionHorizontalAlign(RouteInfoView o) { return o.factory; }
    static AppContext2 getInfoLineCaptionVerticalAlign(RouteInfoView o) { return o.factory; }
    static AppContext2 getInfoLineStrings(RouteInfoView o) { return o.factory; }
    static AppContext2 getInfoLineValueFonts(RouteInfoView o) { return o.factory; }
    static AppContext2 getInfoLineValueHorizontalAlign(RouteInfoView o) { return o.factory; }
    static AppContext2 getInfoLineValueVerticalAlign(RouteInfoView o) { return o.factory; }
    static AppContext2 getLabelFonts(RouteInfoView o) { return o.factory; }
    static AppContext2 getLabelHorizontalAlign(RouteInfoView o) { return o.factory; }
    static AppContext2 getLabelOffsetFonts(RouteInfoView o) { return o.factory; }
    static AppContext2 getLabelSpacingFonts(RouteInfoView o) { return o.factory; }
    static AppContext2 getLabelVerticalAlign(RouteInfoView o) { return o.factory; }
    static AppContext2 getLeftButtonHorizontalAlign(RouteInfoView o) { return o.factory; }
    static AppContext2 getLeftButtonImages(RouteInfoView o) { return o.factory; }
    static AppContext2 getLeftButtonVerticalAlign(RouteInfoView o) { return o.factory; }
    static AppContext2 getMarkerHorizontalAlign(RouteInfoView o) { return o.factory; }
    static AppContext2 getMarkerImages(RouteInfoView o) { return o.factory; }
    static AppContext2 getMarkerVerticalAlign(RouteInfoView o) { return o.factory; }
    static AppContext2 getNameHorizontalAlign(RouteInfoView o) { return o.factory; }
    static TextMetrics getNameMeasurer(RouteInfoView o) { return o.nameMeasurer; }
    static AppContext2 getNameVerticalAlign(RouteInfoView o) { return o.factory; }
    static PositionProvider getNameView(RouteInfoView o) { return o.nameView; }
    static int getOrientation(RouteInfoView o) { return o.orientation; }
    static Progress getOwner(RouteInfoView o) { return o.owner6; }
    static AppContext2 getPictureBackgroundHorizontalAlign(RouteInfoView o) { return o.factory; }
    static AppContext2 getPictureBackgroundVerticalAlign(RouteInfoView o) { return o.factory; }
    static AppContext2 getPictureHorizontalAlign(RouteInfoView o) { return o.factory; }
    static AppContext2 getPictureImages(RouteInfoView o) { return o.factory; }
    static AppContext2 getPictureVerticalAlign(RouteInfoView o) { return o.factory; }
    static AppContext2 getRightButtonHorizontalAlign(RouteInfoView o) { return o.factory; }
    static AppContext2 getRightButtonImages(RouteInfoView o) { return o.factory; }
    static AppContext2 getRightButtonVerticalAlign(RouteInfoView o) { return o.factory; }
    static AppContext2 getStreetHorizontalAlign(RouteInfoView o) { return o.factory; }
    static TextMetrics getStreetMeasurer(RouteInfoView o) { return o.streetMeasurer; }
    static AppContext2 getStreetVerticalAlign(RouteInfoView o) { return o.factory; }
    static AppContext2 getSubtitleStrings(RouteInfoView o) { return o.factory; }
    static AppContext2 getTitleStrings(RouteInfoView o) { return o.factory; }
    static AppContext2 getTopLabelCaptionFonts(RouteInfoView o) { return o.factory; }
    static AppContext2 getTopLabelCaptionHorizontalAlign(RouteInfoView o) { return o.factory; }
    static AppContext2 getTopLabelCaptionVerticalAlign(RouteInfoView o) { return o.factory; }
    static AppContext2 getTopLabelStrings(RouteInfoView o) { return o.factory; }
    static AppContext2 getTopLabelValueFonts(RouteInfoView o) { return o.factory; }
    static AppContext2 getTopLabelValueHorizontalAlign(RouteInfoView o) { return o.factory; }
    static AppContext2 getTopLabelValueVerticalAlign(RouteInfoView o) { return o.factory; }
    /**
     * Values are measured with the lane text font.
     */
    static TextMetrics getValueFont(RouteInfoView o) { return o.laneMeasurer; }
    static AppContext2 getValueHorizontalAlign(RouteInfoView o) { return o.factory; }
    static AppContext2 getValueVerticalAlign(RouteInfoView o) { return o.factory; }
    static boolean isNightMode(RouteInfoView o) { return o.nightMode; }
    /**
     * Lets the painter record a new rotation; updateLayout never reads this field.
     */
    static void setOrientation(RouteInfoView o, int v) { o.orientation = v; }
}
