/*
 * Holds the state of one screen panel and turns it into rectangles and images for the view
 * returned by getView. Content arrives through setTitle, setMessage, submit, setFlags and
 * setProgress, which store texts, icons, distance and fill state in fields. updateLayout picks the
 * landscape or portrait geometry from the display orientation and fills the shared Rect fields,
 * which contentView reads through public fields and the static accessors at the end. handleEvent
 * advances the horizontal scroll of texts wider than their boxes, and submit, setFlags and
 * handleEvent call contentView.reset() after changing state. Distance strings are drawn as
 * sequences of digit and unit images by drawDistanceText.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;

/**
 * Gets its content only through the overridden callbacks, and the layout fields are valid only
 * after updateLayout has run, which the constructor does once.
 */
public class ScreenLayoutView extends ComponentGroup implements DisplayListener
{

  /**
   * Written by both submit and onValueChanged, so it holds whichever value came last.
   */
  public int mode;

  /**
   * Its scroll offset is primaryScroll; submit keeps the offset while the same text is
   * resubmitted.
   */
  public String primaryText;
  public String secondaryText;
  /**
   * Drives secondaryScroll, not secondaryText, both in submit and in handleEvent.
   */
  public String tertiaryText;
  /**
   * Mirrors iconName from submit, with null turned into "", so handleEvent can measure it without
   * a null check on that path.
   */
  public String detail;

  public int distance;
  public String formattedDistance;
  public String iconName;
  public BoxRowLayout panelModel;

  /**
   * Pixel offsets for scrolled text, stepped by 10 in handleEvent and able to go to -10 when the
   * scroll wraps.
   */
  public int primaryScroll;
  public int secondaryScroll;

  public RenderTarget leadingIcon = null;
  public RenderTarget trailingIcon = null;

  public RenderTarget primaryIcon;
  public RenderTarget secondaryIcon;

  public Rect outerBounds = new Rect();
  public Rect innerBounds = new Rect();

  /**
   * Recomputed in place by layoutLandscape or layoutPortrait; rectangles not assigned by the
   * chosen layout keep their values from the previous pass.
   */
  public Rect headerBounds = new Rect();
  public Rect mapBounds = new Rect();
  public Rect sideBounds = new Rect();
  public Rect footerBounds = new Rect();
  public Rect leftPaneBounds = new Rect();
  public Rect bottomBarBounds = new Rect();
  public Rect firstRowBounds = new Rect();
  public Rect lastRowBounds = new Rect();
  public Rect middleRowBounds = new Rect();
  public Rect bannerBounds = new Rect();
  public Rect badgeBounds = new Rect();
  public Rect labelBounds = new Rect();

  public ValueHolder2 primaryStyle = EventCodes.CODE_11007;
  /**
   * Resolved through ResolverRegistry during layout, and the resolved image's height sets the
   * header height.
   */
  public ValueHolder2 secondaryStyle = EventCodes.CODE_11008;

  private Progress settings;
  public int level;
  /**
   * Field initializers run after the superclass constructor returns, so these read the factory
   * field as the superclass left it.
   */
  private TextMetrics primaryMeasure = factory.getTextMetrics(13);
  private TextMetrics secondaryMeasure = factory.getTextMetrics(8);
  private TextMetrics tertiaryMeasure = factory.getTextMetrics(8);
  private TextMetrics detailMeasure = factory.getTextMetrics(8);
  /**
   * Chooses between the two banner images in setFlags.
   */
  private boolean selected = false;
  private Updatable listener;
  private AnchoredTextField progressView;
  private RenderTarget bannerImage;
  /**
   * Reset only when the expanded flag flips in submit, not when detail changes.
   */
  private int detailScroll;

  /**
   * -1 until setProgress is called; scaleDistance replaces any value outside 0..1 with 1 and keeps
   * it.
   */
  public int scaleIndex = -1;

  public String headline;

  public String footnote;

  public boolean expanded;
  public String label;

  public ScreenLayoutImageView contentView;
  /**
   * Captured once in the constructor; afterwards only setOrientation changes it.
   */
  private int orientationCache;
  /**
   * Horizontal padding taken off both sides of the header width when handleEvent decides whether
   * the primary text overflows; 0 unless the display is compact.
   */
  private int contentInset;


