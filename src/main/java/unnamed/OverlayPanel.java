/*
 * Holds the state of an on-screen guidance panel and works out where its parts go. submit stores
 * road names, distance, texts and icons, derives a progress fill and a formatted distance, and
 * asks the view to redraw. handleEvent steps the horizontal scroll of texts that are too wide for
 * their areas. updateLayout runs from the constructor and can be called again; it picks one of two
 * fixed rectangle layouts from the display orientation. The painter view built here reads the
 * public fields, and reads the private paints and images through the static accessors.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;

public class OverlayPanel extends ComponentGroup implements
		DisplayListener {
	/**
	 * Banner across the top of the screen, as tall as the image resolved from iconKey;
	 * updateLayout pulls its right edge in when progress reports route 1.
	 */
	public Rect bounds = new Rect();
	public String title;
	public String primaryText;
	public String secondaryText;
	public BoxRowLayout signalBars;
	public Rect arrowRect = new Rect();
	public Rect speedRect = new Rect();
	public Rect bottomRect = new Rect();
	public Rect leftRect = new Rect();
	public Rect centerRect = new Rect();
	public Rect rightRect = new Rect();
	public Rect lowerRect = new Rect();
	public Rect upperRect = new Rect();
	public Rect iconRect = new Rect();
	public Rect labelRect = new Rect();
	public Rect sideRect = new Rect();
	public ValueHolder2 textColor = EventCodes.CODE_11007;
	public RenderTarget leftIcon;
	public RenderTarget rightIcon;
	public String distanceText;
	public String mainText;
	public String detailText;
	public String extraText;
	public String roadNumber;
	public String roadName;
	/**
	 * Last render flag passed to submit; when it changes, the mainText scroll restarts at offset
	 * 0.
	 */
	public boolean mirrored;
	public int scaleLevel;
	public int distance;
	public ValueHolder2 iconKey = EventCodes.CODE_11008;
	/**
	 * Horizontal scroll offsets for roadName, roadNumber and mainText, in that order. handleEvent
	 * steps them, and submit resets them to 0 when their text, or for mainText the mirroring,
	 * changes.
	 */
	public int roadNameOffset;
	public int nameOffset;
	private int textOffset;
	/**
	 * Written both by onValueChanged and by submit, so whichever ran last decides the value.
	 */
	public int level;
	private TextMetrics headingPaint = factory.getPaint(13);
	private TextMetrics roadPaint = factory.getPaint(2);
	private TextMetrics distancePaint = factory.getPaint(2);
	private TextMetrics labelPaint = factory.getPaint(7);
	public InfoBubbleView panelView;
	/**
	 * Chooses between the two icon images; the constructor and setFlags keep iconImage in step
	 * with it.
	 */
	private boolean flagged = false;
	/**
	 * Stays -1 until setProgress is called; scaleDistance treats any value other than 0 or 1 as 1
	 * and stores that back.
	 */
	public int orientationMode = -1;
	/**
	 * Display orientation captured once at construction; updateLayout asks the display again
	 * instead of reading this field.
	 */
	private int orientation;
	private ViewportOffsetProvider offsetProvider;
	private Progress progress;
	private RenderTarget iconImage;
	private Updatable listener;

	public OverlayPanel(int id, Progress progress,
			Context context, AppContext2 factory,
			Updatable listener) {
		super(id, context, factory);

		this.progress = progress;

		this.panelView = new InfoBubbleView(this, context);
		this.orientation = getOrientationValue();
		offsetProvider = new ViewportOffsetProvider(this, "",
				context, factory);
		// iconImage must be chosen before updateLayout runs, because both layout methods size
		// iconRect from it.
		if (flagged)
			iconImage = factory.getImage(
					20097);
		else
			iconImage = factory.getImage(
					20098);
		this.listener = listener;
		updateLayout();
	}

	/**
	 * Scales a raw distance by a per-mode factor in 13-bit fixed point, giving factor × d / 8192;
	 * with a factor of 4096, a distance of 1000 becomes 500. The mode is clamped first, so an
	 * unset mode of -1 uses index 1.
	 */
	private long scaleDistance(long d) {
		if (orientationMode < 0 || orientationMode > 1)
			orientationMode = 1;

		return (SizeRanges.wideRanges[orientationMode] * d) >> 13;
	}

	/**
	 * Maps the scaled distance to a fill percent that grows as the distance shrinks. Above 500 it
	 * gives 0; 250 gives 100 − 25000/500 = 50; 6 gives 100 − 600/500 = 99; 5 or less, negatives
	 * included, gives 100. The level goes to the provider unchanged.
	 */
	private void updateProgressBar(long distance, int level) {
		int progress = 0;
		int miles = (int) scaleDistance(distance);

		if (miles <= 500 && miles > 5)
			progress = 100 - (miles * 100) / 500;
		else if (miles <= 5)
			progress = 100;

		offsetProvider.setFill(progress, level);
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public void setMessage(String primaryText, String secondaryText) {
		this.primaryText = primaryText;
		this.secondaryText = secondaryText;
	}

	/**
	 * Besides going to the provider, the value becomes the mode index that scaleDistance uses on
	 * the next submit.
	 */
	@Override
	public void setProgress(int progress) {
		orientationMode = progress;
		offsetProvider.setMode(progress);
	}

	@Override
	public View getView() {
		return panelView;
	}

	@Override
	public void onValueChanged(int level) {
		this.level = level;
	}

	// Event 52 advances the scroll offsets of texts wider than their area.
	@Override
	public boolean handleEvent(TextCursor event) {
		// Every event 52 is reported as consumed, even when no text needed scrolling; any other
		// event is returned unconsumed.
		boolean consumed = false;
		if (event.getWidth() == 52) {
			boolean changed = false;
			int width;
			// Each over-wide text moves 10 pixels per event until its end is within 10 pixels of
			// the area's right edge, then jumps back to -10. For a 150-pixel road name in a
			// 100-pixel banner the offset runs 0, 10, …, 60, then -10, because at 60 the test 160
			// > 160 fails.
			if (roadName != null && headingPaint != null
					&& (width = headingPaint.stringWidth(roadName)) > bounds
							.width()) {
				if (width + 10 > bounds.width() + roadNameOffset)
					roadNameOffset += 10;
				else
					roadNameOffset = -10;
				changed = true;
			}
			// roadNumber scrolls within bottomRect and mainText within leftRect; each is skipped
			// while its area has zero width.
			if (bottomRect.width() > 0 && roadNumber != null
					&& distancePaint != null) {
				width = distancePaint.stringWidth(roadNumber);
				if (width > bottomRect.width()){
					if (width + 10 > (bottomRect.width() + nameOffset))
						nameOffset += 10;
					else
						nameOffset = -10;
					changed = true;
				}
			}

			if (leftRect.width() > 0 && mainText != null
					&& labelPaint != null) {
				width = labelPaint.stringWidth(mainText);
				if (width > leftRect.width()) {
					if (width + 10 > leftRect.width() + textOffset)
						textOffset += 10;
					else
						textOffset = -10;
					changed = true;
				}
			}

			// The view is asked to redraw only when at least one offset moved.
			if (changed)
				panelView.reset();

			consumed = true;
		}
		return consumed;
	}

	@Override
	public void submit(String title, String secondaryTitle, String road,
			int km, String sic, String secondarySic, int sic2, int distance,
			RenderTarget leftImg, RenderTarget rightImg, int signal, boolean render,
			boolean speedLimit, boolean showOfficial, LayerInfo model) {
		// A new or null road name restarts its scroll, while the same name keeps its current
		// offset.
		if (title == null || !title.equals(this.roadName))
			roadNameOffset = 0;
		this.roadName = title;
		// The road number follows the same rule.
		if (road == null
				|| !road.equals(this.roadNumber))
			nameOffset = 0;
		this.roadNumber = road;
		// The fill uses the raw km value and the signal argument. The same km value is also
		// formatted by the unit settings' formatter into distanceText.
		updateProgressBar(km, signal);
		this.distance = km;
		this.distanceText = factory.getUnitSettings()
				.getDistanceFormatter().format(km);
		// sic feeds both detailText and mainText, and only mainText turns null into an empty
		// string; the parameter named distance, not km, becomes level.
		this.detailText = sic;
		this.extraText = secondarySic;
		this.level = distance;
		this.leftIcon = leftImg;
		this.rightIcon = rightImg;
		this.scaleLevel = signal;
		this.mainText = sic == null ? "" : sic;
		// Only a flip of the render flag restarts the mainText scroll; a new mainText alone keeps
		// textOffset.
		if (mirrored != render) {
			textOffset = 0;
			mirrored = render;
		}
		// A redraw is requested on every submit, whether or not anything changed.
		panelView.reset();
	}

	/**
	 * Three 86×41 boxes stack down the right edge under the banner. A 28-pixel strip at the bottom
	 * is split into leftRect and centerRect halves, with bottomRect as a 30-pixel full-width band
	 * above it. For 480×800 and a 60-pixel banner: upperRect spans y 60–101, rightRect 101–142,
	 * lowerRect 142–183, centerRect x 240–480 at y 772–800, and bottomRect y 742–772.
	 */
	private void layoutCompact() {
		int[] dim = getScreenSize();

		RenderTarget logo = ResolverRegistry.getInstance().resolve(iconKey);

		bounds.left = 0;
		bounds.top = 0;
		bounds.right = dim[0];
		bounds.bottom = logo.getHeight();

		upperRect.right = dim[0];
		upperRect.left = upperRect.right - 86;
		upperRect.top = bounds.bottom;
		upperRect.bottom = upperRect.top + 41;
		rightRect.right = dim[0];
		rightRect.left = rightRect.right - 86;
		rightRect.top = upperRect.bottom;
		rightRect.bottom = rightRect.top + 41;
		lowerRect.right = dim[0];
		lowerRect.left = lowerRect.right - 86;
		lowerRect.top = rightRect.bottom;
		lowerRect.bottom = lowerRect.top + 41;

		centerRect.right = dim[0];
		centerRect.left = centerRect.right / 2;
		centerRect.top = dim[1] - 28;
		centerRect.bottom = dim[1];
		leftRect.right = centerRect.left;
		leftRect.left = 0;
		leftRect.top = centerRect.top;
		leftRect.bottom = centerRect.bottom;

		bottomRect.right = centerRect.right;
		bottomRect.left = 0;
		bottomRect.top = centerRect.top - 30;
		bottomRect.bottom = centerRect.top;

		// Only the top of this rectangle feeds the rectangles placed below.
		final Rect boundingRectangle = new Rect();

		boundingRectangle.left = 0;
		boundingRectangle.top = bounds.bottom;
		boundingRectangle.right = speedRect.left;
		boundingRectangle.bottom = bottomRect.top;

		// The arrow box is 100×100 at x 5, 8 pixels below the banner, and the 80×70 speed box sits
		// 10 pixels to its right. The side and label areas get only a top-left corner. With the
		// 60-pixel banner, arrowRect is 5–105 by 68–168, speedRect is 115–195 by 68–138, and
		// labelRect starts at (210, 80).
		arrowRect.left = 5;
		arrowRect.top = boundingRectangle.top + 8;
		arrowRect.right = arrowRect.left + 100;
		arrowRect.bottom = arrowRect.top + 100;
		speedRect.left = arrowRect.right + 10;
		speedRect.right = speedRect.left + 80;
		speedRect.top = arrowRect.top;
		speedRect.bottom = speedRect.top + 70;
		sideRect.left = arrowRect.right + 15;
		sideRect.top = speedRect.bottom + 20;
		labelRect.top = boundingRectangle.top + 20;
		labelRect.left = speedRect.right + 15;

		// iconRect sits 5 pixels inside the arrow box and takes the icon image's size; with no
		// image, its right and bottom keep their previous values.
		iconRect.left = arrowRect.left + 5;
		iconRect.top = arrowRect.top + 5;
		if (iconImage != null){
			iconRect.right = iconRect.left + iconImage.getWidth();
			iconRect.bottom = iconRect.top + iconImage.getHeight();
		}
	}

	/**
	 * A 78×53 speed box sits 20 pixels below the banner at the right edge, with upper, right and
	 * lower boxes of the same size stacked without gaps 20 pixels further down. The bottom strip
	 * and the band above it are each 35 tall. For 800×480 and a 60-pixel banner: speedRect spans y
	 * 80–133, upperRect 153–206, rightRect 206–259, lowerRect 259–312, centerRect x 400–800 at y
	 * 445–480, and bottomRect y 410–445.
	 */
	private void layoutExpanded() {
		int[] dim = getScreenSize();

		RenderTarget logo = ResolverRegistry.getInstance().resolve(iconKey);

		bounds.left = 0;
		bounds.top = 0;
		bounds.right = dim[0];
		bounds.bottom = logo.getHeight();
		speedRect.right = dim[0];
		speedRect.left = speedRect.right - 78;
		speedRect.top = bounds.bottom + 20;
		speedRect.bottom = speedRect.top + 53;

		upperRect.right = dim[0];
		upperRect.left = upperRect.right - 78;
		upperRect.top = speedRect.bottom + 20;
		upperRect.bottom = upperRect.top + 53;
		rightRect.right = dim[0];
		rightRect.left = rightRect.right - 78;
		rightRect.top = upperRect.bottom;
		rightRect.bottom = rightRect.top + 53;
		lowerRect.right = dim[0];
		lowerRect.left = lowerRect.right - 78;
		lowerRect.top = rightRect.bottom;
		lowerRect.bottom = lowerRect.top + 53;

		centerRect.right = dim[0];
		centerRect.left = centerRect.right / 2;
		centerRect.top = dim[1] - 35;
		centerRect.bottom = dim[1];
		leftRect.right = centerRect.left;
		leftRect.left = 0;
		leftRect.top = centerRect.top;
		leftRect.bottom = centerRect.bottom;

		bottomRect.right = centerRect.right;
		bottomRect.left = 0;
		bottomRect.top = centerRect.top - 35;
		bottomRect.bottom = centerRect.top;

		final Rect boundingRectangle = new Rect();

		boundingRectangle.left = 0;
		boundingRectangle.top = bounds.bottom;
		boundingRectangle.right = speedRect.left;
		boundingRectangle.bottom = bottomRect.top;

		// Here the arrow box sits 30 pixels below the banner, the side area 30 pixels under the
		// arrow at x 5, and the label area starts 18 pixels right of the arrow.
		arrowRect.left = 5;
		arrowRect.top = boundingRectangle.top + 30;
		arrowRect.right = arrowRect.left + 100;
		arrowRect.bottom = arrowRect.top + 100;
		sideRect.left = 5;
		sideRect.top = arrowRect.bottom + 30;
		labelRect.top = boundingRectangle.top + 30;
		labelRect.left = arrowRect.right + 18;

		iconRect.left = arrowRect.left + 5;
		iconRect.top = arrowRect.top + 5;
		if (iconImage != null){
			iconRect.right = iconRect.left + iconImage.getWidth();
			iconRect.bottom = iconRect.top + iconImage.getHeight();
		}
	}

	/**
	 * The compact layout is chosen when the current orientation value equals either of the first
	 * two DisplaySettings dimensions; otherwise the expanded one is used. If image 42 then loads
	 * while progress reports route 1, the banner's right edge moves in by its width plus 2, e.g.
	 * 40 + 2 = 42. The layout methods rewrite bounds.right first, so repeated calls do not keep
	 * shrinking it.
	 */
	public void updateLayout() {
		if (getOrientationValue() == DisplaySettings.getInstance().getDimensions()[0]
				|| getOrientationValue() == DisplaySettings.getInstance().getDimensions()[1])
			layoutCompact();
		else
			layoutExpanded();
		int offset = 0;
		if (progress != null && progress.getRoute() == 1) {
			RenderTarget bg = factory
					.getImage(42);
			if (bg != null) {
				offset = bg.getWidth() + 2;
			}
		}
		bounds.right -= offset;
	}

	/**
	 * Returns {width, height} of the default display, with the height reduced by an integer system
	 * property. A missing property counts as 0, and any parse error is swallowed, leaving 0.
	 */
	public int[] getScreenSize() {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int offset = 0;
		try {
			offset = Integer.parseInt(System.getProperty(
					"com.fenvovel.app.android.screen.offset", "0"));
		} catch (Throwable ex) {

		}
		int[] dim = new int[] { wm.getDefaultDisplay().getWidth(),
				wm.getDefaultDisplay().getHeight() - offset };
		return dim;
	}

	/**
	 * Rotation of the default display as the platform reports it, read fresh on each call.
	 */
	public int getOrientationValue() {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getOrientation();
	}

	/**
	 * Swaps the icon image to match the flag; the view redraws only when refresh is set.
	 */
	@Override
	public void setFlags(boolean flagged, boolean refresh) {
		this.flagged = flagged;

		if (this.flagged)
			iconImage = factory.getImage(20097);
		else
			iconImage = factory.getImage(20098);
		if (refresh)
			panelView.reset();
	}

	/**
	 * Draws text of the form "number unit" as images. Each character before the first space
	 * becomes a digit image, placed left to right, and x advances by that image's width; a missing
	 * image is skipped without advancing. Text with no space draws nothing.
	 */
	public void drawDirectionText(RenderSink gc, String directionText, int x,
			int y, boolean large) {
		int idx = directionText.indexOf(" ");
		if (idx != -1) {
			String dist = directionText.substring(0, idx);

			for (int i = 0; i < dist.length(); i++) {
				int textNum;
				try {
					String digit = String.valueOf(dist.charAt(i));
					// "." maps to −1 and gets the default image. Any other non-digit fails to
					// parse and gets the default image too.
					if (".".equals(digit))
						digit = "-1";
					textNum = Integer.parseInt(digit);
				} catch (Exception ex) {
					textNum = -1;
				}

				RenderTarget curLetter;
				switch (textNum) {
				case 0:
					curLetter = factory.getImage(large ?
							20062 : 20082);
					break;
				case 1:
					curLetter = factory.getImage(large ?
							20063 : 20083);
					break;
				case 2:
					curLetter = factory.getImage(large ?
							20064 : 20084);
					break;
				case 3:
					curLetter = factory.getImage(large ?
							20065 : 20085);
					break;
				case 4:
					curLetter = factory.getImage(large ?
							20066 : 20086);
					break;
				case 5:
					curLetter = factory.getImage(large ?
							20067 : 20087);
					break;
				case 6:
					curLetter = factory.getImage(large ?
							20068 : 20088);
					break;
				case 7:
					curLetter = factory.getImage(large ?
							20069 : 20089);
					break;
				case 8:
					curLetter = factory.getImage(large ?
							20070 : 20090);
					break;
				case 9:
					curLetter = factory.getImage(large ?
							20071 : 20091);
					break;
				default:
					curLetter = factory.getImage(large ?
							20072 : 20092);
					break;
				}
				if (curLetter != null) {
					gc.drawImage(curLetter, x, y, factory
							.getHorizontalFlags()
							| factory.getVerticalFlags());
					x += curLetter.getWidth();
				}
			}
			// Gap between the number and the unit: 15 pixels when large, 10 when small.
			x += large ? 15 : 10;

			String units = directionText.substring(idx + 1);
			DataStore strings = factory.getStrings();
			RenderTarget unitsImg = null;

			// The unit is compared with four labels from the string store; a unit that matches
			// none of them draws no image.
			if (strings.getLabel(800).equals(units)) {
				unitsImg = factory.getImage(large ?
						20074 : 20094);
			} else if (strings.getLabel(801).equals(units)) {
				unitsImg = factory.getImage(large ?
						20076 : 20096);
			} else if (strings.getLabel(802).equals(units)) {
				unitsImg = factory.getImage(large ?
						20075 : 20095);
			} else if (strings.getLabel(803).equals(units)) {
				unitsImg = factory.getImage(large ?
						20073 : 20093);
			}

			// The unit image is bottom-aligned with the digit-9 image, drawn at y + height(9) −
			// height(unit); a 40-tall digit and a 24-tall unit put it 16 pixels lower.
			if (unitsImg != null)
				gc.drawImage(unitsImg, x,
						factory.getImage(large ?
								20071 : 20091).getHeight()
								- unitsImg.getHeight() + y, factory
								.getHorizontalFlags()
								| factory.getVerticalFlags());
		}
	}

    // Static accessors for the painter view, which reads and writes this panel's fields.
    static AppContext2 getArrowBackgroundHAlign(OverlayPanel o) { return o.factory; }
    static AppContext2 getArrowBackgroundVAlign(OverlayPanel o) { return o.factory; }
    static AppContext2 getBackgroundHAlign(OverlayPanel o) { return o.factory; }
    static AppContext2 getBackgroundVAlign(OverlayPanel o) { return o.factory; }
    static AppContext2 getCaptionFonts(OverlayPanel o) { return o.factory; }
    static AppContext2 getCaptionHAlign(OverlayPanel o) { return o.factory; }
    static AppContext2 getCaptionVAlign(OverlayPanel o) { return o.factory; }
    static AppContext2 getDetailCaptionHAlign(OverlayPanel o) { return o.factory; }
    static AppContext2 getDetailCaptionVAlign(OverlayPanel o) { return o.factory; }
    static AppContext2 getDetailContext(OverlayPanel o) { return o.factory; }
    static AppContext2 getDetailValueHAlign(OverlayPanel o) { return o.factory; }
    static AppContext2 getDetailValueVAlign(OverlayPanel o) { return o.factory; }
    static TextMetrics getDistancePaint(OverlayPanel o) { return o.distancePaint; }
    static AppContext2 getExtraCaptionHAlign(OverlayPanel o) { return o.factory; }
    static AppContext2 getExtraCaptionVAlign(OverlayPanel o) { return o.factory; }
    static AppContext2 getExtraContext(OverlayPanel o) { return o.factory; }
    static AppContext2 getExtraValueHAlign(OverlayPanel o) { return o.factory; }
    static AppContext2 getExtraValueVAlign(OverlayPanel o) { return o.factory; }
    static AppContext2 getGpsHAlign(OverlayPanel o) { return o.factory; }
    static AppContext2 getGpsVAlign(OverlayPanel o) { return o.factory; }
    static TextMetrics getHeadingPaint(OverlayPanel o) { return o.headingPaint; }
    static RenderTarget getIconImage(OverlayPanel o) { return o.iconImage; }
    static AppContext2 getIconImageHAlign(OverlayPanel o) { return o.factory; }
    static AppContext2 getIconImageVAlign(OverlayPanel o) { return o.factory; }
    static TextMetrics getLabelPaint(OverlayPanel o) { return o.labelPaint; }
    static AppContext2 getLayoutFonts(OverlayPanel o) { return o.factory; }
    static AppContext2 getLeftIconHAlign(OverlayPanel o) { return o.factory; }
    static AppContext2 getLeftIconVAlign(OverlayPanel o) { return o.factory; }
    static Updatable getListener(OverlayPanel o) { return o.listener; }
    static AppContext2 getMapContext1(OverlayPanel o) { return o.factory; }
    static AppContext2 getMapContext11(OverlayPanel o) { return o.factory; }
    static AppContext2 getMapContext2(OverlayPanel o) { return o.factory; }
    static AppContext2 getMapContext21(OverlayPanel o) { return o.factory; }
    static AppContext2 getMapContext28(OverlayPanel o) { return o.factory; }
    static AppContext2 getMapContext42(OverlayPanel o) { return o.factory; }
    static AppContext2 getMapContext43(OverlayPanel o) { return o.factory; }
    static AppContext2 getMapContext8(OverlayPanel o) { return o.factory; }
    static AppContext2 getOffsetFonts(OverlayPanel o) { return o.factory; }
    static int getOrientation13(OverlayPanel o) { return o.orientation; }
    static ViewportOffsetProvider getOverlayText(OverlayPanel o) { return o.offsetProvider; }
    static AppContext2 getRightCaptionHAlign(OverlayPanel o) { return o.factory; }
    static AppContext2 getRightCaptionVAlign(OverlayPanel o) { return o.factory; }
    static AppContext2 getRightIconHAlign(OverlayPanel o) { return o.factory; }
    static AppContext2 getRightIconVAlign(OverlayPanel o) { return o.factory; }
    static AppContext2 getRoadNameHAlign(OverlayPanel o) { return o.factory; }
    static AppContext2 getRoadNameVAlign(OverlayPanel o) { return o.factory; }
    static AppContext2 getRoadNumberHAlign(OverlayPanel o) { return o.factory; }
    static AppContext2 getRoadNumberVAlign(OverlayPanel o) { return o.factory; }
    static TextMetrics getRoadPaint(OverlayPanel o) { return o.roadPaint; }
    static Progress getSettings(OverlayPanel o) { return o.progress; }
    static AppContext2 getSpriteHAlign(OverlayPanel o) { return o.factory; }
    static AppContext2 getSpriteSource(OverlayPanel o) { return o.factory; }
    static AppContext2 getSpriteVAlign(OverlayPanel o) { return o.factory; }
    static AppContext2 getSubtitleContext(OverlayPanel o) { return o.factory; }
    static AppContext2 getTitleContext(OverlayPanel o) { return o.factory; }
    static AppContext2 getValueHAlign(OverlayPanel o) { return o.factory; }
    static AppContext2 getValueVAlign(OverlayPanel o) { return o.factory; }
    static boolean isFlagged(OverlayPanel o) { return o.flagged; }
    /**
     * Lets the view replace the orientation that was captured at construction.
     */
    static void setOrientation(OverlayPanel o, int v) { o.orientation = v; }
}
