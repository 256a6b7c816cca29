/*
 * A list or settings row shown as a bubble. It holds a label, an optional side text, multi-line
 * markup text, state images and a countdown, and builds a content view that is returned by
 * getView: a SubMenuView for plain labels or a ClickableImageView for framed bubbles. The
 * constructors and setMode choose that view and set the frame images. drawContent paints the row
 * into a RenderSink in one of three layouts, chosen by styleType and textLines. handleEvent
 * advances the countdown and the horizontal scroll that drawContent reads. showPopup and isBusy
 * show and remove a small PopupWindow for the extra text, and they are reached through the static
 * accessors at the end.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.ContextMenu;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.util.Vector;

public class PopupBubble extends AbstractViewComponent implements
    SettingsView, IndexedItem {

  /** A row's index is its item index (the contact list finds the contact a row stands for by it). */
  @Override
  public int getIndex() {
    return getItemIndex();
  }

  /**
   * The label drawn by the plain layout in drawContent. When titleRef is set, drawContent and
   * getName overwrite it with the resolved title.
   */
  public String text;
  public boolean showIcon;
  public boolean showRightIcon;
  /**
   * The inset in pixels used around the label, the icon row and the side icon. contentRect.left
   * becomes padding + 2.
   */
  public int padding = 2;
  public RenderTarget iconTrue;
  public RenderTarget iconFalse;
  public RenderTarget iconExtra;
  public TextMetrics paint;
  /**
   * How far, in pixels, the single-line label is shifted left. handleEvent raises it in steps of
   * 10 and sets it to -10 once the end of the text is visible, so the next step brings it back to
   * 0.
   */
  public int scrollOffset = 0;
  public RefreshableView contentView;
  /**
   * Set from the toBitmap or fixedSize argument. When true, the constructors choose SubMenuView
   * and setMode leaves marginLeft and marginTop unchanged.
   */
  private boolean textMode;
  /**
   * Set from autoHide and read only through isFixed.
   */
  private boolean fixed;
  /**
   * Passed to the content view when it is built. setFocusableState changes it and rebuilds a
   * SubMenuView.
   */
  private boolean useAlt;
  /**
   * drawIconRow fills this with the rectangle {left, top, right, bottom} of each of its five icons
   * and replaces it on every call.
   */
  public int[][] itemBounds;
  /**
   * Style 1 selects the two-line layout in drawContent and the ID_10009/ID_10008 frame pair. Style
   * 2 selects ID_10011/ID_10010. Any other value selects ID_10007/ID_10006.
   */
  public byte styleType;
  /**
   * Countdown length in seconds. When it is 0 there is no countdown, because handleEvent needs
   * both this value and remainingSeconds to be above 0.
   */
  private int totalSeconds;
  /**
   * While this is above 0, drawContent appends "<n>" to the label.
   */
  private int remainingSeconds;
  /**
   * Frame image pair. getValue compares secondaryIcon by reference with the default instances in
   * CommandIds.
   */
  public ValueHolder2 primaryIcon;
  public ValueHolder2 secondaryIcon;
  /**
   * Side text drawn left of the label. It comes from setIcon, after any <width> tag is removed, or
   * from subTextSource on each draw.
   */
  private String subText;
  /**
   * Text drawn after the first line in the multi-line layout and shown in the popup. setTitle sets
   * it, and extraTextSource overrides it on each multi-line draw.
   */
  private String extraText;
  public TargetKey extraTextSource;
  public TargetKey titleRef;
  public TargetKey subTextSource;
  /**
   * Width of the text measured in the last drawContent. handleEvent compares it with the content
   * width to decide whether to scroll.
   */
  private int textWidth = 0;
  public MotionEvent touchEvent;
  /**
   * Tells an unset saved value apart from a stored one, so that getSavedValue can return -1 for
   * "none".
   */
  private boolean hasSavedValue = false;
  private int savedValue;
  /**
   * Fill level that selects the images in drawIconRow. A negative value turns the icon row off. It
   * stays 0 unless the anchorX constructor is used.
   */
  public int anchorX;
  /**
   * Chooses where drawContent places the icon row. 1 puts it after the label, 2 at the top, 3 and
   * 5 in place of the label, and 4 at the right.
   */
  public int layoutMode;
  /**
   * False while handleEvent is scrolling. drawContent passes scrollReady && !selected to the
   * markup drawer as its last flag.
   */
  private boolean scrollReady = true;
  /**
   * When true, the multi-line layout is drawn even when the row is not selected, and setMode may
   * switch to the style-2 secondary image.
   */
  private boolean forceSecondary = false;
  /**
   * Area of the text inside the bubble. drawContent sets its left and top, and it moves right
   * inward by the width of the side text.
   */
  private Rect contentRect = new Rect();
  /**
   * Stays 0 until the first countdown tick in handleEvent, which records the current time as the
   * start.
   */
  private long startTimeMillis;
  /**
   * A minimum width for the side-text column, read from a <width>N</width> prefix in setIcon.
   */
  private boolean hasFixedWidth = false;
  private int fixedWidthValue = -1;
  /**
   * Side icons: drawContent draws leftIcon when isOwnedBy() is true and rightIcon otherwise, and
   * only when showRightIcon is set.
   */
  public RenderTarget leftIcon = null;
  public RenderTarget rightIcon = null;
  /**
   * Keys for setMode. They are compared with equals, so an equal string also selects the mode.
   */
  public static final Object MODE_BITMAP = "TO_BITMAP";
  public static final Object MODE_DOUBLE_FOCUS = "TO_DOUBLE_FOCUS";
  public static final Object MODE_LABEL = "TO_LABEL";
  /**
   * With multiLine set, drawContent draws multiLineItems as separate underlined entries instead of
   * the single label.
   */
  private boolean multiLine;
  private Vector multiLineItems;
  private Vector textLines;
  private String rawText;
  /**
   * When set, drawContent draws the unselected second line and later markup lines in another
   * colour.
   */
  public static boolean debug = false;
  /**
   * Font used for the <bold> parts of markup text. It is font 5 of the factory until setTextPaint
   * replaces it.
   */
  public TextMetrics secondaryPaint;
  /**
   * Created on the first showPopup. The dismiss fallback in isBusy sets it to null, so the next
   * showPopup builds a new window.
   */
  private PopupWindow popupWindow;
  /**
   * Screen position and height of the popup, computed in showPopup.
   */
  public int popupX;
  public int popupY;
  public int popupHeight;

  /**
   * Builds a bubble whose text comes only from titleRef. text is assigned here only when
   * stripPercentPrefix finds a '%' after the first character of the resolved title; otherwise it
   * stays null and a SubMenuView is chosen.
   */
  public PopupBubble(final RenderTarget leftImage, final RenderTarget rightImage,
      final RenderTarget centerImage, final TextMetrics background,
      final int command, final boolean fixedSize, final boolean needsAttention,
      final byte type, final int timeout, final boolean autoHide,
      final Context context, final AppContext2 parent, final TargetKey titleRef) {
    super(command, context, parent);
    this.secondaryPaint = factory.getFont(5);
    this.popupX = this.popupY = this.popupHeight = 0;
    this.titleRef = titleRef;
    this.iconTrue = leftImage;
    this.iconFalse = rightImage;
    this.iconExtra = centerImage;
    this.paint = background;
    this.textMode = fixedSize;
    this.fixed = autoHide;
    this.useAlt = needsAttention;
    this.styleType = type;
    this.totalSeconds = timeout;
    this.remainingSeconds = timeout;
    // The anchor must be set before stripPercentPrefix, because that method acts only when
    // anchorLeft is present.
    this.anchor = (parent.anchorLeft() | parent.anchorVCenter());
    stripPercentPrefix(this.text);
    // A SubMenuView is used when textMode is set, the text is empty or there is no left image.
    // Otherwise a ClickableImageView is used with the default frame pair for styleType.
    if (this.textMode || this.text == null || this.text.length() == 0
        || leftImage == null) {
      this.contentView = new SubMenuView(this, false, context);
      if (this.text == null || this.text.length() == 0) {
        setColors(16777215, 16777215);
      }
    } else {
      // When no images are set yet, the pair follows styleType. For example, style 2 gives
      // ID_10011 as the primary image and ID_10010 as the secondary one.
      if (this.primaryIcon == null && this.secondaryIcon == null) {
        if (this.styleType == 1) {
          this.primaryIcon = CommandIds.ID_10009;
          this.secondaryIcon = CommandIds.ID_10008;
        } else if (this.styleType == 2) {
          this.primaryIcon = CommandIds.ID_10011;
          this.secondaryIcon = CommandIds.ID_10010;
        } else {
          this.primaryIcon = CommandIds.ID_10007;
          this.secondaryIcon = CommandIds.ID_10006;
        }
      }
      this.contentView = new ClickableImageView(this,
                                                this.useAlt, context);
    }
  }

  /**
   * The int n is not used. Style and timeout are 0 and autoHide is false.
   */
  public PopupBubble(final RenderTarget leftImage, final RenderTarget rightImage,
      final RenderTarget centerImage, final TextMetrics textPaint,
      final int command, final boolean useToBitmap, final boolean fixedSize,
      final int n, final Context context, final AppContext2 parent,
      final TargetKey titleRef) {
    this(leftImage, rightImage, centerImage, textPaint, command, useToBitmap,
        fixedSize, (byte)0, 0, false, context, parent, titleRef);
  }

  /**
   * Passes true for both toBitmap and fixedSize. textMode is therefore true, and this bubble uses
   * a SubMenuView even when it has text and images.
   */
  public PopupBubble(final String text, final RenderTarget leftImage,
                     final RenderTarget rightImage, final TextMetrics paint,
                     final int command, final Context context, final AppContext2 appContext) {
    this(text, leftImage, rightImage, null, paint, command, true, true,
         (byte) 0, 0, false, context, appContext);
  }

  public PopupBubble(final String text, final RenderTarget leftImage,
                     final RenderTarget rightImage, final RenderTarget centerImage, final TextMetrics textPaint,
                     final int command, final boolean toBitmap, final boolean fixedSize,
                     final byte style, final int timeout, final Context context, final AppContext2 appContext) {
    this(text, leftImage, rightImage, centerImage, textPaint, command, toBitmap,
         fixedSize, style, timeout, false, context, appContext);
  }

  /**
   * The main constructor. The other text constructors delegate here.
   */
  public PopupBubble(final String text, final RenderTarget leftImage,
                     final RenderTarget rightImage, final RenderTarget centerImage, final TextMetrics textPaint,
                     final int command, final boolean toBitmap, final boolean fixedSize,
                     final byte style, final int timeout, final boolean autoHide,
                     final Context context, final AppContext2 appContext) {
    super(command, context, appContext);
    this.scrollOffset = 0;
    this.padding = 2;
    this.textWidth = 0;
    this.hasSavedValue = false;
    this.scrollReady = true;
    this.forceSecondary = false;
    this.contentRect = new Rect();
    this.hasFixedWidth = false;
    this.fixedWidthValue = -1;
    this.leftIcon = null;
    this.rightIcon = null;
    this.secondaryPaint = factory.getFont(5);
    this.popupX = this.popupY = this.popupHeight = 0;
    // text must be stored before the null and length tests below. stripPercentPrefix may then
    // replace it with the part after '%'.
    this.text = text;
    this.iconTrue = leftImage;
    this.iconFalse = rightImage;
    this.iconExtra = centerImage;
    this.paint = textPaint;
    this.textMode = toBitmap;
    this.fixed = autoHide;
    this.useAlt = fixedSize;
    this.styleType = style;
    this.totalSeconds = timeout;
    this.remainingSeconds = timeout;
    this.anchor = (appContext.anchorLeft() | appContext.anchorVCenter());
    // For example, with a left anchor, "3%Volume" becomes "Volume". A '%' at index 0 keeps the
    // text unchanged.
    stripPercentPrefix(text);
    // The null test comes first, so the length call runs only on a non-null text.
    if (this.textMode || text == null || this.text.length() == 0
        || leftImage == null) {
      this.contentView = new SubMenuView(this, false, context);
      if (text == null || this.text.length() == 0) {
        setColors(16777215, 16777215);
      }
    } else {
      if (this.primaryIcon == null && this.secondaryIcon == null) {
        if (this.styleType == 1) {
          this.primaryIcon = CommandIds.ID_10009;
          this.secondaryIcon = CommandIds.ID_10008;
        } else if (this.styleType == 2) {
          this.primaryIcon = CommandIds.ID_10011;
          this.secondaryIcon = CommandIds.ID_10010;
        } else {
          this.primaryIcon = CommandIds.ID_10007;
          this.secondaryIcon = CommandIds.ID_10006;
        }
      }
      this.contentView = new ClickableImageView(this,
                                                this.useAlt, context);
    }
  }

  /**
   * The int n is not used. This constructor delegates with style 0, no countdown and autoHide
   * false.
   */
  public PopupBubble(final String text, final RenderTarget leftImage,
      final RenderTarget rightImage, final RenderTarget centerImage,
      final TextMetrics textPaint, final int command,
      final boolean useToBitmap, final boolean fixedSize, final int n,
      final Context context, final AppContext2 parent) {
    this(text, leftImage, rightImage, centerImage, textPaint, command,
         useToBitmap, fixedSize, (byte)0, 0, false, context, parent);
  }

  /**
   * anchorX and layoutMode are set after the delegated constructor has chosen the content view, so
   * that choice does not depend on them.
   */
  public PopupBubble(final String text, final RenderTarget leftImage,
      final RenderTarget rightImage, final RenderTarget centerImage,
      final TextMetrics textPaint, final int command,
      final boolean useToBitmap, final boolean fixedSize, final int n,
      final Context context, final AppContext2 parent, final int anchorX,
      final int layoutMode) {
    this(text, leftImage, rightImage, centerImage, textPaint, command,
        useToBitmap, fixedSize, n, context, parent);
    this.anchorX = anchorX;
    this.layoutMode = layoutMode;
  }

  public PopupBubble(final String text, final RenderTarget leftImage,
      final RenderTarget rightImage, final RenderTarget centerImage,
      final TextMetrics textPaint, final int command,
      final boolean useToBitmap, final boolean fixedSize, final int n,
      final boolean autoHide, final Context context,
      final AppContext2 parent) {
    this(text, leftImage, rightImage, centerImage, textPaint, command,
         useToBitmap, fixedSize, (byte)0, 0, autoHide, context, parent);
  }

  public void addContextItems(final ContextMenu contextMenu) {
  }

  @Override
  public void setBackgroundPaint(final TextMetrics paint) {
    // Only the SubMenuView takes its height from the font. For example, an ascent of 14 gives
    // marginTop 16. A ClickableImageView keeps the height taken from its image.
    this.paint = paint;
    if (this.contentView instanceof SubMenuView) {
      this.marginTop = paint.getAscent() + 2;
    }
  }

  public void setIcons(final RenderTarget leftImage, final RenderTarget rightImage) {
    // drawContent picks one of the two by isOwnedBy(), and only when showRightIcon is set.
    this.leftIcon = leftImage;
    this.rightIcon = rightImage;
  }

  public void setMode(final Object o) {
    // A null mode changes nothing. An unknown mode keeps the current view and only recomputes the
    // margins.
    if (o != null) {
      if (o.equals(PopupBubble.MODE_BITMAP)) {
        // The primary image becomes ID_10009 for layoutMode 2 or style 1. The secondary image is
        // replaced only while it is still one of the default instances, so an image set by a
        // caller is kept.
        if (this.layoutMode == 2 || this.styleType == 1) {
          this.primaryIcon = CommandIds.ID_10009;
          if (!getValue()) {
            this.secondaryIcon = CommandIds.ID_10008;
          }
        }
        // With two or more markup lines, the style-2 pair is used instead. ID_10010 replaces the
        // secondary image only with forceSecondary set and a default secondary image.
        if (this.textLines != null) {
          if (this.textLines.size() == 2) {
            if (this.forceSecondary && !getValue()) {
              this.secondaryIcon = CommandIds.ID_10010;
            }
            this.primaryIcon = CommandIds.ID_10011;
            if (this.extraText != null && this.extraText.length() > 0) {
              if (this.forceSecondary && !getValue()) {
                this.secondaryIcon = CommandIds.ID_10010;
              }
              this.primaryIcon = CommandIds.ID_10011;
            }
          } else if (this.textLines.size() >= 3) {
            if (this.forceSecondary && !getValue()) {
              this.secondaryIcon = CommandIds.ID_10010;
            }
            this.primaryIcon = CommandIds.ID_10011;
          }
        }
        // A new ClickableImageView is built on every call, so the view returned by getView
        // changes.
        this.contentView = new ClickableImageView(this,
            this.useAlt, this.context);
      } else if (o.equals(PopupBubble.MODE_DOUBLE_FOCUS)) {
        if (this.textLines != null) {
          if (this.textLines.size() == 2) {
            if (this.forceSecondary && !getValue()) {
              this.secondaryIcon = CommandIds.ID_10010;
            }
            this.primaryIcon = CommandIds.ID_10011;
            if (this.extraText != null && this.extraText.length() > 0) {
              if (this.forceSecondary && !getValue()) {
                this.secondaryIcon = CommandIds.ID_10010;
              }
              this.primaryIcon = CommandIds.ID_10011;
            }
          } else if (this.textLines.size() >= 3) {
            if (this.forceSecondary && !getValue()) {
              this.secondaryIcon = CommandIds.ID_10010;
            }
            this.primaryIcon = CommandIds.ID_10011;
          }
        }
        this.contentView = new ClickableImageView(this,
            this.useAlt, this.context);
      } else if (o.equals(PopupBubble.MODE_LABEL)) {
        // Label mode keeps the images but draws the row through a non-focusable SubMenuView.
        this.contentView = new SubMenuView(this, false, this.context);
      }
      // The bubble takes the size of the secondary image. For example, a 200x40 image gives
      // marginLeft 200 and marginTop 40. A textMode bubble keeps its margins.
      if (!this.textMode && this.secondaryIcon != null) {
        this.marginLeft = ResolverRegistry.getInstance().resolve(this.secondaryIcon).getWidth();
        this.marginTop = ResolverRegistry.getInstance().resolve(this.secondaryIcon).getHeight();
      }
    }
  }

  @Override
  public void setTitle(final String extraText) {
    this.extraText = extraText;
  }

  @Override
  public void setText(final String text) {
    // Changes only the label. setSubtitle also sets the colours and removes the '%' prefix.
    this.text = text;
  }

  @Override
  public void setText(final String rawText, final boolean forceSecondary) {
    // rawText is always stored. textLines is replaced only for non-empty text, so a null or empty
    // text leaves the earlier lines in place.
    this.rawText = rawText;
    this.forceSecondary = forceSecondary;
    if (this.rawText != null && this.rawText.length() != 0) {
      this.textLines = MarkupText.splitLines(rawText);
    }
  }

  @Override
  public void setBackgroundImages(final ValueHolder2 primaryIcon, final ValueHolder2 secondaryIcon) {
    // The fields are set before setMode, which reads them. setMode may still swap a default
    // secondary image.
    this.primaryIcon = primaryIcon;
    this.secondaryIcon = secondaryIcon;
    // Passing null for both images turns the bubble into a plain label.
    if (this.primaryIcon == null && this.secondaryIcon == null) {
      setMode(PopupBubble.MODE_LABEL);
    } else {
      setMode(PopupBubble.MODE_BITMAP);
    }
  }

  /** A row's result number (SearchResultsPanel) is its item index, which the search reads back. */
  @Override
  public void setValue(final int value) {
    setId(value);
  }

  /** The weight a layout reads (ChartLayout's header row) is the bubble's height, marginTop. */
  @Override
  public int getWeight() {
    return this.marginTop;
  }

  /** The title is the extra text (setTitle): the popup text, drawn under the first line. */
  @Override
  public String getTitle() {
    return this.extraText;
  }

  /** SearchResultsPanel's size line goes between the first and second text lines (extraText). */
  @Override
  public void setSecondaryText(final String text) {
    setTitle(text);
  }

  /** The main font is paint (setBackgroundPaint); DetailsPanel sets fonts 4 and 5 the same way. */
  @Override
  public void setFont(final TextMetrics font) {
    setBackgroundPaint(font);
  }

  /** The bold font draws the <bold> markup: secondaryPaint (setTextPaint, font 5 by default). */
  @Override
  public void setBoldFont(final TextMetrics font) {
    setTextPaint(font);
  }

  /**
   * Same target as setBoldFont: both replace secondaryPaint.
   */
  @Override
  public void setSecondaryFont(final TextMetrics font) {
    setTextPaint(font);
  }

  /** The text colours are the second colour pair, as GameStateGroup.setForegroundColors. */
  @Override
  public void setTextColors(final int normal, final int selected) {
    setBorderColors(normal, selected);
  }

  /** The highlight is the fill behind the text: the first pair (16777215 = no fill). */
  @Override
  public void setHighlightColors(final int normal, final int selected) {
    setColors(normal, selected);
  }

  /** SettingsView's first-commit name of the frame-image pair (setBackgroundImages). */
  @Override
  public void setColors(final ValueHolder2 primaryIcon, final ValueHolder2 secondaryIcon) {
    setBackgroundImages(primaryIcon, secondaryIcon);
  }

  /** A paint source's label is the bubble's text (getName); it shows one text in both states. */
  public String getLabel() {
    return getName();
  }

  /** The ids RouteDetailsScreen gives (ID_10011/ID_10010, the style-2 pair) are the frame images. */
  @Override
  public void setCommandIds(final ValueHolder2 first, final ValueHolder2 second) {
    setBackgroundImages(first, second);
  }

  /**
   * The border is the bubble's frame: its state images. Without a border it is drawn as a plain
   * label; with one, a bubble that has no images gets the default pair of its style type (as the
   * constructor picks them).
   */
  @Override
  public void setBordered(final boolean bordered) {
    if (!bordered) {
      setBackgroundImages(null, null);
    } else if (this.primaryIcon == null && this.secondaryIcon == null) {
      setBackgroundImages(
          this.styleType == 1 ? CommandIds.ID_10009
              : this.styleType == 2 ? CommandIds.ID_10011 : CommandIds.ID_10007,
          this.styleType == 1 ? CommandIds.ID_10008
              : this.styleType == 2 ? CommandIds.ID_10010 : CommandIds.ID_10006);
    }
  }

  @Override
  public boolean handleEvent(final TextCursor textCursor) {
    // Returns true for the two event kinds handled here and false for all others.
    boolean unregisterComponent = false;
    // An event whose getWidth() is 52 advances the countdown and the scroll.
    if (textCursor.getWidth() == 52) {
      // Once remainingSeconds reaches 0 this block is skipped, so event 53 is sent to the owner at
      // most once.
      if (this.totalSeconds > 0 && this.remainingSeconds > 0) {
        final long currentTimeMillis = System.currentTimeMillis();
        if (this.startTimeMillis == 0) {
          this.startTimeMillis = currentTimeMillis;
        }
        // The count is rounded to whole seconds with 100 ms of slack. For example, with 10 s total
        // and 3.5 s elapsed: (10000 - 3500 + 100) / 1000 = 6.
        this.remainingSeconds =
            (int)(this.startTimeMillis + this.totalSeconds * 1000
                - currentTimeMillis + 100L) / 1000;
        if (this.remainingSeconds <= 0) {
          final TextCursor textCursor2 = factory.createEvent(53, 0, 0, null);
          final GameStateGroup owner = this.getOwner();
          if (owner != null) {
            owner.dispatchEvent(textCursor2);
          }
        }
        this.contentView.reset();
      }
      // The label scrolls only when it is wider than the content width minus 2. For example, with
      // a width of 102 and a text of 130 px, the offsets run 10, 20, 30, -10, 0, 10 and so on,
      // because 130 is not greater than 100 + 30.
      final int n = this.contentRect.width() - 2;
      if (!this.multiLine && n > 0 && this.textWidth > n) {
        if (this.textWidth > n + this.scrollOffset) {
          this.scrollOffset += 10;
        } else {
          this.scrollOffset = -10;
        }
        this.scrollReady = false;
        this.contentView.reset();
      }
      unregisterComponent = true;
    } else {
      // An event whose width is 28 stops the scroll and puts the label back at its start.
      if (textCursor.getWidth() == 28) {
        this.scrollReady = true;
        this.scrollOffset = 0;
        unregisterComponent = true;
      }
    }
    return unregisterComponent;
  }

  /**
   * Returns -1 until a value is saved.
   */
  public int getSavedValue() {
    if (this.hasSavedValue) {
      return this.savedValue;
    }
    return -1;
  }

  public void setSavedValue(final int n) {
    // Negative values are ignored. -1 therefore always means "none", and a saved value can be
    // replaced but not cleared.
    if (n >= 0) {
      this.savedValue = n;
      this.hasSavedValue = true;
    }
  }

  @Override
  public void setSize(final int n, final int n2) {
  }

  @Override
  public void setTextPaint(final TextMetrics secondaryPaint) {
    // marginTop is recomputed from the main paint, not from the new bold font, as in
    // setBackgroundPaint.
    this.secondaryPaint = secondaryPaint;
    if (this.contentView instanceof SubMenuView) {
      this.marginTop = this.paint.getAscent() + 2;
    }
  }

  @Override
  public void setSubtitle(final String text) {
    // A non-empty text sets both colours to -1. An empty or null text sets both to 16777215, as
    // the constructors do.
    this.text = text;
    if (text != null && this.text.length() != 0) {
      this.setColors(-1, -1);
    } else {
      this.setColors(16777215, 16777215);
    }
    // Runs after text is assigned, so a '%' prefix is removed from the new text.
    this.stripPercentPrefix(text);
  }

  /**
   * Paints the row. The layout depends on styleType: 1 gives two lines, and textLines with two or
   * more entries gives multi-line markup when selected or forced. Everything else gives a label
   * with side text, countdown suffix and icon row. Drawing between the two translate calls uses
   * coordinates relative to the origin of contentRect.
   */
  public void drawContent(final RenderSink sink, final boolean selected)
  {
    // The value from getColor is the current colour and is restored with setColor on
    // exit. The inner blocks use the same pattern.
    final int savedColor = sink.getColor();
    // Disabled text (a progress panel's title) is a mid grey: the screens and dialog skins behind
    // it are light (README).
    if (!enabled)
      sink.setColor(0xFF666666);
    // The title is resolved again on each draw. A null result keeps the previous text.
    if (this.titleRef != null)
    {
      String resolvedTitle = ResourceResolver.getInstance().resolve(this.titleRef);
      if (resolvedTitle != null)
        this.text = resolvedTitle;
    }
    if (this.subTextSource != null)
    {
      String resolvedSubText = ResourceResolver.getInstance().resolve(this.subTextSource);
      if (resolvedSubText != null)
        this.subText = resolvedSubText;
    }
    // Without a font the owner's default font is stored, so later draws reuse it.
    this.paint = this.paint == null ? getOwner().getDefaultFont() : this.paint;
    sink.setFont(this.paint);
    // Layout 2 draws the icon row at the top. Its height becomes contentRect.top so the text goes
    // below it, and the rest uses font 1.
    if (this.layoutMode == 2)
    {
      int[] rowSize = drawIconRow(sink, this.padding, 2, 1);
      if (rowSize != null)
        this.contentRect.top = rowSize[1];
      this.paint = factory.getFont(1);
      sink.setFont(this.paint);
    }
    else if (this.layoutMode == 4)
    {
      // Layout 4 places five icons the width of image 306 against the right edge, minus 5 px.
      // Vertically they sit at 3/8 of the free height plus 4: a height of 40 with a 16 px icon
      // gives 24 * 3 / 8 + 4 = 13.
      RenderTarget rowIcon = factory.getImage(306);
      drawIconRow(sink, this.contentRect.right - rowIcon.getWidth() * 5 - 5, (this.contentRect.height() - rowIcon.getHeight()) * 3 / 8 + 4, 1);
    }
    this.contentRect.left = (padding + 2);

    // Stays 0 unless a side icon is drawn. It is used later as the right clip limit when
    // showRightIcon is set.
    int rightIconX = 0;
    if (this.showRightIcon)
    {
      RenderTarget sideIcon;
      if (isOwnedBy())
        sideIcon = this.leftIcon;
      else
        sideIcon = this.rightIcon;
      if (sideIcon != null)
      {
        // Right-aligned inside marginLeft, the icon sits padding plus getTranslateX from the edge and
        // is centred within marginTop.
        rightIconX = this.marginLeft - this.padding - sink.getTranslateX() - sideIcon.getWidth();
        // For example, marginLeft 200, padding 2, translateX 0 and a 24 px icon give x = 174.
        sink.drawImage(sideIcon, rightIconX, (this.marginTop - sideIcon.getHeight()) / 2, factory.anchorLeft() | factory.anchorTop());
      }
    }
    // Moves the origin to contentRect. The translate near the end must undo exactly this offset.
    sink.translate(this.contentRect.left, this.contentRect.top);
    // Style 1: the text before the first newline is drawn in font 5. The rest is drawn in font 1
    // below it and can scroll or be cut with "...".
    if (this.styleType == 1)
    {
      TextMetrics smallFont = factory.getFont(1);
      TextMetrics titleFont = factory.getFont(5);
      String fullText;
      if (this.text == null)
        fullText = "";
      else
        fullText = this.text;
      int newlineIndex = fullText.indexOf("\n");
      String firstLine;
      String secondLine;
      if (newlineIndex != -1)
      {
        firstLine = fullText.substring(0, newlineIndex);
        // A newline at the very end gives no second line. textWidth then keeps its earlier value.
        if (newlineIndex != fullText.length() - 1)
        {
          secondLine = fullText.substring("\n".length() + newlineIndex);
          this.textWidth = smallFont.stringWidth(secondLine);
        }
        else
          secondLine = "";
      }
      else
      {
        firstLine = fullText;
        secondLine = "";
      }
      // The two lines together take both ascents plus padding. For example, ascents 14 and 10 with
      // padding 2 give 26, and a height of 40 gives top = 7. A negative top is raised to 0.
      int blockHeight = secondLine.length() != 0
          ? smallFont.getAscent() + titleFont.getAscent() + this.padding
          : titleFont.getAscent();
      int top = (this.contentRect.height() - blockHeight) / 2;
      if (top < 0)
        top = 0;
      sink.setClip(this.contentRect.left, 0, this.contentRect.width() - 4, this.contentRect.height());
      sink.setFont(titleFont);
      sink.drawString(firstLine, this.contentRect.left, top, factory.anchorLeft() | factory.anchorTop());
      if (secondLine.length() > 0)
      {
        sink.setFont(smallFont);
        int secondLineY = titleFont.getAscent() + this.padding + top;
        // When selected, the whole second line is drawn shifted by scrollOffset. Otherwise it is
        // cut so it fits.
        if (selected)
          sink.drawString(secondLine, this.contentRect.left - this.scrollOffset, secondLineY, factory.anchorLeft() | factory.anchorTop());
        else
        {
          // Cut the second line from the end and append "..." when it does not fit.
          if (this.textWidth > this.contentRect.width() - 2)
          {
            // Pixels to remove, including room for "...". For example, a width of 102, a text of
            // 130 px and "..." of 9 px give 130 - 102 + 2 + 9 = 39.
            int overflow = this.textWidth - this.contentRect.width() + 2 + smallFont.stringWidth("...");
            int cutIndex = secondLine.length() - 3;
            String tail;
            // The tail grows by one character from the last three until it is wider than the
            // overflow. The kept prefix then ends one character before that tail.
            do
            {
              tail = secondLine.substring(cutIndex);
              cutIndex--;
            }
            while (smallFont.stringWidth(tail) <= overflow);
            secondLine = secondLine.substring(0, cutIndex) + "...";
          }
          int lineColor = sink.getColor();
          if (debug)
            sink.setColor(-10066330);
          sink.drawString(secondLine, this.contentRect.left, secondLineY, factory.anchorLeft() | factory.anchorTop());
          sink.setColor(lineColor);
        }
      }
      sink.restoreClip();
    }
    else if ((this.textLines != null) && (this.textLines.size() > 1) && ((selected) || (this.forceSecondary)))
    {
      // Multi-line markup: up to three lines of textLines, with extraText inserted after the first
      // line, centred vertically in contentRect.
      int lineX = this.padding + 1;
      sink.setClip(this.contentRect.left, 0, this.contentRect.width() - 3, this.contentRect.height());
      boolean hasBold = false;
      // If rawText has <bold>, plain lines use paint and bold lines use font 5. If it has none,
      // every line uses font 5.
      if (this.rawText != null && this.rawText.indexOf("<bold>") != -1)
        hasBold = true;
      TextMetrics boldFont = factory.getFont(5);
      TextMetrics lineFont;
      if (hasBold)
        lineFont = this.paint;
      else
        lineFont = boldFont;
      int lineCount = Math.min(3, this.textLines.size());
      int linesHeight;
      if (hasBold)
      {
        linesHeight = 0;
        // Height with bold: each line adds the font-5 ascent if it contains <bold> and the paint
        // ascent if not. For example, ascents 14 and 12 over [bold, plain, plain] give 38.
        for (int line = 0; line < lineCount; line++)
          linesHeight = MarkupText.joinVector((Vector) this.textLines.elementAt(line)).indexOf("<bold>") != -1
              ? boldFont.getAscent() + linesHeight
              : lineFont.getAscent() + linesHeight;
      }
      else
        linesHeight = boldFont.getAscent() * lineCount;
      TextMetrics extraFont = factory.getFont(4);
      // A set source replaces extraText on every multi-line draw, even with null.
      if (this.extraTextSource != null)
        this.extraText = ResourceResolver.getInstance().resolve(this.extraTextSource);
      int blockHeight = (this.extraText != null) && (this.extraText.length() > 0)
          ? linesHeight + extraFont.getAscent()
          : linesHeight;
      // If the block is taller than the content, it starts at padding + 1 instead of a negative y.
      int lineY = (this.contentRect.height() - blockHeight) / 2;
      if (lineY < 0)
        lineY = this.padding + 1;
      for (int line = 0; line < lineCount; line++)
      {
        if ((line == 1) && (this.extraText != null) && (this.extraText.length() > 0))
        {
          int extraColor = sink.getColor();
          TextMetrics previousFont = sink.getFont();
          if (!selected)
            sink.setColor(-16776961);
          sink.setFont(extraFont);
          MarkupText.drawMarkupTextDefault(sink, this.extraText, extraFont, extraFont, lineX, lineY, lineY, this.contentRect.width() - 3, true, factory);
          lineY += extraFont.getAscent();
          sink.setFont(previousFont);
          sink.setColor(extraColor);
        }
        int lineColor = sink.getColor();
        if ((!selected) && (line != 0) && (debug))
          sink.setColor(-10066330);
        MarkupText.drawMarkupTextDefault(sink, MarkupText.joinVector((Vector) this.textLines.elementAt(line)), lineFont, boldFont, lineX, lineY, lineY, this.contentRect.width() - 3, true, factory);
        // Each line moves the next one down by the font-5 ascent.
        lineY += boldFont.getAscent();
        sink.setColor(lineColor);
      }
      sink.restoreClip();
    }
    else
    {
      // The display orientation chooses between images 9318 and 318 for layout 5.
      int orientation = ((WindowManager) this.context.getSystemService("window")).getDefaultDisplay().getOrientation();
      String label;
      if (this.text == null)
        label = "";
      else
        label = this.text;
      String sideText;
      if (this.subText == null)
        sideText = "";
      else
        sideText = this.subText;
      // For example, the label "Save" with 5 seconds left becomes "Save <5>", and a blank label
      // becomes "<5>".
      if (this.remainingSeconds > 0)
      {
        if (label.trim().length() != 0)
          label = label + " <" + this.remainingSeconds + ">";
        else
          label = "<" + this.remainingSeconds + ">";
      }
      int textX;
      int clipLeft;
      // Side text is drawn at x 3. Its y follows the vertical anchor, with a separate y for the
      // bold font.
      if (sideText.length() != 0)
      {
        int sideY = 0;
        int sideBoldY;
        if ((this.anchor & factory.anchorVCenter()) != 0)
        {
          sideY = (this.contentRect.height() - this.paint.getAscent()) / 2 + 1;
          if (this.secondaryPaint != null)
            sideBoldY = (this.contentRect.height() - this.secondaryPaint.getAscent()) / 2 + 1;
          else
            sideBoldY = 0;
        }
        else
          sideBoldY = 0;
        if ((this.anchor & factory.anchorBottom()) != 0)
        {
          sideY = this.contentRect.height() - this.paint.getAscent();
          if (this.secondaryPaint != null)
            sideBoldY = this.contentRect.height() - this.secondaryPaint.getAscent();
        }
        boolean plainText = this.scrollReady && !selected;
        MarkupText.drawMarkupTextDefault(sink, sideText, this.paint, this.secondaryPaint, 3, sideY, sideBoldY, this.contentRect.width(), plainText, factory);
        // The label starts after the side text, at least padding + fixedWidthValue. For example,
        // padding 2, a side text of 30 px and a fixed width of 50 give 52.
        textX = this.padding + MarkupText.measureWidth(sideText, this.paint, this.secondaryPaint);
        if ((this.hasFixedWidth) && (textX < this.padding + this.fixedWidthValue))
          textX = this.padding + this.fixedWidthValue;
        // contentRect shrinks by that width, and clipLeft keeps the label from drawing over the
        // side text.
        this.contentRect.right -= textX;
        clipLeft = 0 + textX;
      }
      else
      {
        // Without side text the label starts at x 3 and the clip starts at 0.
        textX = 3;
        clipLeft = 0;
      }
      // Layouts 3 and 5 draw a centred icon row instead of the label.
      if (this.layoutMode == 3)
      {
        drawIconRow(sink, (this.contentRect.width() - factory.getImage(302).getWidth() * 5) / 2, (this.contentRect.height() - factory.getImage(302).getHeight()) / 2, 2);
      }
      else if (this.layoutMode == 5)
      {
        // The 40 px in the centring equals the four 10 px gaps between the five style-3 icons.
        if (orientation == 0)
          drawIconRow(sink, (this.contentRect.width() - factory.getImage(9318).getWidth() * 5 - 40) / 2, (this.contentRect.height() - factory.getImage(9318).getHeight()) / 2, 3);
        else
          drawIconRow(sink, (this.contentRect.width() - factory.getImage(318).getWidth() * 5 - 40) / 2, (this.contentRect.height() - factory.getImage(318).getHeight()) / 2, 3);
      }
      else if (label.length() != 0)
      {
        // Width of the label with its markup. handleEvent uses it to decide whether to scroll.
        this.textWidth = MarkupText.measureWidth(label, this.paint, this.secondaryPaint);
        int textY = 0;
        // A horizontal-centre anchor centres the label. A right anchor, tested later, overrides it
        // with width - textWidth - 3.
        if ((this.anchor & factory.anchorHCenter()) != 0)
          textX = (this.contentRect.width() - this.textWidth) / 2;
        int boldY;
        // Vertical centring and bottom alignment apply only to a single line. Multi-line items
        // start at y 0.
        if ((!this.multiLine) && ((this.anchor & factory.anchorVCenter()) != 0))
        {
          textY = (this.contentRect.height() - this.paint.getAscent()) / 2;
          if (this.secondaryPaint != null)
            boldY = (this.contentRect.height() - this.secondaryPaint.getAscent()) / 2;
          else
            boldY = 0;
        }
        else
          boldY = 0;
        if ((this.anchor & factory.anchorRight()) != 0)
          textX = this.contentRect.width() - this.textWidth - 3;
        if ((!this.multiLine) && ((this.anchor & factory.anchorBottom()) != 0))
        {
          textY = this.contentRect.height() - this.paint.getAscent();
          if (this.secondaryPaint != null)
            boldY = this.contentRect.height() - this.secondaryPaint.getAscent();
        }
        // A centred label wider than the content would start left of contentRect.left. It is held
        // there while not scrolling. For example, a width of 100 and a text of 130 px give textX
        // -15.
        int drawX = textX - this.scrollOffset;
        if ((this.scrollOffset == 0) && ((this.anchor & factory.anchorHCenter()) != 0) && (drawX < this.contentRect.left))
          drawX = this.contentRect.left;
        int width = this.contentRect.width();
        // With a side icon, the clip ends at the icon so the label does not draw over it.
        sink.setClip(clipLeft, 0, this.showRightIcon ? rightIconX - clipLeft : width, this.contentRect.height());
        boolean plainText = this.scrollReady && !selected;
        int textColor = sink.getColor();
        // multiLineItems must be set whenever multiLine is on. Each item is filled behind when
        // selected, underlined, and followed by a 2 px gap.
        if (this.multiLine)
        {
          if (selected)
            sink.setColor(-1);
          else
            sink.setColor(-16776961);
          int offset = 0;
          for (int item = 0; item < this.multiLineItems.size(); item++)
          {
            String itemText = MarkupText.joinVector((Vector) this.multiLineItems.elementAt(item));
            // For example, two plain items with ascent 12 start at textY and at textY + 14.
            int itemTop = textY + offset;
            int itemRight = drawX + MarkupText.measureWidth(itemText, this.paint, this.secondaryPaint);
            int itemHeight = this.paint.getAscent();
            if (itemText.indexOf("<bold>") != -1)
              itemHeight = this.secondaryPaint.getAscent();
            if (selected)
            {
              int highlightColor = sink.getColor();
              sink.setColor(-16776961);
              sink.fillRect(drawX, itemTop, itemRight - drawX, itemHeight + 2);
              sink.setColor(highlightColor);
            }
            MarkupText.drawMarkupTextDefault(sink, itemText, this.paint, this.secondaryPaint, drawX, itemTop, boldY + offset, this.contentRect.width(), false, factory);
            offset += itemHeight;
            int underlineY = textY + offset;
            sink.drawLine(drawX, underlineY, itemRight, underlineY);
            offset += 2;
          }
        }
        else
        {
          int labelWidth = this.paint.stringWidth(label);
          int fullWidth = this.contentRect.width();
          // The clip shrinks to the space before the side icon only when the label would reach it.
          int clipWidth = labelWidth + drawX > rightIconX && this.showRightIcon ? rightIconX - drawX : fullWidth;
          MarkupText.drawMarkupTextDefault(sink, label, this.paint, this.secondaryPaint, drawX, textY, boldY, clipWidth, plainText, factory);
          // Layout 1 puts the icon row after the label. textWidth grows by the row's width, so
          // scrolling also reveals the icons.
          if (this.layoutMode == 1)
          {
            int[] rowSize = drawIconRow(sink, drawX + labelWidth + this.padding, (this.contentRect.height() - factory.getImage(305).getHeight()) / 2, 1);
            if (rowSize != null)
              this.textWidth = rowSize[0] + this.textWidth;
          }
        }
        sink.setColor(textColor);
        sink.restoreClip();
      }
    }
    sink.translate(-this.contentRect.left, -this.contentRect.top);
    // The focus marker, image 7, is placed like the side icon, against the right edge inside
    // marginLeft. It is drawn only for a selected row with showIcon set and a primary image.
    if ((selected) && (this.showIcon) && (this.primaryIcon != null))
    {
      RenderTarget focusIcon = factory.getImage(7);
      sink.drawImage(focusIcon, this.marginLeft - this.padding - sink.getTranslateX() - focusIcon.getWidth(), (this.marginTop - focusIcon.getHeight()) / 2, factory.anchorLeft() | factory.anchorTop());
    }
    sink.setColor(savedColor);
  }

  @Override
  public void setVisible(final boolean b) {
    // Controls only the focus marker drawn at the end of drawContent.
    this.showIcon = b;
  }

  @Override
  public View getView() {
    // Returns null when the content view is not an Android View.
    View view = null;
    if (this.contentView instanceof View) {
      view = (View)this.contentView;
    }
    return view;
  }

  public TextMetrics getTextPaint() {
    return this.paint;
  }

  /**
   * For example, "<width>40</width>Name" sets the fixed width to 40 and the side text to "Name". A
   * bad number or tags in reverse order throw, are caught, and the whole string becomes the side
   * text.
   */
  @Override
  public void setIcon(String text) {
    if (text != null) {
      int start = text.indexOf("<width>");
      int end = text.indexOf("</width>");
      if (start != -1 && end != -1) {
        try {
          this.fixedWidthValue = Integer.parseInt(text.substring(start
              + "<width>".length(), end));
          this.hasFixedWidth = true;
          this.subText =
              text.substring("</width>".length() + end);
          return;
        } catch (Exception ex) {
        }
      }
    }
    this.subText = text;
  }

  public void setShowRightIcon(final boolean showRightIcon) {
    this.showRightIcon = showRightIcon;
  }

  @Override
  public void setFocusableState(final boolean useAlt) {
    // false switches to label mode. true rebuilds a SubMenuView as focusable. A ClickableImageView
    // is kept and receives the flag only when it is rebuilt.
    this.useAlt = useAlt;
    if (!useAlt) {
      setMode(PopupBubble.MODE_LABEL);
    } else if (this.contentView instanceof SubMenuView) {
      this.contentView = new SubMenuView(this, true, this.context);
    }
  }

  @Override
  public String getName() {
    // Resolving writes the title into text, so a null result also clears the label.
    if (this.titleRef != null) {
      this.text = ResourceResolver.getInstance().resolve(this.titleRef);
    }
    return this.text;
  }

  @Override
  public String getSecondary() {
    return this.rawText;
  }

  @Override
  public void onAttach(final int oldWidthMeasureSpec) {
    // Only the redraw view keeps this value, as its measured width.
    if (this.contentView instanceof SubMenuView) {
      ((SubMenuView)this.contentView).measuredWidth = oldWidthMeasureSpec;
    }
  }

  // Draws a row of five icons chosen from anchorX; returns {total width, max height},
  // or null when anchorX is negative.
  private int[] drawIconRow(
      final RenderSink sink,
      int x,
      final int y,
      final int style) {
    // Returns null without drawing when anchorX is negative.
    int[] rowSize;
    if (this.anchorX < 0) {
      rowSize = null;
    } else {
    int totalWidth = 0;

      final Display display =
          ((WindowManager)this.context.getSystemService("window"))
              .getDefaultDisplay();
      display.getOrientation();
      if (this.itemBounds == null) {
        // Allocated once and reused. Each draw overwrites all five entries.
        this.itemBounds = new int[5][];
      }
      int maxHeight = 0;
      for (int i = 0; i < 5; ++i) {
        RenderTarget icon;
        // Each icon covers 10 units. n below 3 gives the first image kind, below 8 the second, and
        // otherwise the third. For example, anchorX 25 gives n = 25, 15, 5, -5, -15, that is
        // third, third, second, first, first.
        int n = this.anchorX - i * 10;
        if (n < 3) {
          switch (style) {
          default:
            icon = null;
            break;
          case 1:
            icon = factory.getImage(305);
            break;
          case 2:
            icon = factory.getImage(302);
            break;
          case 3:
            if (display.getOrientation() == 0) {
              icon = factory.getImage(9318);
            } else {
              icon = factory.getImage(318);
            }
            break;
          }
        } else if (n < 8) {
          switch (style) {
          default:
            icon = null;
            break;
          case 1:
            icon = factory.getImage(307);
            break;
          case 2:
          case 3:
            icon = factory.getImage(304);
            break;
          }
        } else {
          switch (style) {
          default:
            icon = null;
            break;
          case 1:
            icon = factory.getImage(306);
            break;
          case 2:
            icon = factory.getImage(303);
            break;
          case 3:
            if (display.getOrientation() == 0) {
              icon = factory.getImage(9319);
            } else {
              icon = factory.getImage(319);
            }
            break;
          }
        }

        this.itemBounds[i] =
            new int[] { x, y,
                x + icon.getWidth(),
                y + icon.getHeight() };
        sink.drawImage(icon, x, y,
            factory.anchorLeft() | factory.anchorTop());
        if (icon != null) {
          maxHeight = Math.max(maxHeight, icon.getHeight());
        }
        // Style 3 adds a 10 px gap after every icon, the last one included. The returned width is
        // therefore 5 icon widths plus 50.
        if (style == 3) {
          totalWidth += icon.getWidth() + 10;
          x += icon.getWidth() + 10;
        } else {
          totalWidth += icon.getWidth();
          x += icon.getWidth();
        }
      }
      rowSize = new int[] { totalWidth, maxHeight };
    }
    return rowSize;
  }

  private void drawStateIcon(final RenderSink sink,
      final boolean selected) {
    final RenderTarget icon;
    // The selected state uses iconTrue and the other state uses iconFalse. The icon is drawn at x
    // 0, centred in contentRect's height, and a null icon is skipped.
    if (selected) {
      icon = this.iconTrue;
    } else {
      icon = this.iconFalse;
    }

    if (icon != null) {
      sink.drawImage(icon, 0, (this.contentRect.height() - icon.getHeight()) / 2,
          factory.anchorLeft() | factory.anchorTop());
    }
  }

  private void stripPercentPrefix(String s) {
    // The resolved title, when there is one, replaces the argument. The result is still stored in
    // text only when a '%' is found.
    if (this.titleRef != null) {
      s = ResourceResolver.getInstance().resolve(this.titleRef);
    }
    if ((anchor & factory.anchorLeft()) != 0 && s != null) {
      final int index = s.indexOf("%");
      // Cuts through the first '%' only when it is not the first character.
      if (index > 0) {
        this.text = s.substring(index + 1);
      }
    }
  }

  private void showPopup(final int[] array) {
    // Nothing is shown while MenuKeyHandler is active or when there is no extra text.
    if (MenuKeyHandler.getInstance().isActive() || this.extraText == null
        || this.extraText.length() == 0) {
      return;
    }
    // The window is built once, sized to the ScaleBarView. It sits 5 px inside the right edge
    // given by marginLeft.
    if (this.popupWindow == null) {
      final ScaleBarView view =
          new ScaleBarView(this, factory.getFont(5),
              this.context);
      this.popupX = this.marginLeft - view.getBarWidth() - 5;
      this.popupHeight = view.getBarHeight();
      this.popupWindow =
          new PopupWindow(view, view.getBarWidth(),
              view.getBarHeight(), false);
    }
    // array[1] is the anchor's y, and the popup goes directly above it. For example, y 300 and
    // height 40 give popupY 260.
    this.popupY = array[1] - this.popupHeight;
    // A visible window is only moved. A hidden one is shown.
    if (this.popupWindow.isShowing()) {
      try {
        // Normally the move is posted through UiTaskRunner. If posting throws, the window is
        // updated here, and -1 sizes keep its current size.
        UiTaskRunner.getInstance().post(new PopupUpdater(this));
      } catch (Throwable t) {
        if (this.contentView instanceof View) {
          this.popupWindow.update(this.popupX, this.popupY, -1, -1);
        }
      }
    } else {
      try {
        // The direct fallback needs context to be an Activity; its decor view supplies the window.
        UiTaskRunner.getInstance().post(new PopupDisplay(this));
      } catch (Throwable t2) {
        this.popupWindow.showAtLocation(
            ((Activity)this.context).getWindow().getDecorView(), 0,
            this.popupX, this.popupY);
      }
    }
  }

  /**
   * False only when secondaryIcon is the very ID_10006, ID_10008 or ID_10010 instance, compared by
   * reference. setMode replaces the secondary icon only in that case.
   */
  private boolean getValue() {
    return this.secondaryIcon != CommandIds.ID_10006
        && this.secondaryIcon != CommandIds.ID_10008
        && this.secondaryIcon != CommandIds.ID_10010;
  }

  private void isBusy() {
    // While MenuKeyHandler is active the popup is left as it is.
    if (MenuKeyHandler.getInstance().isActive()) {
      return;
    }
    try {
      UiTaskRunner.getInstance().post(new PopupDismisser(this));
    } catch (Throwable t) {
      // Clearing the field makes the next showPopup build a new window.
      if (this.popupWindow != null && this.popupWindow.isShowing()) {
        this.popupWindow.dismiss();
        this.popupWindow = null;
      }
    }
  }

  // Accessors for the views that draw this bubble (SubMenuView, ClickableImageView, ItemPainter)
  // and its popup tasks.
  public static Rect getContentRect(PopupBubble b) { return b.contentRect; }
  public static String getExtraText(PopupBubble b) { return b.extraText; }
  public static String getSideText(PopupBubble b) { return b.subText; }
  public static Vector getTextLines(PopupBubble b) { return b.textLines; }

  /** The height a row needs for the two or three text lines drawContent always draws (setText with forceSecondary), else 0. */
  static int linesHeight(PopupBubble b) {
    // For example, padding 2 gives a base of 6. Three lines with no <bold> and a font-5 ascent of
    // 14 add 42, giving 48. An extra text with a font-4 ascent of 12 makes it 60.
    if (b.textLines == null || b.textLines.size() < 2 || !b.forceSecondary) return 0;
    int height = 2 * b.padding + 2;
    for (int line = 0; line < Math.min(3, b.textLines.size()); line++) // as drawContent counts them
      height += b.rawText.indexOf("<bold>") == -1 || MarkupText.joinVector((Vector) b.textLines.elementAt(line)).indexOf("<bold>") != -1
          ? b.factory.getFont(5).getAscent() : b.paint.getAscent();
    return b.extraText != null && b.extraText.length() > 0 ? height + b.factory.getFont(4).getAscent() : height; // and the extra text between them
  }
  public static PopupWindow getPopupWindow(PopupBubble b) { return b.popupWindow; }
  public static void setPopupWindow(PopupBubble b, PopupWindow w) { b.popupWindow = w; }
  public static boolean isMultiLine(PopupBubble b) { return b.multiLine; }
  /** Wraps the text over several lines (SubMenuView measures them; a list's setMultiline sets it). */
  public void setMultiLine(boolean multiLine) { this.multiLine = multiLine; }
  /**
   * drawContent reads these items only in multi-line mode.
   */
  public static void setMultiLineItems(PopupBubble b, Vector items) { b.multiLineItems = items; }
  /**
   * The only reader of the autoHide flag.
   */
  public static boolean isFixed(PopupBubble b) { return b.fixed; }
  /**
   * Lets the content view stop or allow the plain-text drawing flag that drawContent passes on.
   */
  public static void setScrollReady(PopupBubble b, boolean ready) { b.scrollReady = ready; }
  public static void drawStateIconFor(PopupBubble b, RenderSink sink, boolean selected) { b.drawStateIcon(sink, selected); }
  public static void showPopupFor(PopupBubble b, int[] location) { b.showPopup(location); }
  /**
   * Removes the popup through isBusy.
   */
  public static void dismissPopupFor(PopupBubble b) { b.isBusy(); }
  // For ScaleBarView (panels), which reads the anchors and the sink wrapper from the factory.
  public static AppContext2 getHostLayout(PopupBubble b) { return b.factory; }
  public static AppContext2 getHostTheme(PopupBubble b) { return b.factory; }
  public static AppContext2 getHostStyle(PopupBubble b) { return b.factory; }
  // The content view sizes the bubble: marginTop holds its height, marginLeft its width (as in
  // setTextPaint and setBackgroundImages).
  public static void setPreferredHeight(PopupBubble b, int height) { b.marginTop = height; }
  public static void setPreferredWidth(PopupBubble b, int width) { b.marginLeft = width; }
}
