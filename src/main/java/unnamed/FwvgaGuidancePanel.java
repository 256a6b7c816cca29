package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;

/**
 * Lays out a fixed set of rectangles from the screen size, in portrait or landscape. On event 52
 * it scrolls any text that is wider than its area.
 */
public class FwvgaGuidancePanel extends ComponentGroup implements DisplayListener {

   public String summary;
   private Progress progressIndicator;
   public CardView cardView;
   public RenderTarget leftIcon;
   public RenderTarget rightIcon;
   public Rect topBarRect;
   public Rect bottomBarRect;
   public Rect headerRect;
   public Rect mapRect;
   public Rect sideRect;
   public Rect footerRect;
   public Rect bottomLeftRect;
   public Rect bottomRightRect;
   public Rect lowerRightRect;
   public Rect lowerMidRect;
   public Rect upperRightRect;
   public Rect iconRect;
   public Rect scrollRect;
   public Rect badgeRect;
   public ValueHolder2 leftAlign;
   public ValueHolder2 rightAlign;
   private TextMetrics primaryMeasurer;
   private TextMetrics titleMeasurer;
   private TextMetrics secondaryMeasurer;
   private TextMetrics subtitleMeasurer;
   private boolean nightMode;
   public int zoomLevel;
   private RenderTarget iconImage;
   private OffsetWidget offsetWidget;
   public int orientationCode;
   private int orientation;
   public int primaryScroll;
   public int secondaryScroll;
   private int textOffset;
   public String label;
   public String headerText;
   public String footerText;
   public String primaryText;
   public int distance;
   public String title;
   public String extraText;
   public RenderTarget iconLeft;
   public RenderTarget iconRight;
   public int viewMode;
   public String subtitle;
   public boolean expanded;
   private int sideInset;
   public SignalBars detailsView;
   private Updatable panelState;
   public String secondaryText;

   public FwvgaGuidancePanel(int id, Progress progressIndicator, Context context, AppContext2 alignment, Updatable panelState) {
      super(id, context, alignment);
      this.leftIcon = null;
      this.rightIcon = null;
      this.topBarRect = new Rect();
      this.bottomBarRect = new Rect();
      this.headerRect = new Rect();
      this.mapRect = new Rect();
      this.sideRect = new Rect();
      this.footerRect = new Rect();
      this.bottomLeftRect = new Rect();
      this.bottomRightRect = new Rect();
      this.lowerRightRect = new Rect();
      this.lowerMidRect = new Rect();
      this.upperRightRect = new Rect();
      this.iconRect = new Rect();
      this.scrollRect = new Rect();
      this.badgeRect = new Rect();
      this.leftAlign = EventCodes.CODE_11007;
      this.rightAlign = EventCodes.CODE_11008;
      this.primaryMeasurer = this.factory.getFontMetrics(13);
      this.titleMeasurer = this.factory.getFontMetrics(8);
      this.secondaryMeasurer = this.factory.getFontMetrics(8);
      this.subtitleMeasurer = this.factory.getFontMetrics(8);
      this.nightMode = false;
      // Any value outside 0..1, including this -1, is replaced by 1 the first time scaleByZoom
      // runs.
      this.zoomLevel = -1;
      this.progressIndicator = progressIndicator;
      this.cardView = new CardView(this, context);
      this.orientation = this.getOrientationCode();
      this.offsetWidget = new OffsetWidget(this, "", context, alignment);
      // nightMode was just set to false, so construction always picks image 20098; setFlags
      // switches it later.
      if (this.nightMode) {
         this.iconImage = alignment.getImage(20097);
      } else {
         this.iconImage = alignment.getImage(20098);
      }

      this.panelState = panelState;
      // Must run last: the layout reads iconImage, progressIndicator and resources, which are all
      // set above.
      this.refreshLayout();
   }