  public ScreenLayoutView(int id, Progress settings, Context context, AppContext2 factory, Updatable listener)
  {
    super(id, context, factory);
    // Must be set before updateLayout below, which reads settings for the badge width.
    this.settings = settings;
    contentView = new ScreenLayoutImageView(this, context);
    orientationCache = getOrientation9();
    progressView = new AnchoredTextField(this, "", context, factory);
    // Picks the banner the same way setFlags does so that the layout can size bannerBounds from
    // it.
    if (selected)
    {
      bannerImage = factory.getImage(20097);
    }
    else
    {
      bannerImage = factory.getImage(20098);
    }
    this.listener = listener;
    // Runs last because it needs settings and bannerImage already in place.
    updateLayout();
  }

  // Scales the distance by the factor selected through scaleIndex (13-bit fixed point).
  private long scaleDistance(long rawDist)
  {
    if (scaleIndex < 0 || scaleIndex > 1)
    {
      scaleIndex = 1;
    }
    return (rawDist * SizeRanges.wideRanges[scaleIndex]) >> 13;
  }

  /**
   * Maps the scaled distance linearly onto 0..100: 250 gives 100 - 50 = 50, anything above 500
   * gives 0, and 5 or less (including negatives) gives 100.
   */
  private void updateProgress(long distance, int level)
  {
    int progress = 0;
    // The long result is narrowed to int before the range checks.
    int dist = (int) scaleDistance(distance);
    if (dist <= 500 && dist > 5)
    {
      progress = 100 - ((dist * 100) / 500);
    }
    else if (dist <= 5)
    {
      progress = 100;
    }
    progressView.setFill(progress, level);
  }

  /**
   * For an 800x480 screen with a 40-pixel header, the three 165-wide rows stack at x 635..800 in
   * the order middle 60..140, first 140..230, last 230..320, then the bottom bar covers 400..800
   * by 417..480 and the footer 0..800 by 355..417.
   */
  private void layoutLandscape()
  {
    int[] screenSize = getScreenSize();
    RenderTarget headerIcon = ResolverRegistry.getInstance().resolve(secondaryStyle);

    headerBounds.left = 0;
    headerBounds.top = 0;
    headerBounds.right = screenSize[0];
    headerBounds.bottom = headerIcon.getHeight();

    middleRowBounds.right = screenSize[0];
    middleRowBounds.left = middleRowBounds.right - 165;
    middleRowBounds.top = headerBounds.bottom + 20;
    middleRowBounds.bottom = middleRowBounds.top + 80;

    firstRowBounds.right = screenSize[0];
    firstRowBounds.left = firstRowBounds.right - 165;
    firstRowBounds.top = middleRowBounds.bottom;
    firstRowBounds.bottom = firstRowBounds.top + 90;

    lastRowBounds.right = screenSize[0];
    lastRowBounds.left = lastRowBounds.right - 165;
    lastRowBounds.top = firstRowBounds.bottom;
    lastRowBounds.bottom = lastRowBounds.top + 90;

    bottomBarBounds.right = screenSize[0];
    // The bottom bar takes the right half of the screen and leftPaneBounds below takes the left
    // half at the same height.
    bottomBarBounds.left = bottomBarBounds.right / 2;
    bottomBarBounds.top = screenSize[1] - 63;
    bottomBarBounds.bottom = screenSize[1];

    leftPaneBounds.right = bottomBarBounds.left;
    leftPaneBounds.left = 0;
    leftPaneBounds.top = bottomBarBounds.top;
    leftPaneBounds.bottom = bottomBarBounds.bottom;

    footerBounds.right = bottomBarBounds.right;
    footerBounds.left = 0;
    footerBounds.top = bottomBarBounds.top - 62;
    footerBounds.bottom = bottomBarBounds.top;

    // Local helper whose top is the only value later rectangles read.
    Rect centerBounds = new Rect();
    centerBounds.left = 0;
    centerBounds.top = headerBounds.bottom;
    centerBounds.right = sideBounds.left;
    centerBounds.bottom = footerBounds.top;

    // The map is a fixed 201-pixel square, so with the left at 30 its right edge is 231.
    mapBounds.left = 30;
    mapBounds.top = centerBounds.top + 20;
    mapBounds.right = mapBounds.left + 201;
    mapBounds.bottom = mapBounds.top + 201;

    // Placed 150 pixels right of the map, e.g. 231 + 150 = 381, and 110 pixels square.
    sideBounds.left = mapBounds.right + 100 + 50;
    sideBounds.right = sideBounds.left + 110;
    sideBounds.top = headerBounds.bottom + 15;
    sideBounds.bottom = sideBounds.top + 110;

    // Only the top-left corner of labelBounds and badgeBounds is set; their right and bottom keep
    // earlier values.
    labelBounds.left = mapBounds.right + 50;
    labelBounds.top = sideBounds.bottom + 20;
    badgeBounds.top = centerBounds.top + 35;
    badgeBounds.left = screenSize[0] - 180 - 50;

    bannerBounds.left = mapBounds.left + 5;
    bannerBounds.top = mapBounds.top + 5;

    // Without a banner image, bannerBounds keeps its previous size and only moves to the new
    // corner.
    if (bannerImage != null)
    {
      bannerBounds.right = bannerBounds.left + bannerImage.getWidth();
      bannerBounds.bottom = bannerBounds.top + bannerImage.getHeight();
    }
  }

