/*
 * Keeps the state of a navigation information panel and lays out the rectangles that a
 * NavInfoPanelView paints from. submit, setTitle, setMessage, setFlags and onValueChanged store
 * street, city, road number, speed, limit, icons and night settings in fields; submit always
 * resets the view, and setFlags does so when asked. updateLayout picks one of two fixed-pixel
 * layouts by comparing the display orientation with the DisplaySettings dimensions, then narrows
 * the banner for an indicator image. Event 52 advances marquee offsets of texts wider than their
 * box, and the gauge fill is derived from a speed scaled by a factor chosen by zoomLevel. The view
 * reaches private fields through the static accessors at the end.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;

public class NavInfoPanel extends ComponentGroup implements DisplayListener {
   /**
    * Set by submit; a change of this value also resets the road-number marquee offset.
    */
   public boolean nightMode;
   public String streetName;
   public String cityName;
   public String roadNumber;
   public int speedLimit;
   public int signType;
   public String exitName;
   public String title;
   public String distanceText;
   public String roadNumberText;
   public String primaryLabel;
   public String secondaryLabel;
   public BoxRowLayout laneGuide;
   /**
    * Banner rectangle across the top, as tall as the defaultStyleB image; updateLayout narrows its
    * right edge for the indicator, and its width bounds the street marquee.
    */
   public Rect screenBounds = new Rect();
   public Rect speedBounds = new Rect();
   public Rect iconBounds = new Rect();
   public Rect topBarBounds = new Rect();
   public Rect leftBarBounds = new Rect();
   public Rect bottomBarBounds = new Rect();
   public Rect bottomRowOne = new Rect();
   public Rect bottomRowTwo = new Rect();
   public Rect topInfoBounds = new Rect();
   public Rect innerIconBounds = new Rect();
   public Rect roadBounds = new Rect();
   public Rect extraBounds = new Rect();
   /**
    * Marquee offsets in pixels, stepped by 10 on each event 52, set to -10 once the end is passed,
    * and reset to 0 when submit brings a different text.
    */
   public int streetScrollOffset;
   public int cityScrollOffset;
   public ValueHolder2 defaultStyleA;
   public ValueHolder2 defaultStyleB;
   public int speedValue;
   public RenderTarget iconA;
   public RenderTarget iconB;
   /**
    * Index into SizeRanges.wideRanges; it is -1 until setProgress, and scaleSpeed replaces any
    * value outside 0..1 with 1.
    */
   public int zoomLevel;
   private Progress progress;
   private AnchoredLayout gauge;
   private RenderTarget icon;
   public NavInfoPanelView view;
   private TextMetrics streetMeasurer;
   private TextMetrics roadMeasurer;
   private TextMetrics cityMeasurer;
   private TextMetrics roadNumberMeasurer;
   /**
    * Marquee offset of the road number text, bounded by leftBarBounds.
    */
   private int textOffset;
   private Updatable callback;
   /**
    * Display orientation captured in the constructor and changed afterwards only through the
    * static setOrientation.
    */
   private int orientation;
   /**
    * Chooses between icon images 20097 and 20098; it is separate from nightMode, which submit
    * sets.
    */
   private boolean nightModeFlag;

   public NavInfoPanel(int id, Progress progress, Context context, AppContext2 factory, Updatable callback) {
      super(id, context, factory);
      this.defaultStyleA = EventCodes.CODE_11007;
      this.defaultStyleB = EventCodes.CODE_11008;
      this.streetMeasurer = this.factory.getTextMetrics(13);
      this.roadMeasurer = this.factory.getTextMetrics(2);
      this.cityMeasurer = this.factory.getTextMetrics(2);
      this.roadNumberMeasurer = this.factory.getTextMetrics(7);
      // Order matters here: the flag is false before the icon is chosen, so image 20098 is loaded.
      // The icon and progress must be set before updateLayout, which sizes innerIconBounds from
      // the icon and reserves room for the progress indicator.
      this.nightModeFlag = false;
      this.zoomLevel = -1;
      this.progress = progress;
      this.view = new NavInfoPanelView(this, context);
      this.orientation = this.getOrientationValue();
      this.gauge = new AnchoredLayout(this, "", context, factory);
      if(this.nightModeFlag) {
         this.icon = factory.loadImage(20097);
      } else {
         this.icon = factory.loadImage(20098);
      }

      this.callback = callback;
      this.updateLayout();
   }

   /**
    * The shift by 13 divides by 8192, rounding toward negative infinity: with a table entry of
    * 16384, speed 1000 gives 2000. The long result is truncated to int by updateGauge.
    */
   private long scaleSpeed(long speed) {
      if(this.zoomLevel < 0 || this.zoomLevel > 1) {
         this.zoomLevel = 1;
      }

      // Fixed-point scaling with 13 fractional bits
      return speed * SizeRanges.wideRanges[this.zoomLevel] >> 13;
   }

   /**
    * Gives a fill percent that falls linearly to 0 at 500: a scaled value of 5 or less, negatives
    * included, gives 100; 6 gives 99; 100 gives 80; 500 gives 0; and anything above 500 keeps the
    * initial 0. type passes through to the gauge.
    */
   private void updateGauge(long speed, int type) {
      int percent = 0;
      int scaled = (int)this.scaleSpeed(speed);
      if(scaled <= 500 && scaled > 5) {
         percent = 100 - scaled * 100 / 500;
      } else if(scaled <= 5) {
         percent = 100;
      }

      this.gauge.setFill(percent, type);
   }

   @Override
   public void setTitle(String title) {
      this.title = title;
   }

   @Override
   public void setMessage(String primary, String secondary) {
      this.primaryLabel = primary;
      this.secondaryLabel = secondary;
   }

   @Override
   public void submit(String street, String detail, String city, int speed, String roadNumber, String exitName, int position, int speedLimit, RenderTarget iconA, RenderTarget iconB, int signType, boolean nightMode, boolean extraFlag, boolean otherFlag, LayerInfo layer) {
      // A null or different street restarts its marquee at 0, while resubmitting the same text
      // keeps it scrolling.
      if(street == null || !street.equals(this.streetName)) {
         this.streetScrollOffset = 0;
      }

      this.streetName = street;
      if(city == null || !city.equals(this.cityName)) {
         this.cityScrollOffset = 0;
      }

      this.cityName = city;
      // The same speed value feeds the gauge, speedValue and the distance formatter, whose text
      // becomes distanceText.
      this.updateGauge((long)speed, signType);
      this.speedValue = speed;
      this.distanceText = this.factory.getUnitSettings().getDistanceFormatter().format((long)speed);
      this.roadNumber = roadNumber;
      this.exitName = exitName;
      this.speedLimit = speedLimit;
      this.iconA = iconA;
      this.iconB = iconB;
      this.signType = signType;
      // roadNumberText is never null, so the marquee in handleEvent can always measure it.
      String text = "";
      if(roadNumber != null) {
         text = roadNumber;
      }

      this.roadNumberText = text;
      // Only a change of nightMode resets the road-number marquee offset.
      if(this.nightMode != nightMode) {
         this.textOffset = 0;
         this.nightMode = nightMode;
      }

      // The view is reset on every submit, even when no value changed.
      this.view.reset();
   }

   // Draws the number before the first space digit by digit, then the image of the unit after it
   public void drawRoadNumber(RenderSink sink, String text, int x, int y, boolean large) {
      // Text without a space draws nothing. Only the first space splits the text, so for "12 a b"
      // the number is "12" and the unit is "a b".
      int spaceIndex = text.indexOf(" ");
      if(spaceIndex != -1) {
         String number = text.substring(0, spaceIndex);

         // Each character picks the large or small image for its value, and x moves right by that
         // image's width; a missing image is skipped without moving x.
         for(int position = 0; position < number.length(); ++position) {
            int digit = 0;
            try {
               String character = String.valueOf(number.charAt(position));
               digit = ".".equals(character) ? -1 : Integer.parseInt(character);
            } catch (Exception e) {
               // An unparsable character takes the default image too
               digit = Integer.MIN_VALUE;
            }

            RenderTarget image;
            switch(digit) {
            case 0:
               image = this.factory.loadImage(large ? 20062 : 20082);
               break;
            case 1:
               image = this.factory.loadImage(large ? 20063 : 20083);
               break;
            case 2:
               image = this.factory.loadImage(large ? 20064 : 20084);
               break;
            case 3:
               image = this.factory.loadImage(large ? 20065 : 20085);
               break;
            case 4:
               image = this.factory.loadImage(large ? 20066 : 20086);
               break;
            case 5:
               image = this.factory.loadImage(large ? 20067 : 20087);
               break;
            case 6:
               image = this.factory.loadImage(large ? 20068 : 20088);
               break;
            case 7:
               image = this.factory.loadImage(large ? 20069 : 20089);
               break;
            case 8:
               image = this.factory.loadImage(large ? 20070 : 20090);
               break;
            case 9:
               image = this.factory.loadImage(large ? 20071 : 20091);
               break;
            default:
               image = this.factory.loadImage(large ? 20072 : 20092);
               break;
            }

            if(image != null) {
               sink.drawImage(image, x, y, this.factory.getLayoutFlags() | this.factory.getTopAnchor());
               x += image.getWidth();
            }
         }

         // The unit starts 15 pixels (large) or 10 (small) past the last digit. Its image is
         // chosen by matching the unit against strings 800 to 803, and a unit matching none of
         // them draws nothing.
         int unitX = (large ? 15 : 10) + x;
         DataStore strings = this.factory.getDataStore();
         spaceIndex++;
         String unit = text.substring(spaceIndex);
         RenderTarget unitImage;
         if(strings.getString(800).equals(unit)) {
            unitImage = this.factory.loadImage(large ? 20074 : 20094);
         } else if(strings.getString(801).equals(unit)) {
            unitImage = this.factory.loadImage(large ? 20076 : 20096);
         } else if(strings.getString(802).equals(unit)) {
            unitImage = this.factory.loadImage(large ? 20075 : 20095);
         } else if(strings.getString(803).equals(unit)) {
            unitImage = this.factory.loadImage(large ? 20073 : 20093);
         } else {
            unitImage = null;
         }

         if(unitImage != null) {
            // Bottom-aligns the unit with the digit-9 image, which must load: a 30-pixel digit and
            // a 12-pixel unit place the unit 18 pixels below y.
            sink.drawImage(unitImage, unitX, this.factory.loadImage(large ? 20071 : 20091).getHeight() - unitImage.getHeight() + y, this.factory.getLayoutFlags() | this.factory.getTopAnchor());
         }
      }

   }

   /**
    * The icon changes at once, but innerIconBounds keeps the old icon's size until updateLayout
    * runs, and without refresh the view is not reset.
    */
   @Override
   public void setFlags(boolean nightModeFlag, boolean refresh) {
      this.nightModeFlag = nightModeFlag;
      if(this.nightModeFlag) {
         this.icon = this.factory.loadImage(20097);
      } else {
         this.icon = this.factory.loadImage(20098);
      }

      if(refresh) {
         this.view.reset();
      }

   }

   @Override
   public boolean handleEvent(TextCursor cursor) {
      boolean handled;
      // Event 52 advances the scroll offsets of texts wider than their area
      if(cursor.getWidth() == 52) {
         int width;
         boolean changed;
         // With a 200-pixel banner and a 230-pixel street, the padded width is 240. The offset
         // then runs 0, 10, 20, 30, 40 and turns to -10 once 240 no longer exceeds 200 + 40, then
         // climbs again from -10.
         if(this.streetName != null && this.streetMeasurer != null && (width = this.streetMeasurer.stringWidth(this.streetName)) > this.screenBounds.width()) {
            width += 10;
            if(width > this.screenBounds.width() + this.streetScrollOffset) {
               this.streetScrollOffset += 10;
            } else {
               this.streetScrollOffset = -10;
            }

            changed = true;
         } else {
            changed = false;
         }

         // City and road number scroll only when their bar has a positive width and the text is
         // wider than it, with the same 10-pixel padding and steps as the street.
         if(this.topBarBounds.width() > 0 && this.cityName != null && this.cityMeasurer != null) {
            int cityWidth = this.cityMeasurer.stringWidth(this.cityName);
            if(cityWidth > this.topBarBounds.width()) {
               if(cityWidth + 10 > this.topBarBounds.width() + this.cityScrollOffset) {
                  this.cityScrollOffset += 10;
               } else {
                  this.cityScrollOffset = -10;
               }

               changed = true;
            }
         }

         if(this.leftBarBounds.width() > 0 && this.roadNumberText != null && this.roadNumberMeasurer != null) {
            int roadWidth = this.roadNumberMeasurer.stringWidth(this.roadNumberText);
            if(roadWidth > this.leftBarBounds.width()) {
               if(roadWidth + 10 > this.leftBarBounds.width() + this.textOffset) {
                  this.textOffset += 10;
               } else {
                  this.textOffset = -10;
               }

               changed = true;
            }
         }

         if(changed) {
            this.view.reset();
         }

         // Every event 52 counts as handled, even when no text needed scrolling.
         handled = true;
      } else {
         handled = false;
      }

      return handled;
   }

   @Override
   public void onValueChanged(int speedLimit) {
      // Stores the limit without resetting the view, unlike submit.
      this.speedLimit = speedLimit;
   }

   @Override
   public View getView() {
      return this.view;
   }

   @Override
   public void setProgress(int level) {
      // The level also selects the scaleSpeed factor; values other than 0 and 1 are changed to 1
      // on the next gauge update, while the gauge mode keeps the level given here.
      this.zoomLevel = level;
      this.gauge.setMode(level);
   }

   public void updateLayout() {
      // The standard layout is used when the current orientation value equals neither
      // DisplaySettings dimension; a match with either one selects the compact layout.
      if(this.getOrientationValue() != DisplaySettings.getInstance().getDimensions()[0] && this.getOrientationValue() != DisplaySettings.getInstance().getDimensions()[1]) {
         this.layoutStandard();
      } else {
         this.layoutCompact();
      }

      // Leave room for the indicator image while the progress is in mode 1
      int reserved = 0;
      // Both layouts first reset screenBounds.right to the screen width, so repeated calls
      // subtract the reserve only once. The reserve is the indicator width plus 2, and it is 0
      // when progress is null, its route is not 1 or image 42 does not load.
      if(this.progress != null) {
         RenderTarget indicator = null;
         if(this.progress.getRoute() == 1) {
            indicator = this.factory.loadImage(42);
         }

         if(indicator != null) {
            reserved = indicator.getWidth() + 2;
         }
      }

      this.screenBounds.right -= reserved;
   }

   public int[] getScreenSize() {
      WindowManager windowManager = (WindowManager)this.context.getSystemService("window");
      int offset = 0;

      // Optional height offset given as a system property
      try {
         offset = Integer.parseInt(System.getProperty("com.fenvovel.app.android.screen.offset", "0"));
      } catch (Throwable e) {
      }

      // Width and height come from the default display, and the offset is taken from the height
      // only; a missing or unparsable property leaves it 0, since the catch swallows any
      // Throwable.
      return new int[]{windowManager.getDefaultDisplay().getWidth(), windowManager.getDefaultDisplay().getHeight() - offset};
   }

   public int getOrientationValue() {
      // Returns the default display's rotation value, which updateLayout compares with the
      // DisplaySettings dimensions.
      return ((WindowManager)this.context.getSystemService("window")).getDefaultDisplay().getOrientation();
   }

   /**
    * Builds a right column of three 67x41 boxes under the banner and two 30-pixel bars at the
    * bottom. For a 480x800 screen and a 60-pixel banner: topInfo is 413..480 by 60..101, with the
    * rows below it at 101..142 and 142..183. The bottom bar is 240..480 by 770..800 and the left
    * bar 0..240 on the same rows. The top bar is 0..480 by 740..770, speed is 5..105 by 68..168
    * and icon is 115..195 by 68..138.
    */
   private void layoutCompact() {
      int[] size = this.getScreenSize();
      RenderTarget banner = ResolverRegistry.getInstance().resolve(this.defaultStyleB);
      this.screenBounds.left = 0;
      this.screenBounds.top = 0;
      this.screenBounds.right = size[0];
      this.screenBounds.bottom = banner.getHeight();
      this.topInfoBounds.right = size[0];
      this.topInfoBounds.left = this.topInfoBounds.right - 67;
      this.topInfoBounds.top = this.screenBounds.bottom;
      this.topInfoBounds.bottom = this.topInfoBounds.top + 41;
      this.bottomRowOne.right = size[0];
      this.bottomRowOne.left = this.bottomRowOne.right - 67;
      this.bottomRowOne.top = this.topInfoBounds.bottom;
      this.bottomRowOne.bottom = this.bottomRowOne.top + 41;
      this.bottomRowTwo.right = size[0];
      this.bottomRowTwo.left = this.bottomRowTwo.right - 67;
      this.bottomRowTwo.top = this.bottomRowOne.bottom;
      this.bottomRowTwo.bottom = this.bottomRowTwo.top + 41;
      this.bottomBarBounds.right = size[0];
      this.bottomBarBounds.left = this.bottomBarBounds.right / 2;
      this.bottomBarBounds.top = size[1] - 30;
      this.bottomBarBounds.bottom = size[1];
      this.leftBarBounds.right = this.bottomBarBounds.left;
      this.leftBarBounds.left = 0;
      this.leftBarBounds.top = this.bottomBarBounds.top;
      this.leftBarBounds.bottom = this.bottomBarBounds.bottom;
      this.topBarBounds.right = this.bottomBarBounds.right;
      this.topBarBounds.left = 0;
      this.topBarBounds.top = this.bottomBarBounds.top - 30;
      this.topBarBounds.bottom = this.bottomBarBounds.top;
      Rect content = new Rect();
      content.left = 0;
      content.top = this.screenBounds.bottom;
      content.right = this.iconBounds.left;
      content.bottom = this.topBarBounds.top;
      this.speedBounds.left = 5;
      this.speedBounds.top = content.top + 8;
      this.speedBounds.right = this.speedBounds.left + 100;
      this.speedBounds.bottom = this.speedBounds.top + 100;
      this.iconBounds.left = this.speedBounds.right + 10;
      this.iconBounds.right = this.iconBounds.left + 80;
      this.iconBounds.top = this.speedBounds.top;
      this.iconBounds.bottom = this.iconBounds.top + 70;
      this.extraBounds.left = this.speedBounds.right + 15;
      this.extraBounds.top = this.iconBounds.bottom + 20;
      // roadBounds and extraBounds get only left and top here; their right and bottom keep their
      // earlier values.
      this.roadBounds.top = content.top + 20;
      this.roadBounds.left = this.iconBounds.right + 15;
      this.innerIconBounds.left = this.speedBounds.left + 5;
      this.innerIconBounds.top = this.speedBounds.top + 5;
      // Without an icon the inner box keeps its previous right and bottom.
      if(this.icon != null) {
         this.innerIconBounds.right = this.innerIconBounds.left + this.icon.getWidth();
         this.innerIconBounds.bottom = this.innerIconBounds.top + this.icon.getHeight();
      }

   }

   /**
    * Puts a 78x65 icon box at the top right under the banner, with three 78x42 boxes stacked below
    * it, and uses 35-pixel bars at the bottom. The speed box sits 30 pixels below the banner at x
    * 5, with extraBounds 30 below it and roadBounds 18 to its right. For a 600-pixel width and a
    * 60-pixel banner, the icon box is 522..600 by 60..125 and topInfo is 522..600 by 125..167.
    */
   private void layoutStandard() {
      int[] size = this.getScreenSize();
      RenderTarget banner = ResolverRegistry.getInstance().resolve(this.defaultStyleB);
      this.screenBounds.left = 0;
      this.screenBounds.top = 0;
      this.screenBounds.right = size[0];
      this.screenBounds.bottom = banner.getHeight();
      this.iconBounds.right = size[0];
      this.iconBounds.left = this.iconBounds.right - 78;
      this.iconBounds.top = this.screenBounds.bottom;
      this.iconBounds.bottom = this.iconBounds.top + 65;
      this.topInfoBounds.right = size[0];
      this.topInfoBounds.left = this.topInfoBounds.right - 78;
      this.topInfoBounds.top = this.iconBounds.bottom;
      this.topInfoBounds.bottom = this.topInfoBounds.top + 42;
      this.bottomRowOne.right = size[0];
      this.bottomRowOne.left = this.bottomRowOne.right - 78;
      this.bottomRowOne.top = this.topInfoBounds.bottom;
      this.bottomRowOne.bottom = this.bottomRowOne.top + 42;
      this.bottomRowTwo.right = size[0];
      this.bottomRowTwo.left = this.bottomRowTwo.right - 78;
      this.bottomRowTwo.top = this.bottomRowOne.bottom;
      this.bottomRowTwo.bottom = this.bottomRowTwo.top + 42;
      this.bottomBarBounds.right = size[0];
      this.bottomBarBounds.left = this.bottomBarBounds.right / 2;
      this.bottomBarBounds.top = size[1] - 35;
      this.bottomBarBounds.bottom = size[1];
      this.leftBarBounds.right = this.bottomBarBounds.left;
      this.leftBarBounds.left = 0;
      this.leftBarBounds.top = this.bottomBarBounds.top;
      this.leftBarBounds.bottom = this.bottomBarBounds.bottom;
      this.topBarBounds.right = this.bottomBarBounds.right;
      this.topBarBounds.left = 0;
      this.topBarBounds.top = this.bottomBarBounds.top - 35;
      this.topBarBounds.bottom = this.bottomBarBounds.top;
      Rect content = new Rect();
      content.left = 0;
      content.top = this.screenBounds.bottom;
      content.right = this.iconBounds.left;
      content.bottom = this.topBarBounds.top;
      this.speedBounds.left = 5;
      this.speedBounds.top = content.top + 30;
      this.speedBounds.right = this.speedBounds.left + 100;
      this.speedBounds.bottom = this.speedBounds.top + 100;
      this.extraBounds.left = 5;
      this.extraBounds.top = this.speedBounds.bottom + 30;
      this.roadBounds.top = content.top + 30;
      this.roadBounds.left = this.speedBounds.right + 18;
      this.innerIconBounds.left = this.speedBounds.left + 5;
      this.innerIconBounds.top = this.speedBounds.top + 5;
      if(this.icon != null) {
         this.innerIconBounds.right = this.innerIconBounds.left + this.icon.getWidth();
         this.innerIconBounds.bottom = this.innerIconBounds.top + this.icon.getHeight();
      }

   }

    // Static accessors for the painter view, which reads and writes this panel's fields.
    static Updatable getCallback(NavInfoPanel o) { return o.callback; }
    /**
     * Every getFactory accessor and getImageSet return the same factory object.
     */
    static TextMetrics getCityMeasurer(NavInfoPanel o) { return o.cityMeasurer; }
    static AppContext2 getFactoryA(NavInfoPanel o) { return o.factory; }
    static AppContext2 getFactoryAa(NavInfoPanel o) { return o.factory; }
    static AppContext2 getFactoryAb(NavInfoPanel o) { return o.factory; }
    static AppContext2 getFactoryAd(NavInfoPanel o) { return o.factory; }
    static AppContext2 getFactoryAe(NavInfoPanel o) { return o.factory; }
    static AppContext2 getFactoryB(NavInfoPanel o) { return o.factory; }
    static AppContext2 getFactoryC(NavInfoPanel o) { return o.factory; }
    static AppContext2 getFactoryD(NavInfoPanel o) { return o.factory; }
    static AppContext2 getFactoryDd(NavInfoPanel o) { return o.factory; }
    static AppContext2 getFactoryE(NavInfoPanel o) { return o.factory; }
    static AppContext2 getFactoryEe(NavInfoPanel o) { return o.factory; }
    static AppContext2 getFactoryF(NavInfoPanel o) { return o.factory; }
    static AppContext2 getFactoryFf(NavInfoPanel o) { return o.factory; }
    static AppContext2 getFactoryG(NavInfoPanel o) { return o.factory; }
    static AppContext2 getFactoryH(NavInfoPanel o) { return o.factory; }
    static AppContext2 getFactoryHh(NavInfoPanel o) { return o.factory; }
    static AppContext2 getFactoryI(NavInfoPanel o) { return o.factory; }
    static AppContext2 getFactoryIi(NavInfoPanel o) { return o.factory; }
    static AppContext2 getFactoryJ(NavInfoPanel o) { return o.factory; }
    static AppContext2 getFactoryJj(NavInfoPanel o) { return o.factory; }
    static AppContext2 getFactoryK(NavInfoPanel o) { return o.factory; }
    static AppContext2 getFactoryLl(NavInfoPanel o) { return o.factory; }
    static AppContext2 getFactoryM(NavInfoPanel o) { return o.factory; }
    static AppContext2 getFactoryMm(NavInfoPanel o) { return o.factory; }
    static AppContext2 getFactoryN(NavInfoPanel o) { return o.factory; }
    static AppContext2 getFactoryNn(NavInfoPanel o) { return o.factory; }
    static AppContext2 getFactoryO(NavInfoPanel o) { return o.factory; }
    static AppContext2 getFactoryOo(NavInfoPanel o) { return o.factory; }
    static AppContext2 getFactoryP(NavInfoPanel o) { return o.factory; }
    static AppContext2 getFactoryPp(NavInfoPanel o) { return o.factory; }
    static AppContext2 getFactoryQq(NavInfoPanel o) { return o.factory; }
    static AppContext2 getFactoryRr(NavInfoPanel o) { return o.factory; }
    static AppContext2 getFactoryS(NavInfoPanel o) { return o.factory; }
    static AppContext2 getFactorySs(NavInfoPanel o) { return o.factory; }
    static AppContext2 getFactoryT(NavInfoPanel o) { return o.factory; }
    static AppContext2 getFactoryTt(NavInfoPanel o) { return o.factory; }
    static AppContext2 getFactoryUu(NavInfoPanel o) { return o.factory; }
    static AppContext2 getFactoryV(NavInfoPanel o) { return o.factory; }
    static AppContext2 getFactoryVv(NavInfoPanel o) { return o.factory; }
    static AppContext2 getFactoryW(NavInfoPanel o) { return o.factory; }
    static AppContext2 getFactoryWw(NavInfoPanel o) { return o.factory; }
    static AppContext2 getFactoryX(NavInfoPanel o) { return o.factory; }
    static AppContext2 getFactoryXx(NavInfoPanel o) { return o.factory; }
    static AppContext2 getFactoryY(NavInfoPanel o) { return o.factory; }
    static AppContext2 getFactoryYy(NavInfoPanel o) { return o.factory; }
    static AppContext2 getFactoryZ(NavInfoPanel o) { return o.factory; }
    static AppContext2 getFactoryZz(NavInfoPanel o) { return o.factory; }
    static AnchoredLayout getGauge(NavInfoPanel o) { return o.gauge; }
    static RenderTarget getIcon(NavInfoPanel o) { return o.icon; }
    static AppContext2 getImageSet(NavInfoPanel o) { return o.factory; }
    static Progress getOptionsState(NavInfoPanel o) { return o.progress; }
    static int getOrientation6(NavInfoPanel o) { return o.orientation; }
    static TextMetrics getRoadMeasurer(NavInfoPanel o) { return o.roadMeasurer; }
    static TextMetrics getRoadNumberMeasurer(NavInfoPanel o) { return o.roadNumberMeasurer; }
    static TextMetrics getStreetMeasurer(NavInfoPanel o) { return o.streetMeasurer; }
    static boolean isNightMode(NavInfoPanel o) { return o.nightMode; }
    /**
     * Apart from the constructor, this is the only writer of orientation; updateLayout does not
     * read the field but asks the display again.
     */
    static void setOrientation(NavInfoPanel o, int v) { o.orientation = v; }
}