   /**
    * Portrait puts the header across the top and a column of three 180x90 boxes at the right edge
    * under it. A 58-high bottom bar is split into halves, with a 62-high footer above it. On a
    * 480x800 screen the halves split at x 240 from y 742, and the footer spans y 680 to 742.
    */
   private void layoutPortrait() {
      int[] screenSize = this.getScreenSize();
      // The header image must exist; its height fixes where every box below the header starts.
      RenderTarget headerImage = OrientationImageCache.getInstance().load(this.rightAlign);
      this.headerRect.left = 0;
      this.headerRect.top = 0;
      this.headerRect.right = screenSize[0];
      this.headerRect.bottom = headerImage.getHeight();
      this.upperRightRect.right = screenSize[0];
      this.upperRightRect.left = this.upperRightRect.right - 180;
      this.upperRightRect.top = this.headerRect.bottom;
      this.upperRightRect.bottom = this.upperRightRect.top + 90;
      this.lowerRightRect.right = screenSize[0];
      this.lowerRightRect.left = this.lowerRightRect.right - 180;
      this.lowerRightRect.top = this.upperRightRect.bottom;
      this.lowerRightRect.bottom = this.lowerRightRect.top + 90;
      this.lowerMidRect.right = screenSize[0];
      this.lowerMidRect.left = this.lowerMidRect.right - 180;
      this.lowerMidRect.top = this.lowerRightRect.bottom;
      this.lowerMidRect.bottom = this.lowerMidRect.top + 90;
      this.bottomRightRect.right = screenSize[0];
      this.bottomRightRect.left = this.bottomRightRect.right / 2;
      this.bottomRightRect.top = screenSize[1] - 58;
      this.bottomRightRect.bottom = screenSize[1];
      this.bottomLeftRect.right = this.bottomRightRect.left;
      this.bottomLeftRect.left = 0;
      this.bottomLeftRect.top = this.bottomRightRect.top;
      this.bottomLeftRect.bottom = this.bottomRightRect.bottom;
      this.footerRect.right = this.bottomRightRect.right;
      this.footerRect.left = 0;
      this.footerRect.top = this.bottomRightRect.top - 62;
      this.footerRect.bottom = this.bottomRightRect.top;
      // Only contentRect.top is read below.
      Rect contentRect = new Rect();
      contentRect.left = 0;
      contentRect.top = this.headerRect.bottom;
      contentRect.right = this.sideRect.left;
      contentRect.bottom = this.footerRect.top;
      // The map is 201 square at x 30, 20 below the header, so it ends at x 231 and sideRect spans
      // x 381 to 491.
      this.mapRect.left = 30;
      this.mapRect.top = contentRect.top + 20;
      this.mapRect.right = this.mapRect.left + 201;
      this.mapRect.bottom = this.mapRect.top + 201;
      this.sideRect.left = this.mapRect.right + 100 + 50;
      this.sideRect.right = this.sideRect.left + 110;
      this.sideRect.top = this.headerRect.bottom + 15;
      this.sideRect.bottom = this.sideRect.top + 110;
      // badgeRect and scrollRect get only their top-left corner here.
      this.badgeRect.left = this.mapRect.right + 50;
      this.badgeRect.top = this.sideRect.bottom + 20;
      this.scrollRect.top = contentRect.top + 25;
      this.scrollRect.left = screenSize[0] - 180 - 50;
      this.iconRect.left = this.mapRect.left + 5;
      this.iconRect.top = this.mapRect.top + 5;
      // Without an icon image the icon rectangle keeps its previous right and bottom.
      if (this.iconImage != null) {
         this.iconRect.right = this.iconRect.left + this.iconImage.getWidth();
         this.iconRect.bottom = this.iconRect.top + this.iconImage.getHeight();
      }

   }