  /**
   * Same structure as layoutLandscape but with a 160-wide right column: sideBounds sits at the
   * top, the rows are 105 tall with a 30-pixel gap below sideBounds and 5 pixels before
   * lastRowBounds, and the bottom bar and footer are 95 and 100 tall.
   */
  private void layoutPortrait()
  {
    int[] screenSize = getScreenSize();
    RenderTarget headerIcon = ResolverRegistry.getInstance().resolve(secondaryStyle);

    headerBounds.left = 0;
    headerBounds.top = 0;
    headerBounds.right = screenSize[0];
    headerBounds.bottom = headerIcon.getHeight();

    sideBounds.right = screenSize[0];
    sideBounds.left = sideBounds.right - 160;
    sideBounds.top = headerBounds.bottom + 20;
    sideBounds.bottom = sideBounds.top + 150;

    middleRowBounds.right = screenSize[0];
    middleRowBounds.left = middleRowBounds.right - 160;
    middleRowBounds.top = sideBounds.bottom + 30;
    middleRowBounds.bottom = middleRowBounds.top + 105;

    firstRowBounds.right = screenSize[0];
    firstRowBounds.left = firstRowBounds.right - 160;
    firstRowBounds.top = middleRowBounds.bottom;
    firstRowBounds.bottom = firstRowBounds.top + 105;

    lastRowBounds.right = screenSize[0];
    lastRowBounds.left = lastRowBounds.right - 160;
    lastRowBounds.top = firstRowBounds.bottom + 5;
    lastRowBounds.bottom = lastRowBounds.top + 105;

    bottomBarBounds.right = screenSize[0];
    bottomBarBounds.left = bottomBarBounds.right / 2;
    bottomBarBounds.top = screenSize[1] - 95;
    bottomBarBounds.bottom = screenSize[1];

    leftPaneBounds.right = bottomBarBounds.left;
    leftPaneBounds.left = 0;
    leftPaneBounds.top = bottomBarBounds.top;
    leftPaneBounds.bottom = bottomBarBounds.bottom;

    footerBounds.right = bottomBarBounds.right;
    footerBounds.left = 0;
    footerBounds.top = bottomBarBounds.top - 100;
    footerBounds.bottom = bottomBarBounds.top;

    Rect centerBounds = new Rect();
    centerBounds.left = 0;
    centerBounds.top = headerBounds.bottom;
    centerBounds.right = sideBounds.left;
    centerBounds.bottom = footerBounds.top;

    mapBounds.left = 15;
    mapBounds.top = centerBounds.top + 100;
    mapBounds.right = mapBounds.left + 201;
    mapBounds.bottom = mapBounds.top + 201;

    labelBounds.left = 40;
    labelBounds.top = mapBounds.bottom + 50;

    badgeBounds.top = centerBounds.top + 100;
    // headerBounds.right is still the full screen width here, because updateLayout subtracts the
    // badge width only after this method returns.
    badgeBounds.left = headerBounds.right - 160 - 50;

    bannerBounds.left = mapBounds.left + 5;
    bannerBounds.top = mapBounds.top + 5;

    if (bannerImage != null)
    {
      bannerBounds.right = bannerBounds.left + bannerImage.getWidth();
      bannerBounds.bottom = bannerBounds.top + bannerImage.getHeight();
    }
  }

