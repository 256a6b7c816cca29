/*
 * Holds the state of a map overlay panel: text lines, a distance, icons, per-line scroll offsets
 * and a set of screen rectangles laid out for landscape or portrait. submit stores each new
 * update, resets a line's scroll offset when its text changes, passes the scaled distance to the
 * gauge and resets the content view; handleEvent later advances those offsets for text wider than
 * its area. The constructor builds the content view, gauge and current icon before calling
 * layoutPanels, because layout reads currentIcon and textColor. drawDigits paints a "number unit"
 * string from images, and static accessors give the painter view access to private fields.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;

public class MapOverlayPanel extends ComponentGroup implements DisplayListener
{
  public String primaryText;
  public String secondaryText;
  public String nameLine;
  public String title;
  public String extraLine;
  public int iconIndex;
  public int level;
  public String footerText;
  public String addressLine;
  public ValueHolder2 textColor;
  public String formattedTime;
  public int distance;
  public RenderTarget leftIcon;
  public RenderTarget rightIcon;
  /**
   * Horizontal offset of the address line, in pixels: set to 0 when the address changes and
   * stepped by handleEvent.
   */
  public int addressScroll;
  /**
   * Same scheme as addressScroll, for nameLine measured against screenRect.
   */
  public int nameScroll;
  /**
   * Filled only by layoutLandscape or layoutPortrait; labelRect and buttonRect get just left and
   * top there.
   */
  public Rect leftHalfRect, rightHalfRect, bottomRect, thirdRow, firstRow, middleRect,
  screenRect, iconBounds, iconRect, maneuverRect, buttonRect, labelRect;
  public ValueHolder2 backgroundColor;
  public MapInfoView contentView;
  private MapOffsetProvider distanceGauge;
  private Progress layoutMode;
  public boolean compact;
  public BoxRowLayout extraInfo;
  /**
   * Scroll offset for extraLine against leftHalfRect; submit resets it only when the compact flag
   * flips.
   */
  private int detailScroll;
  private Updatable listener;
  private RenderTarget currentIcon;
  private boolean nightMode;
  private int lastOrientation;
  private TextMetrics extraMeasurer;
  private TextMetrics nameMeasurer;
  private TextMetrics addressMeasurer;
  private TextMetrics spareMeasurer;
  /**
   * Index into SizeRanges.wideRanges used by scaleDistance; -1 until setProgress runs, and any
   * value other than 0 or 1 is turned into 1 when a distance is scaled.
   */
  public int scaleIndex;
  public String extraText;

  public MapOverlayPanel(int phone, Progress mode, Context owner, AppContext2 align, Updatable listener)
  {
    super(phone, owner, align);
    screenRect = new Rect();
    iconRect = new Rect();
    maneuverRect = new Rect();
    bottomRect = new Rect();
    leftHalfRect = new Rect();
    rightHalfRect = new Rect();
    middleRect = new Rect();
    thirdRow = new Rect();
    firstRow = new Rect();
    iconBounds = new Rect();
    buttonRect = new Rect();
    labelRect = new Rect();
    backgroundColor = EventCodes.CODE_11007;
    textColor = EventCodes.CODE_11008;
    nameMeasurer = factory.getFontMetrics(13);
    spareMeasurer = factory.getFontMetrics(8);
    addressMeasurer = factory.getFontMetrics(8);
    extraMeasurer = factory.getFontMetrics(8);
    nightMode = false;
    scaleIndex = -1;
    layoutMode = mode;
    contentView = new MapInfoView(this, owner);
    // Stored only for the painter view, which reads and updates it through the static accessors.
    lastOrientation = getDisplayOrientation();
    distanceGauge = new MapOffsetProvider(this, "", owner, align);

    // nightMode was set to false just above, so the constructor always takes image 20098 here;
    // setFlags switches the icon later.
    if(nightMode)
      currentIcon = align.getImage(20097);
    else
      currentIcon = align.getImage(20098);

    this.listener = listener;
    // Runs last because both layout methods read textColor and currentIcon, and size iconBounds
    // from the icon.
    layoutPanels();
  }

  /**
   * Scales a distance by the wideRanges entry as a fixed-point factor with 13 fraction bits, so an
   * entry of 8192 returns the distance unchanged. An out-of-range scaleIndex is rewritten to 1 in
   * the field.
   */
  private long scaleDistance(long distance)
  {
    if(scaleIndex < 0 || scaleIndex > 1)
      scaleIndex = 1;

    return distance * (long)SizeRanges.wideRanges[scaleIndex] >> 13;
  }

  /**
   * Turns the scaled distance into a gauge fill from 0 to 100. Example: 250 gives 100 - 25000/500
   * = 50; 5 or less, negatives included, gives 100; above 500 gives 0. The scaled value is cast to
   * int before the checks.
   */
  private void updateGauge(long distance, int flags)
  {
    int percent = 0;
    int meters = (int)scaleDistance(distance);

    if(meters <= 500 && meters > 5)
      percent = 100 - meters * 100 / 500;
    else
      if(meters <= 5)
        percent = 100;

    distanceGauge.setFill(percent, flags);
  }

  @Override
  public void setTitle(String text)
  {
    title = text;
  }

  @Override
  public void setMessage(String message, String hint)
  {
    primaryText = message;
    secondaryText = hint;
  }

  /**
   * A null name always resets nameScroll, even if the old one was null too. The gauge gets
   * iconIndex as its flags, formattedTime is built from the unscaled distance, and flags goes into
   * level, which onValueChanged also overwrites.
   */
  @Override
  public void submit(String name, String summary, String address, int distance, String detailText,
                     String extra, int scale, int flags, RenderTarget left, RenderTarget right, int iconIndex,
                     boolean compact, boolean flip, boolean mirror, LayerInfo info)
  {
    if(name == null || !name.equals(nameLine))
      nameScroll = 0;

    nameLine = name;

    if(address == null || !address.equals(addressLine))
      addressScroll = 0;

    addressLine = address;
    updateGauge(distance, iconIndex);
    this.distance = distance;
    formattedTime = factory.getUnitSettings().getDistanceFormatter().format(distance);
    this.extraText = detailText;
    footerText = extra;
    level = flags;
    leftIcon = left;
    rightIcon = right;
    this.iconIndex = iconIndex;
    // Never null, so handleEvent and the painter can measure it directly; extraText keeps the raw
    // value.
    extraLine = detailText != null ? detailText : "";

    if(this.compact != compact)
    {
      detailScroll = 0;
      this.compact = compact;
    }

    // Marks the content view for another pass so the new values are shown.
    contentView.reset();
  }

  /**
   * Draws the part of glyphs before the first space as one image per character, left to right,
   * then a unit image chosen by the text after that space. With no space nothing is drawn, and
   * glyphs must not be null or indexOf throws. lightBackground picks between two image sets.
   */
  public void drawDigits(RenderSink graphics, String glyphs, int x, int y, boolean lightBackground)
  {
    RenderTarget digit = null;
    int index = glyphs.indexOf(" ");

    if(index != -1)
    {
      String digitString = glyphs.substring(0, index);

      for(int digitIdx = 0; digitIdx < digitString.length(); digitIdx++)
      {
        int digitValue = 0;

        try
        {
          String valueSource = String.valueOf(digitString.charAt(digitIdx));
          // A '.' maps to -1 and falls to the default image, as does any other non-digit, which
          // fails to parse.
          digitValue = ".".equals(valueSource) ? -1 : Integer.parseInt(valueSource);
        }
        catch(Exception exception)
        {
          digitValue = Integer.MIN_VALUE;
        }

        switch(digitValue)
        {
        case 0:
          digit = factory.getImage(lightBackground ? 20062 : 20082);
          break;

        case 1:
          digit = factory.getImage(lightBackground ? 20063 : 20083);
          break;

        case 2:
          digit = factory.getImage(lightBackground ? 20064 : 20084);
          break;

        case 3:
          digit = factory.getImage(lightBackground ? 20065 : 20085);
          break;

        case 4:
          digit = factory.getImage(lightBackground ? 20066 : 20086);
          break;

        case 5:
          digit = factory.getImage(lightBackground ? 20067 : 20087);
          break;

        case 6:
          digit = factory.getImage(lightBackground ? 20068 : 20088);
          break;

        case 7:
          digit = factory.getImage(lightBackground ? 20069 : 20089);
          break;

        case 8:
          digit = factory.getImage(lightBackground ? 20070 : 20090);
          break;

        case 9:
          digit = factory.getImage(lightBackground ? 20071 : 20091);
          break;

        default:
          digit = factory.getImage(lightBackground ? 20072 : 20092);
          break;
        }

        if(digit != null)
        {
          graphics.drawImage(digit, x, y, factory.getAlignFlags() | factory.getTopAnchor());
          x += digit.getWidth();
        }
      }

      // Gap between the number and the unit: 15 pixels on a light background, 10 otherwise.
      x += lightBackground ? 15 : 10;
      RenderTarget unit = null;
      DataStore labels = factory.getDataStore();
      String unitString = glyphs.substring(index + 1);

      // The unit text must equal one of labels 800 to 803 exactly; any other text draws no unit.
      if(labels.getLabel(800).equals(unitString))
        unit = factory.getImage(lightBackground ? 20074 : 20094);
      else
        if(labels.getLabel(801).equals(unitString))
          unit = factory.getImage(lightBackground ? 20076 : 20096);
        else
          if(labels.getLabel(802).equals(unitString))
            unit = factory.getImage(lightBackground ? 20075 : 20095);
          else
            if(labels.getLabel(803).equals(unitString))
              unit = factory.getImage(lightBackground ? 20073 : 20093);

      if(unit != null)
      {
        // Shifts the unit down so its bottom lines up with the bottom of the 9-digit image, taken
        // as the height reference for all digits.
        y += factory.getImage(lightBackground ? 20071 : 20091).getHeight() - unit.getHeight();
        graphics.drawImage(unit, x, y, factory.getAlignFlags() | factory.getTopAnchor());
      }
    }
  }

  @Override
  public void setFlags(boolean lightBackground, boolean update)
  {
    // The lightBackground argument is what is stored as nightMode, and true selects image 20097.
    // iconBounds keep the old icon's size until layoutPanels runs again.
    nightMode = lightBackground;

    if(nightMode)
      currentIcon = factory.getImage(20097);
    else
      currentIcon = factory.getImage(20098);

    if(update)
      contentView.reset();
  }

  // Advances the scroll offsets of text lines that are wider than their area.
  @Override
  public boolean handleEvent(TextCursor evt)
  {
    // Only events whose width is 52 are handled. Others return false without touching any offset.
    if(evt.getWidth() == 52)
    {
      boolean changed = false;

      if(nameLine != null && nameMeasurer != null)
      {
        int width = nameMeasurer.stringWidth(nameLine);

        // Example: text 300 wide in a 200-wide area steps the offset 10, 20, ... while 310 > 200 +
        // offset; at 110 the test fails and the offset restarts at -10, so the tail shows with a
        // 10-pixel margin before it starts again.
        if(width > screenRect.width())
        {
          changed = true;

          if(width + 10 > screenRect.width() + nameScroll)
            nameScroll += 10;
          else
            nameScroll = -10;
        }
      }

      // Unlike the name line, the address and extra lines are skipped while their area has no
      // width, e.g. before layout has filled it.
      if(bottomRect.width() > 0 && addressLine != null && addressMeasurer != null)
      {
        int width = addressMeasurer.stringWidth(addressLine);

        if(width > bottomRect.width())
        {
          changed = true;

          if(width + 10 > bottomRect.width() + addressScroll)
            addressScroll += 10;
          else
            addressScroll = -10;
        }
      }

      if(leftHalfRect.width() > 0 && extraLine != null && extraMeasurer != null)
      {
        int width = extraMeasurer.stringWidth(extraLine);

        if(width > leftHalfRect.width())
        {
          changed = true;

          if(width + 10 > leftHalfRect.width() + detailScroll)
            detailScroll += 10;
          else
            detailScroll = -10;
        }
      }

      // Redraws only if some line actually scrolled, but the event is reported as handled either
      // way.
      if(changed)
        contentView.reset();

      return true;
    }
    else
    {
      return false;
    }
  }

  @Override
  public void onValueChanged(int newValue)
  {
    // Shares level with submit, which writes its flags argument there; the last writer wins.
    level = newValue;
  }

  @Override
  public View getView()
  {
    return contentView;
  }

  @Override
  public void setProgress(int value)
  {
    // Stored unchecked; scaleDistance turns any value other than 0 or 1 into 1 on next use.
    scaleIndex = value;
    distanceGauge.setMode(value);
  }

  /**
   * Chooses the layout by comparing the display orientation with the first two values of
   * DisplaySettings' dimensions, then narrows screenRect.
   */
  public void layoutPanels()
  {
    if(getDisplayOrientation() == DisplaySettings.getInstance().getDimensions()[0] || getDisplayOrientation() == DisplaySettings.getInstance().getDimensions()[1])
      layoutLandscape();
    else
      layoutPortrait();

    int rightPadding = 0;

    // In route mode 1 the top area gives up the width of image 42 plus 2 pixels on the right. This
    // runs after layout, which resets screenRect.right; handleEvent then scrolls the name against
    // the narrower width.
    if(layoutMode != null && layoutMode.getRoute() == 1)
    {
      RenderTarget image = factory.getImage(42);

      if(image != null)
        rightPadding = image.getWidth() + 2;
    }

    screenRect.right -= rightPadding;
  }

  /**
   * Returns {width, height} of the default display, with the height reduced by an optional offset
   * read from a system property. A missing property gives 0, and a value that fails to parse
   * leaves 0 too.
   */
  public int[] getScreenSize()
  {
    WindowManager manager = (WindowManager)context.getSystemService("window");
    int offset = 0;

    try
    {
      offset = Integer.parseInt(System.getProperty("com.fenvovel.app.android.screen.offset", "0"));
    }
    catch(Throwable error)
    {}

    return (new int[] {
      manager.getDefaultDisplay().getWidth(), manager.getDefaultDisplay().getHeight() - offset
    });
  }

  public int getDisplayOrientation()
  {
    WindowManager manager = (WindowManager)context.getSystemService("window");
    // Returns the default display's rotation value as reported by Display.getOrientation.
    return manager.getDefaultDisplay().getOrientation();
  }

  /**
   * Landscape: a top bar as tall as the image resolved from textColor, three 100-wide, 57-high
   * boxes stacked down the right edge under it, and a 40-high strip at the bottom split in halves
   * with a 40-high full-width row above. Example at 800x480: halves start at y 440 and split at x
   * 400, and bottomRect spans y 400 to 440.
   */
  private void layoutLandscape()
  {
    int screenSize[] = getScreenSize();
    RenderTarget background = ResolverRegistry.getInstance().resolve(textColor);
    screenRect.left = 0;
    screenRect.top = 0;
    screenRect.right = screenSize[0];
    screenRect.bottom = background.getHeight();
    firstRow.right = screenSize[0];
    firstRow.left = firstRow.right - 100;
    firstRow.top = screenRect.bottom;
    firstRow.bottom = firstRow.top + 57;
    middleRect.right = screenSize[0];
    middleRect.left = middleRect.right - 100;
    middleRect.top = firstRow.bottom;
    middleRect.bottom = middleRect.top + 57;
    thirdRow.right = screenSize[0];
    thirdRow.left = thirdRow.right - 100;
    thirdRow.top = middleRect.bottom;
    thirdRow.bottom = thirdRow.top + 57;
    rightHalfRect.right = screenSize[0];
    rightHalfRect.left = rightHalfRect.right / 2;
    rightHalfRect.top = screenSize[1] - 40;
    rightHalfRect.bottom = screenSize[1];
    leftHalfRect.right = rightHalfRect.left;
    leftHalfRect.left = 0;
    leftHalfRect.top = rightHalfRect.top;
    leftHalfRect.bottom = rightHalfRect.bottom;
    bottomRect.right = rightHalfRect.right;
    bottomRect.left = 0;
    bottomRect.top = rightHalfRect.top - 40;
    bottomRect.bottom = rightHalfRect.top;
    // Only the top of this local rectangle is used below, as the base for the icon and button
    // positions.
    Rect buttonArea = new Rect();
    buttonArea.left = 0;
    buttonArea.top = screenRect.bottom;
    buttonArea.right = maneuverRect.left;
    buttonArea.bottom = bottomRect.top;
    iconRect.left = 13;
    iconRect.top = buttonArea.top + 10;
    iconRect.right = iconRect.left + 150;
    iconRect.bottom = iconRect.top + 150;
    // With iconRect.left 13 and width 150 this puts the maneuver box at x 218, 90 wide and 100
    // high.
    maneuverRect.left = iconRect.right + 55;
    maneuverRect.right = maneuverRect.left + 90;
    maneuverRect.top = screenRect.bottom + 15;
    maneuverRect.bottom = maneuverRect.top + 100;
    labelRect.left = iconRect.right + 20;
    labelRect.top = maneuverRect.bottom + 10;
    buttonRect.top = buttonArea.top + 20;
    // Places the button 142 pixels in from the right edge, e.g. at x 658 on an 800-wide screen.
    buttonRect.left = screenSize[0] - 102 - 10 - 30;
    iconBounds.left = iconRect.left + 5;
    iconBounds.top = iconRect.top + 5;

    // Without an icon, the right and bottom of iconBounds keep whatever they held before.
    if(currentIcon != null)
    {
      iconBounds.right = iconBounds.left + currentIcon.getWidth();
      iconBounds.bottom = iconBounds.top + currentIcon.getHeight();
    }
  }

  /**
   * Portrait: under the top bar a 100-wide, 115-high maneuver box on the right, then three 65-high
   * boxes below it, and a 55-high bottom strip split in halves with a 55-high full-width row
   * above. The icon sits at x 10 with its top 45 below the bar, and the label 50 under the icon.
   */
  private void layoutPortrait()
  {
    int screenSize[] = getScreenSize();
    RenderTarget image = ResolverRegistry.getInstance().resolve(textColor);
    screenRect.left = 0;
    screenRect.top = 0;
    screenRect.right = screenSize[0];
    screenRect.bottom = image.getHeight();
    maneuverRect.right = screenSize[0];
    maneuverRect.left = maneuverRect.right - 100;
    maneuverRect.top = screenRect.bottom;
    maneuverRect.bottom = maneuverRect.top + 115;
    firstRow.right = screenSize[0];
    firstRow.left = firstRow.right - 100;
    firstRow.top = maneuverRect.bottom;
    firstRow.bottom = firstRow.top + 65;
    middleRect.right = screenSize[0];
    middleRect.left = middleRect.right - 100;
    middleRect.top = firstRow.bottom;
    middleRect.bottom = middleRect.top + 65;
    thirdRow.right = screenSize[0];
    thirdRow.left = thirdRow.right - 100;
    thirdRow.top = middleRect.bottom;
    thirdRow.bottom = thirdRow.top + 65;
    rightHalfRect.right = screenSize[0];
    rightHalfRect.left = rightHalfRect.right / 2;
    rightHalfRect.top = screenSize[1] - 55;
    rightHalfRect.bottom = screenSize[1];
    leftHalfRect.right = rightHalfRect.left;
    leftHalfRect.left = 0;
    leftHalfRect.top = rightHalfRect.top;
    leftHalfRect.bottom = rightHalfRect.bottom;
    bottomRect.right = rightHalfRect.right;
    bottomRect.left = 0;
    bottomRect.top = rightHalfRect.top - 55;
    bottomRect.bottom = rightHalfRect.top;
    Rect buttonArea = new Rect();
    buttonArea.left = 0;
    buttonArea.top = screenRect.bottom;
    buttonArea.right = maneuverRect.left;
    buttonArea.bottom = bottomRect.top;
    iconRect.left = 10;
    iconRect.top = buttonArea.top + 45;
    iconRect.right = iconRect.left + 150;
    iconRect.bottom = iconRect.top + 150;
    labelRect.left = 20;
    labelRect.top = iconRect.bottom + 50;
    buttonRect.top = buttonArea.top + 45;
    // screenRect.right still equals the screen width here, so the button is 147 pixels in from the
    // right, e.g. at x 333 on a 480-wide screen.
    buttonRect.left = screenRect.right - 107 - 10 - 30;
    iconBounds.left = iconRect.left + 5;
    iconBounds.top = iconRect.top + 5;

    if(currentIcon != null)
    {
      iconBounds.right = iconBounds.left + currentIcon.getWidth();
      iconBounds.bottom = iconBounds.top + currentIcon.getHeight();
    }
  }

    // Static accessors for the painter view, which reads and writes this panel's fields.
    static TextMetrics getAddressMeasurer(MapOverlayPanel o) { return o.addressMeasurer; }
    static RenderTarget getCurrentIcon(MapOverlayPanel o) { return o.currentIcon; }
    static TextMetrics getExtraMeasurer(MapOverlayPanel o) { return o.extraMeasurer; }
    static MapOffsetProvider getGauge(MapOverlayPanel o) { return o.distanceGauge; }
    /**
     * All getHost accessors return factory except N3, S3 and W3, which return spareMeasurer,
     * layoutMode and nameMeasurer.
     */
    static AppContext2 getHostA3(MapOverlayPanel o) { return o.factory; }
    static AppContext2 getHostAa(MapOverlayPanel o) { return o.factory; }
    static AppContext2 getHostAb(MapOverlayPanel o) { return o.factory; }
    static AppContext2 getHostAc(MapOverlayPanel o) { return o.factory; }
    static AppContext2 getHostAd(MapOverlayPanel o) { return o.factory; }
    static AppContext2 getHostAf(MapOverlayPanel o) { return o.factory; }
    static AppContext2 getHostAg(MapOverlayPanel o) { return o.factory; }
    static AppContext2 getHostB3(MapOverlayPanel o) { return o.factory; }
    static AppContext2 getHostC3(MapOverlayPanel o) { return o.factory; }
    static AppContext2 getHostD2(MapOverlayPanel o) { return o.factory; }
    static AppContext2 getHostD3(MapOverlayPanel o) { return o.factory; }
    static AppContext2 getHostE2(MapOverlayPanel o) { return o.factory; }
    static AppContext2 getHostE3(MapOverlayPanel o) { return o.factory; }
    static AppContext2 getHostF2(MapOverlayPanel o) { return o.factory; }
    static AppContext2 getHostF3(MapOverlayPanel o) { return o.factory; }
    static AppContext2 getHostG3(MapOverlayPanel o) { return o.factory; }
    static AppContext2 getHostH2(MapOverlayPanel o) { return o.factory; }
    static AppContext2 getHostH3(MapOverlayPanel o) { return o.factory; }
    static AppContext2 getHostI2(MapOverlayPanel o) { return o.factory; }
    static AppContext2 getHostI3(MapOverlayPanel o) { return o.factory; }
    static AppContext2 getHostJ2(MapOverlayPanel o) { return o.factory; }
    static AppContext2 getHostJ3(MapOverlayPanel o) { return o.factory; }
    static AppContext2 getHostK3(MapOverlayPanel o) { return o.factory; }
    static AppContext2 getHostL2(MapOverlayPanel o) { return o.factory; }
    static AppContext2 getHostL3(MapOverlayPanel o) { return o.factory; }
    static AppContext2 getHostM2(MapOverlayPanel o) { return o.factory; }
    static AppContext2 getHostM3(MapOverlayPanel o) { return o.factory; }
    static AppContext2 getHostN2(MapOverlayPanel o) { return o.factory; }
    static TextMetrics getHostN3(MapOverlayPanel o) { return o.spareMeasurer; }
    static AppContext2 getHostO2(MapOverlayPanel o) { return o.factory; }
    static AppContext2 getHostO3(MapOverlayPanel o) { return o.factory; }
    static AppContext2 getHostP2(MapOverlayPanel o) { return o.factory; }
    static AppContext2 getHostP3(MapOverlayPanel o) { return o.factory; }
    static AppContext2 getHostQ2(MapOverlayPanel o) { return o.factory; }
    static AppContext2 getHostQ3(MapOverlayPanel o) { return o.factory; }
    static AppContext2 getHostR2(MapOverlayPanel o) { return o.factory; }
    static AppContext2 getHostR3(MapOverlayPanel o) { return o.factory; }
    static AppContext2 getHostS2(MapOverlayPanel o) { return o.factory; }
    static Progress getHostS3(MapOverlayPanel o) { return o.layoutMode; }
    static AppContext2 getHostT2(MapOverlayPanel o) { return o.factory; }
    static AppContext2 getHostT3(MapOverlayPanel o) { return o.factory; }
    static AppContext2 getHostU2(MapOverlayPanel o) { return o.factory; }
    static AppContext2 getHostU3(MapOverlayPanel o) { return o.factory; }
    static AppContext2 getHostV2(MapOverlayPanel o) { return o.factory; }
    static AppContext2 getHostV3(MapOverlayPanel o) { return o.factory; }
    static AppContext2 getHostW2(MapOverlayPanel o) { return o.factory; }
    static TextMetrics getHostW3(MapOverlayPanel o) { return o.nameMeasurer; }
    static AppContext2 getHostX2(MapOverlayPanel o) { return o.factory; }
    static AppContext2 getHostX3(MapOverlayPanel o) { return o.factory; }
    static AppContext2 getHostY2(MapOverlayPanel o) { return o.factory; }
    static AppContext2 getHostY3(MapOverlayPanel o) { return o.factory; }
    static AppContext2 getHostZ2(MapOverlayPanel o) { return o.factory; }
    static AppContext2 getHostZ3(MapOverlayPanel o) { return o.factory; }
    static int getLastOrientation(MapOverlayPanel o) { return o.lastOrientation; }
    static void setLastOrientation(MapOverlayPanel o, int v) { o.lastOrientation = v; }
    static Updatable getListener(MapOverlayPanel o) { return o.listener; }
    static boolean isNightMode(MapOverlayPanel o) { return o.nightMode; }
}