   /**
    * In landscape a 160-wide right column holds sideRect (215 high) above three 115-high boxes.
    * The bottom bar and the footer above it are each 100 high.
    */
   private void layoutLandscape() {
      int[] screenSize = this.getScreenSize();
      RenderTarget headerImage = OrientationImageCache.getInstance().load(this.rightAlign);
      this.headerRect.left = 0;
      this.headerRect.top = 0;
      this.headerRect.right = screenSize[0];
      this.headerRect.bottom = headerImage.getHeight();
      this.sideRect.right = screenSize[0];
      this.sideRect.left = this.sideRect.right - 160;
      this.sideRect.top = this.headerRect.bottom;
      this.sideRect.bottom = this.sideRect.top + 215;
      this.upperRightRect.right = screenSize[0];
      this.upperRightRect.left = this.upperRightRect.right - 160;
      this.upperRightRect.top = this.sideRect.bottom;
      this.upperRightRect.bottom = this.upperRightRect.top + 115;
      this.lowerRightRect.right = screenSize[0];
      this.lowerRightRect.left = this.lowerRightRect.right - 160;
      this.lowerRightRect.top = this.upperRightRect.bottom;
      this.lowerRightRect.bottom = this.lowerRightRect.top + 115;
      this.lowerMidRect.right = screenSize[0];
      this.lowerMidRect.left = this.lowerMidRect.right - 160;
      this.lowerMidRect.top = this.lowerRightRect.bottom;
      this.lowerMidRect.bottom = this.lowerMidRect.top + 115;
      this.bottomRightRect.right = screenSize[0];
      this.bottomRightRect.left = this.bottomRightRect.right / 2;
      this.bottomRightRect.top = screenSize[1] - 100;
      this.bottomRightRect.bottom = screenSize[1];
      this.bottomLeftRect.right = this.bottomRightRect.left;
      this.bottomLeftRect.left = 0;
      this.bottomLeftRect.top = this.bottomRightRect.top;
      this.bottomLeftRect.bottom = this.bottomRightRect.bottom;
      this.footerRect.right = this.bottomRightRect.right;
      this.footerRect.left = 0;
      this.footerRect.top = this.bottomRightRect.top - 100;
      this.footerRect.bottom = this.bottomRightRect.top;
      // Only contentRect.top is read below.
      Rect contentRect = new Rect();
      contentRect.left = 0;
      contentRect.top = this.headerRect.bottom;
      contentRect.right = this.sideRect.left;
      contentRect.bottom = this.footerRect.top;
      this.mapRect.left = 15;
      this.mapRect.top = contentRect.top + 100;
      this.mapRect.right = this.mapRect.left + 201;
      this.mapRect.bottom = this.mapRect.top + 201;
      this.badgeRect.left = 40;
      this.badgeRect.top = this.mapRect.bottom + 50;
      this.scrollRect.top = contentRect.top + 100;
      // headerRect.right is still the full width here, because refreshLayout trims the status
      // width only afterwards. So scrollRect starts 210 from the screen edge.
      this.scrollRect.left = this.headerRect.right - 160 - 50;
      this.iconRect.left = this.mapRect.left + 5;
      this.iconRect.top = this.mapRect.top + 5;
      if (this.iconImage != null) {
         this.iconRect.right = this.iconRect.left + this.iconImage.getWidth();
         this.iconRect.bottom = this.iconRect.top + this.iconImage.getHeight();
      }

   }

   public int getOrientationCode() {
      return ((WindowManager)this.context.getSystemService("window")).getDefaultDisplay().getOrientation();
   }

   public void refreshLayout() {
      // Portrait when the rotation equals either of the first two DisplaySettings dimension values;
      // every other value lays out landscape.
      if (this.getOrientationCode() == DisplaySettings.getInstance().getDimensions()[0] || this.getOrientationCode() == DisplaySettings.getInstance().getDimensions()[1]) {
         this.layoutPortrait();
      } else {
         this.layoutLandscape();
      }

      RenderTarget statusImage;
      int statusWidth;
      if (this.progressIndicator != null && this.progressIndicator.getRoute() == 1 && (statusImage = this.factory.getImage(42)) != null) {
         statusWidth = statusImage.getWidth() + 2;
      } else {
         statusWidth = 0;
      }

      // Safe on every call because both layouts reset headerRect.right to the full width first. A
      // 30-wide image 42 trims 32.
      this.headerRect.right -= statusWidth;
      this.sideInset = 0;
      // On compact devices the primary text loses this inset on both sides when deciding whether
      // it scrolls.
      if (DisplaySettings.getInstance().isCompact()) {
         this.sideInset = this.factory.getImage(658).getWidth() + 5;
      }

   }