  @Override
  public void setTitle(String label)
  {
    // Stores only; contentView is not reset here.
    this.label = label;
  }

  @Override
  public void setMessage(String headline, String footnote)
  {
    this.headline = headline;
    this.footnote = footnote;
  }

  @Override
  public void submit(String primaryText, String label, String tertiaryText, int distance, String iconName, String secondaryText, int itemBase, int mode, RenderTarget primaryIcon, RenderTarget secondaryIcon, int level, boolean expanded, boolean error, boolean active, LayerInfo layerInfo)
  {
    // A null or different primary text restarts scrolling at 0, while an equal text keeps the
    // current offset so repeated submits do not jump the scroll back.
    if (primaryText != null)
    {
      if (!primaryText.equals(this.primaryText))
      {
        primaryScroll = 0;
      }
    }
    else
    {
      primaryScroll = 0;
    }

    this.primaryText = primaryText;

    if (tertiaryText != null)
    {
      if (!tertiaryText.equals(this.tertiaryText))
      {
        secondaryScroll = 0;
      }
    }
    else
    {
      secondaryScroll = 0;
    }

    this.tertiaryText = tertiaryText;
    // Runs with the raw argument before the field is stored and passes the level argument on to
    // progressView.
    updateProgress(distance, level);
    this.distance = distance;
    // Formatted once here so the view can draw the cached string without formatting again.
    this.formattedDistance = factory.getUnitSettings().getDistanceFormatter().format(distance);
    this.iconName = iconName;
    this.secondaryText = secondaryText;
    this.mode = mode;
    this.primaryIcon = primaryIcon;
    this.secondaryIcon = secondaryIcon;
    this.level = level;
    this.detail = iconName != null ? iconName : "";
    // Toggling expanded restarts the detail scroll; resubmitting the same flag keeps it.
    if (this.expanded != expanded)
    {
      detailScroll = 0;
      this.expanded = expanded;
    }

    // Called after every field is stored, so contentView never sees a half-updated state.
    contentView.reset();
  }

  // Draws text of the form "<number> <unit>" using digit and unit images.
  public void drawDistanceText(RenderSink canvas, String text, int x, int y, boolean large)
  {
    int separator = text.indexOf(" ");
    if (separator != -1)
    {
      String digits = text.substring(0, separator);

      for (int i = 0; i < digits.length(); i++)
      {
        String token = String.valueOf(digits.charAt(i));
        RenderTarget digitIcon = null;
        int value = 0;

        // '.' maps to -1 for the point image; any other non-digit makes parseInt throw and the
        // catch leaves value at 0.
        try
        {
          if (".".equals(token))
          {
            value = -1;
          }
          else
          {
            value = Integer.parseInt(token);
          }
        }
        catch (Exception e)
        {
          value = 0;
        }

        switch (value)
        {
        case -1:
          digitIcon = factory.getImage(large ? 20072:20092);
          break;
        case 0:
          digitIcon = factory.getImage(large ? 20062:20082);
          break;
        case 1:
          digitIcon = factory.getImage(large ? 20063:20083);
          break;
        case 2:
          digitIcon = factory.getImage(large ? 20064:20084);
          break;
        case 3:
          digitIcon = factory.getImage(large ? 20065:20085);
          break;
        case 4:
          digitIcon = factory.getImage(large ? 20066:20086);
          break;
        case 5:
          digitIcon = factory.getImage(large ? 20067:20087);
          break;
        case 6:
          digitIcon = factory.getImage(large ? 20068:20088);
          break;
        case 7:
          digitIcon = factory.getImage(large ? 20069:20089);
          break;
        case 8:
          digitIcon = factory.getImage(large ? 20070:20090);
          break;
        case 9:
          digitIcon = factory.getImage(large ? 20071:20091);
          break;
        }

        if (digitIcon != null)
        {
          canvas.drawImage(digitIcon, x, y, factory.getAlignFlags() | factory.getLayoutFlags());
          // Each image advances x by its own width, so glyphs of different widths pack tightly.
          x += digitIcon.getWidth();
        }
      }

      // Fixed gap between the number and the unit, wider for the large images.
      x += large ? 15 : 10;

      RenderTarget unitIcon = null;
      DataStore dataStore = factory.getDataStore();
      String unit = text.substring(separator + 1);

      // The unit must equal one of four stored labels exactly; any other unit gets no image.
      if (dataStore.getLabel(800).equals(unit))
      {
        unitIcon = factory.getImage(large ? 20074:20094);
      }
      else if (dataStore.getLabel(801).equals(unit))
      {
        unitIcon = factory.getImage(large ? 20076:20096);
      }
      else if (dataStore.getLabel(802).equals(unit))
      {
        unitIcon = factory.getImage(large ? 20075:20095);
      }
      else if (dataStore.getLabel(803).equals(unit))
      {
        unitIcon = factory.getImage(large ? 20073:20093);
      }

      if (unitIcon != null)
      {
        // Align the unit image with the bottom of the digit images.
        int dy = factory.getImage(large ? 20071:20091).getHeight();
        dy -= unitIcon.getHeight();
        dy += y;

        canvas.drawImage(unitIcon, x, dy, factory.getAlignFlags() | factory.getLayoutFlags());
      }
    }
  }