   @Override
   public void setTitle(String label) {
      this.label = label;
   }

   @Override
   public void setMessage(String headerText, String footerText) {
      this.headerText = headerText;
      this.footerText = footerText;
   }

   /**
    * Expects "<number> <unit>"; text without a space draws nothing. Digits are drawn as images
    * left to right from x, then the unit image after a gap.
    */
   public void drawDistanceText(RenderSink canvas, String text, int x, int y, boolean large) {
      int spaceIndex = text.indexOf(" ");
      if(spaceIndex != -1) {
         String digits = text.substring(0, spaceIndex);

         for(int index = 0; index < digits.length(); ++index) {
            int digit = 0;

            try {
               String character = String.valueOf(digits.charAt(index));
               // '.' maps to -1 and so to the default image; other non-digits fail to parse and
               // take it too.
               digit = ".".equals(character) ? -1 : Integer.parseInt(character);
            } catch (Exception e) {
               digit = Integer.MIN_VALUE;
            }

            RenderTarget digitImage;
            switch(digit) {
            case 0:
               digitImage = this.factory.getImage(large?20062:20082);
               break;
            case 1:
               digitImage = this.factory.getImage(large?20063:20083);
               break;
            case 2:
               digitImage = this.factory.getImage(large?20064:20084);
               break;
            case 3:
               digitImage = this.factory.getImage(large?20065:20085);
               break;
            case 4:
               digitImage = this.factory.getImage(large?20066:20086);
               break;
            case 5:
               digitImage = this.factory.getImage(large?20067:20087);
               break;
            case 6:
               digitImage = this.factory.getImage(large?20068:20088);
               break;
            case 7:
               digitImage = this.factory.getImage(large?20069:20089);
               break;
            case 8:
               digitImage = this.factory.getImage(large?20070:20090);
               break;
            case 9:
               digitImage = this.factory.getImage(large?20071:20091);
               break;
            default:
               digitImage = this.factory.getImage(large?20072:20092);
            }

            // A missing digit image is skipped without moving x.
            if(digitImage != null) {
               canvas.drawImage(digitImage, x, y, this.factory.getHorizontalAnchor() | this.factory.getVerticalAnchor());
               x += digitImage.getWidth();
            }
         }

         // The gap before the unit is 15 pixels for large text and 10 for small.
         int unitX = (large?15:10) + x;
         DataStore strings = this.factory.getStrings();
         ++spaceIndex;
         String unit = text.substring(spaceIndex);
         RenderTarget unitImage;
         // Units must match string table entries 800 to 803 exactly; any other unit draws no
         // image.
         if(strings.getString(800).equals(unit)) {
            unitImage = this.factory.getImage(large?20074:20094);
         } else if(strings.getString(801).equals(unit)) {
            unitImage = this.factory.getImage(large?20076:20096);
         } else if(strings.getString(802).equals(unit)) {
            unitImage = this.factory.getImage(large?20075:20095);
         } else if(strings.getString(803).equals(unit)) {
            unitImage = this.factory.getImage(large?20073:20093);
         } else {
            unitImage = null;
         }

         if(unitImage != null) {
            // align the unit's bottom with the bottom of the digits
            canvas.drawImage(unitImage, unitX, this.factory.getImage(large?20071:20091).getHeight() - unitImage.getHeight() + y, this.factory.getHorizontalAnchor() | this.factory.getVerticalAnchor());
         }
      }

   }