  @Override
  public void setFlags(boolean selected, boolean active)
  {
    // Only swaps the image; bannerBounds keeps the size of the previous image until updateLayout
    // runs again.
    this.selected = selected;
    if (this.selected)
    {
      bannerImage = factory.getImage(20097);
    }
    else
    {
      bannerImage = factory.getImage(20098);
    }
    if (active)
    {
      this.contentView.reset();
    }
  }

  // Advances the scrolling of texts that are wider than their bounds.
  @Override
  public boolean handleEvent(Event event)
  {
    boolean handled = false;

    // Any other event code is left unhandled and returns false; code 52 returns true even when
    // nothing scrolled.
    if (event.getCode() == 52)
    {
      boolean changed = false;
      if (primaryText != null && primaryMeasure != null)
      {
        int primaryWidth = primaryMeasure.stringWidth(primaryText);
        // Unlike the other two texts, this check does not require a positive box width.
        int width = headerBounds.width() - contentInset * 2;
        if (primaryWidth > width)
        {
          // The 10-pixel tail lets the text scroll fully out before wrapping; e.g. width 300 in a
          // 200 box becomes 310, the scroll rises 0, 10, ... 110, and at 110 the test 310 > 310
          // fails, so it wraps to -10.
          primaryWidth += 10;
          if (primaryWidth > width + primaryScroll)
          {
            primaryScroll += 10;
          }
          else
          {
            primaryScroll = -10;
          }
          changed = true;
        }
      }
      // Skipped when the layout gave the footer no width, which also avoids scrolling against a
      // zero-width box.
      if (footerBounds.width() > 0 && tertiaryText != null && tertiaryMeasure != null)
      {
        int secondaryWidth = tertiaryMeasure.stringWidth(tertiaryText);
        if (secondaryWidth > footerBounds.width())
        {
          secondaryWidth += 10;
          if (secondaryWidth > footerBounds.width() + secondaryScroll)
          {
            secondaryScroll += 10;
          }
          else
          {
            secondaryScroll = -10;
          }
          changed = true;
        }
      }
      if (leftPaneBounds.width() > 0 && detail != null && detailMeasure != null)
      {
        int detailWidth = detailMeasure.stringWidth(detail);
        if (detailWidth > leftPaneBounds.width())
        {
          detailWidth += 10;
          if (detailWidth > leftPaneBounds.width() + detailScroll)
          {
            detailScroll += 10;
          }
          else
          {
            detailScroll = -10;
          }
          changed = true;
        }
      }
      // Resets the view only when some offset moved.
      if (changed)
      {
        contentView.reset();
      }
      handled = true;
    }

    return handled;
  }

  @Override
  public void onValueChanged(int value)
  {
    mode = value;
  }

  @Override
  public View getView()
  {
    return contentView;
  }

  @Override
  public void setProgress(int progress)
  {
    // The same value sets the distance scale index and the progress view mode; values outside 0..1
    // are later replaced by 1 in scaleDistance.
    this.scaleIndex = progress;
    progressView.setMode(progress);
  }