   /**
    * Resets an out-of-range zoomLevel to 1 as a side effect. A factor of 8192 leaves the value
    * unchanged and 4096 halves it.
    */
   private long scaleByZoom(long value) {
      if(this.zoomLevel < 0 || this.zoomLevel > 1) {
         this.zoomLevel = 1;
      }

      // fixed-point factor with 13 fractional bits
      return SizeRanges.wideRanges[this.zoomLevel] * value >> 13;
   }

   /**
    * The bar is 0 above 500 and 100 at 5 or below, linear in between; 250 gives 50 and 400 gives
    * 20.
    */
   private void updateDistanceBar(long distance, int mode) {
      int percent = 0;
      int scaled = (int)this.scaleByZoom(distance);
      if(scaled <= 500 && scaled > 5) {
         percent = 100 - scaled * 100 / 500;
      } else if(scaled <= 5) {
         percent = 100;
      }

      this.offsetWidget.setFill(percent, mode);
   }

   /**
    * With redraw false the new icon is stored but the card view is not reset.
    */
   @Override
   public void setFlags(boolean nightMode, boolean redraw) {
      this.nightMode = nightMode;
      if(this.nightMode) {
         this.iconImage = this.factory.getImage(20097);
      } else {
         this.iconImage = this.factory.getImage(20098);
      }

      if(redraw) {
         this.cardView.reset();
      }

   }

   @Override
   public void submit(String primaryText, String caption, String secondaryText, int distance, String extraText, String title, int position, int orientationCode, RenderTarget iconLeft, RenderTarget iconRight, int viewMode, boolean expanded, boolean secondFlag, boolean thirdFlag, LayerInfo payload) {
      // Scroll offsets restart only when the text changes; resubmitting the same text keeps its
      // scroll position.
      if(primaryText == null || !primaryText.equals(this.primaryText)) {
         this.primaryScroll = 0;
      }

      this.primaryText = primaryText;
      if(secondaryText == null || !secondaryText.equals(this.secondaryText)) {
         this.secondaryScroll = 0;
      }

      this.secondaryText = secondaryText;
      // Uses the incoming viewMode as the bar mode.
      this.updateDistanceBar((long)distance, viewMode);
      this.distance = distance;
      this.summary = this.factory.getUnitSettings().getDistanceFormatter().format((long)distance);
      this.extraText = extraText;
      this.title = title;
      this.orientationCode = orientationCode;
      this.iconLeft = iconLeft;
      this.iconRight = iconRight;
      this.viewMode = viewMode;
      // this.extraText keeps a null; only subtitle is turned into an empty string.
      if(extraText == null) {
         extraText = "";
      }

      this.subtitle = extraText;
      // Toggling expanded restarts the subtitle scroll.
      if(this.expanded != expanded) {
         this.textOffset = 0;
         this.expanded = expanded;
      }

      // Always reset so the new values are drawn.
      this.cardView.reset();
   }

   // Event 52 advances the scrolling of texts wider than their area.
   @Override
   public boolean handleEvent(Event event) {
      boolean handled;
      if(event.getType() == 52) {
         boolean changed;
         // Each tick moves an overflowing text 10 pixels until text width plus 10 fits within the
         // area plus the offset, then the offset wraps to -10. A 300-wide text in 200 runs 10 up
         // to 110, then -10.
         if(this.primaryText != null && this.primaryMeasurer != null) {
            int textWidth = this.primaryMeasurer.stringWidth(this.primaryText);
            // sideInset is reserved on both sides of the header.
            int available = this.headerRect.width() - this.sideInset * 2;
            if(textWidth > available) {
               textWidth += 10;
               if(textWidth > available + this.primaryScroll) {
                  this.primaryScroll += 10;
               } else {
                  this.primaryScroll = -10;
               }

               changed = true;
            } else {
               changed = false;
            }
         } else {
            changed = false;
         }

         // Zero-width areas are skipped, which also covers rectangles never laid out.
         if(this.footerRect.width() > 0 && this.secondaryText != null && this.secondaryMeasurer != null) {
            int textWidth = this.secondaryMeasurer.stringWidth(this.secondaryText);
            if(textWidth > this.footerRect.width()) {
               if(textWidth + 10 > this.footerRect.width() + this.secondaryScroll) {
                  this.secondaryScroll += 10;
               } else {
                  this.secondaryScroll = -10;
               }

               changed = true;
            }
         }

         if(this.bottomLeftRect.width() > 0 && this.subtitle != null && this.subtitleMeasurer != null) {
            int textWidth = this.subtitleMeasurer.stringWidth(this.subtitle);
            if(textWidth > this.bottomLeftRect.width()) {
               if(textWidth + 10 > this.bottomLeftRect.width() + this.textOffset) {
                  this.textOffset += 10;
               } else {
                  this.textOffset = -10;
               }

               changed = true;
            }
         }

         // Redraw only when some offset moved; any type-52 event is consumed either way.
         if(changed) {
            this.cardView.reset();
         }

         handled = true;
      } else {
         handled = false;
      }

      return handled;
   }

   /**
    * Returns {width, height}, with height reduced by a pixel offset from a system property. A
    * missing or non-numeric value leaves the offset at 0.
    */
   public int[] getScreenSize() {
      WindowManager windowManager = (WindowManager)this.context.getSystemService("window");
      int offset = 0;
      try {
         offset = Integer.parseInt(System.getProperty("com.fenvovel.app.android.screen.offset", "0"));
      } catch (Throwable e) {
         // keep the default offset
      }

      return new int[]{windowManager.getDefaultDisplay().getWidth(), windowManager.getDefaultDisplay().getHeight() - offset};
   }

   @Override
   public void onValueChanged(int orientationCode) {
      this.orientationCode = orientationCode;
   }

   @Override
   public View getView() {
      return this.cardView;
   }

   /**
    * Stored unchecked; scaleByZoom replaces values outside 0..1 with 1.
    */
   @Override
   public void setProgress(int zoomLevel) {
      this.zoomLevel = zoomLevel;
      this.offsetWidget.setMode(zoomLevel);
   }

   // Accessors for the painter (CardView): the resource factory (fonts, anchors, images,
   // strings), the measurers and the layout state it reads.
   static AppContext2 getFactory(FwvgaGuidancePanel panel) {
      return panel.factory;
   }

   static TextMetrics getPrimaryMeasurer(FwvgaGuidancePanel panel) {
      return panel.primaryMeasurer;
   }

   static TextMetrics getTitleMeasurer(FwvgaGuidancePanel panel) {
      return panel.titleMeasurer;
   }

   static TextMetrics getSecondaryMeasurer(FwvgaGuidancePanel panel) {
      return panel.secondaryMeasurer;
   }

   static TextMetrics getSubtitleMeasurer(FwvgaGuidancePanel panel) {
      return panel.subtitleMeasurer;
   }

   static int getSideInset(FwvgaGuidancePanel panel) {
      return panel.sideInset;
   }

   static Progress getNavigator(FwvgaGuidancePanel panel) {
      return panel.progressIndicator;
   }

   static RenderTarget getIconImage(FwvgaGuidancePanel panel) {
      return panel.iconImage;
   }

   static OffsetWidget getInfoPanel(FwvgaGuidancePanel panel) {
      return panel.offsetWidget;
   }

   static int getOrientation11(FwvgaGuidancePanel panel) {
      return panel.orientation;
   }

   static void setOrientation(FwvgaGuidancePanel panel, int orientation) {
      panel.orientation = orientation;
   }

   static Updatable getDelegate(FwvgaGuidancePanel panel) {
      return panel.panelState;
   }

   static boolean isNightMode(FwvgaGuidancePanel panel) {
      return panel.nightMode;
   }
}