  public int[] getScreenSize()
  {
    // Returns {width, height} of the default display, with the height reduced by an offset read
    // from a system property.
    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    int offset = 0;
    try
    {
      offset = Integer.parseInt(System.getProperty("com.fenvovel.app.android.screen.offset", "0"));
    }
    catch (Throwable t)
    {
      // A missing, malformed or blocked property leaves the height unreduced.
      offset = 0;
    }
    return new int[] { windowManager.getDefaultDisplay().getWidth(), windowManager.getDefaultDisplay().getHeight() - offset };
  }

  public int getOrientation9()
  {
    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    // Returns the display rotation value that updateLayout compares with the two DisplaySettings
    // entries.
    return windowManager.getDefaultDisplay().getOrientation();
  }

  public void updateLayout()
  {
    // Either of the two stored rotation values selects the landscape geometry; every other
    // rotation gets the portrait one.
    if (getOrientation9() == DisplaySettings.getInstance().getDimensions()[0] || getOrientation9() == DisplaySettings.getInstance().getDimensions()[1])
    {
      layoutLandscape();
    }
    else
    {
      layoutPortrait();
    }
    int badgeWidth = 0;
    if (settings != null)
    {
      // Route value 1 reserves room for the badge image plus 2 pixels at the right end of the
      // header.
      if (settings.getRoute() == 1)
      {
        RenderTarget badgeIcon = factory.getImage(42);
        if (badgeIcon != null)
        {
          badgeWidth = 2 + badgeIcon.getWidth();
        }
      }
    }
    // Must follow the layout call, since both layouts reset headerBounds.right to the full screen
    // width.
    headerBounds.right -= badgeWidth;
    contentInset = 0;
    if (DisplaySettings.getInstance().isCompact())
    {
      // Compact displays pad the header by the width of one image plus 5 pixels on each side for
      // scroll checks.
      contentInset = 5 + factory.getImage(658).getWidth();
    }
  }

    // Static accessors for the painter view, which reads and writes this panel's fields.
    static AppContext2 getActionBackgroundHAnchor(ScreenLayoutView o) { return o.factory; }
    static AppContext2 getActionBackgroundVAnchor(ScreenLayoutView o) { return o.factory; }
    static AppContext2 getActionImageHAnchor(ScreenLayoutView o) { return o.factory; }
    static AppContext2 getActionImageVAnchor(ScreenLayoutView o) { return o.factory; }
    static AppContext2 getActionImages(ScreenLayoutView o) { return o.factory; }
    static AppContext2 getArrivalLabelFonts(ScreenLayoutView o) { return o.factory; }
    static AppContext2 getArrivalLabelHAnchor(ScreenLayoutView o) { return o.factory; }
    static AppContext2 getArrivalLabelVAnchor(ScreenLayoutView o) { return o.factory; }
    static AppContext2 getArrivalStrings(ScreenLayoutView o) { return o.factory; }
    static AppContext2 getArrivalValueFonts(ScreenLayoutView o) { return o.factory; }
    static AppContext2 getArrivalValueHAnchor(ScreenLayoutView o) { return o.factory; }
    static AppContext2 getArrivalValueVAnchor(ScreenLayoutView o) { return o.factory; }
    static AppContext2 getBackgroundHAnchor(ScreenLayoutView o) { return o.factory; }
    static AppContext2 getBackgroundVAnchor(ScreenLayoutView o) { return o.factory; }
    static AppContext2 getBannerHAnchor(ScreenLayoutView o) { return o.factory; }
    /**
     * Returns the image chosen by the latest setFlags or by the constructor.
     */
    static RenderTarget getBannerImage(ScreenLayoutView o) { return o.bannerImage; }
    static AppContext2 getBannerVAnchor(ScreenLayoutView o) { return o.factory; }
    static int getContentInset(ScreenLayoutView o) { return o.contentInset; }
    static AppContext2 getFromLabelSource(ScreenLayoutView o) { return o.factory; }
    static AppContext2 getGpsFonts(ScreenLayoutView o) { return o.factory; }
    static AppContext2 getGpsHAnchor(ScreenLayoutView o) { return o.factory; }
    static AppContext2 getGpsVAnchor(ScreenLayoutView o) { return o.factory; }
    static AppContext2 getHeaderIconHAnchor(ScreenLayoutView o) { return o.factory; }
    static AppContext2 getHeaderIconVAnchor(ScreenLayoutView o) { return o.factory; }
    static AppContext2 getHeaderImages(ScreenLayoutView o) { return o.factory; }
    static AppContext2 getHeaderTitleHAnchor(ScreenLayoutView o) { return o.factory; }
    static AppContext2 getHeaderTitleVAnchor(ScreenLayoutView o) { return o.factory; }
    static TextMetrics getLabelRowFont(ScreenLayoutView o) { return o.detailMeasure; }
    static AppContext2 getLeftIconHAnchor(ScreenLayoutView o) { return o.factory; }
    static AppContext2 getLeftIconImages(ScreenLayoutView o) { return o.factory; }
    static AppContext2 getLeftIconVAnchor(ScreenLayoutView o) { return o.factory; }
    static Updatable getListener(ScreenLayoutView o) { return o.listener; }
    static int getOrientationCache(ScreenLayoutView o) { return o.orientationCache; }
    /**
     * Lets the view record a new orientation; nothing in this class reads the cached value except
     * the getter above.
     */
    static void setOrientation(ScreenLayoutView o, int v) { o.orientationCache = v; }
    static AnchoredTextField getProgressView(ScreenLayoutView o) { return o.progressView; }
    static AppContext2 getRendererPool(ScreenLayoutView o) { return o.factory; }
    static AppContext2 getRightIconHAnchor(ScreenLayoutView o) { return o.factory; }
    static AppContext2 getRightIconImages(ScreenLayoutView o) { return o.factory; }
    static AppContext2 getRightIconVAnchor(ScreenLayoutView o) { return o.factory; }
    static AppContext2 getRowOffsetFonts(ScreenLayoutView o) { return o.factory; }
    static AppContext2 getRowTitleFonts(ScreenLayoutView o) { return o.factory; }
    static AppContext2 getRowTitleHAnchor(ScreenLayoutView o) { return o.factory; }
    static AppContext2 getRowTitleVAnchor(ScreenLayoutView o) { return o.factory; }
    static AppContext2 getRowValueFonts(ScreenLayoutView o) { return o.factory; }
    static AppContext2 getRowValueHAnchor(ScreenLayoutView o) { return o.factory; }
    static AppContext2 getRowValueVAnchor(ScreenLayoutView o) { return o.factory; }
    static Progress getSettings(ScreenLayoutView o) { return o.settings; }
    static TextMetrics getStatusFont(ScreenLayoutView o) { return o.tertiaryMeasure; }
    static AppContext2 getStatusImageHAnchor(ScreenLayoutView o) { return o.factory; }
    static AppContext2 getStatusImageVAnchor(ScreenLayoutView o) { return o.factory; }
    static AppContext2 getStatusLabelHAnchor(ScreenLayoutView o) { return o.factory; }
    static AppContext2 getStatusLabelVAnchor(ScreenLayoutView o) { return o.factory; }
    static AppContext2 getStatusStrings(ScreenLayoutView o) { return o.factory; }
    static AppContext2 getStepLabelFonts(ScreenLayoutView o) { return o.factory; }
    static AppContext2 getStepLabelHAnchor(ScreenLayoutView o) { return o.factory; }
    static AppContext2 getStepLabelVAnchor(ScreenLayoutView o) { return o.factory; }
    static AppContext2 getStepStrings(ScreenLayoutView o) { return o.factory; }
    static AppContext2 getStepValueFonts(ScreenLayoutView o) { return o.factory; }
    static AppContext2 getStepValueHAnchor(ScreenLayoutView o) { return o.factory; }
    static AppContext2 getStepValueVAnchor(ScreenLayoutView o) { return o.factory; }
    static TextMetrics getTitleFont(ScreenLayoutView o) { return o.primaryMeasure; }
    static AppContext2 getTitleHAnchor(ScreenLayoutView o) { return o.factory; }
    static AppContext2 getTitleVAnchor(ScreenLayoutView o) { return o.factory; }
    static AppContext2 getToLabelSource(ScreenLayoutView o) { return o.factory; }
    static TextMetrics getWaypointTitlePaint(ScreenLayoutView o) { return o.secondaryMeasure; }
    /**
     * Reflects the last setFlags call, or false before any call.
     */
    static boolean isSelected(ScreenLayoutView o) { return o.selected; }
}
