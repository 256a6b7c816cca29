/*
 * Hosts map overlays on a component the size of the screen and keeps the state that a separate
 * GameView painter reads through the static accessors below. The margins stand for width and
 * height. The constructor sets them from the display size, and each margin setter also passes the
 * value on to the ScreenController. The GameView and the shared cache bitmap are built only once
 * both margins are positive. Overlays live in one Vector that hit tests search from its end. The
 * display flags and the cache bitmap are static, so every instance shares them, and the cache is
 * touched only while holding cacheLock.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import java.util.Vector;

public class OverlayView extends AbstractViewComponent implements MainView, MapAlertHost {

	private boolean enabled10 = false;
	/**
	 * Holds {left, top, right, bottom} of the label frame; getHitArea copies it into a Rect.
	 */
	private int[] paddingRect = new int[4];
	private int[] hitBounds = new int[4];
	/**
	 * Set when any ProgressRing is added; onDrawIndicator turns the ring on or off from it.
	 */
	private boolean hasFocusItem = false;
	private ProgressRing focusItem;
	/**
	 * Created lazily by updateLocation and kept in overlays from then on.
	 */
	private MapOverlay locationItem;
	private MapRenderEngine style;
	private DataStore resources;
	/**
	 * Static flags: one setter call changes them for every OverlayView, and the static getters
	 * read them without an instance.
	 */
	private static boolean showOverlay = true;
	public int[][] rectSets = new int[4][];
	/**
	 * Null until setController is called; updateLocation moves the location overlay only once it
	 * is set.
	 */
	private GameConfig controller;
	private GameView renderer;
	private static boolean showLegend = true;
	private static boolean drawLabels;
	private static boolean drawIcons;
	/**
	 * Guards cacheBitmap, which ensureCacheBitmap may recycle and replace; code drawing from
	 * getCacheBitmap() should hold getCacheLock() so a replacement cannot happen mid-draw.
	 */
	private static Object cacheLock = new Object();
	private static Bitmap cacheBitmap;
	private OverlayTapListener dataSource;
	/**
	 * Set only by the one-argument setPendingInfo; while it is set, drawInfoPanel lifts the panel
	 * by a second label height.
	 */
	private boolean hasPending;
	private LayerInfo pendingInfo;
	private ScreenController mapHost;
	private boolean selectable;
	private int screenOffset;
	/**
	 * Set by the two-argument setPendingInfo and left set by clearPendingInfo.
	 */
	private boolean fromIntent;
	/**
	 * MapOverlay entries in insertion order; later entries win hit tests in findOverlayAt.
	 */
	private Vector overlays = new Vector();
	private int[] insets = null;
	// The HUD's centre line: GameView sets it from the HUD image's height and draws the caption,
	// icon and hit box on it.
	private int hudY;
	
	public OverlayView(int anId, Context aContext,
			MapRenderEngine aStyle, AppContext2 aFactory,ScreenController aMapHost){
		super(anId, aContext, aFactory);
		style = aStyle;
		resources = aFactory.getStrings();
		// mapHost must be assigned before the margins are set below, because the setMarginLeft and
		// setMarginTop overrides forward to it.
		mapHost = aMapHost;
		mapHost.setInput(this);
		WindowManager wm = (WindowManager)aContext.getSystemService(Context.WINDOW_SERVICE);
		// An optional integer system property shortens the height; a missing or unparsable value
		// leaves the offset at 0. Example: an 800-pixel display with offset 48 gives marginTop
		// 752.
		int offset = 0;
		try {
			offset = Integer.parseInt(System.getProperty("com.fenvovel.app.android.screen.offset","0"));
		}
		catch(Throwable ex) {
		}
		setMarginLeft(wm.getDefaultDisplay().getWidth());
		setMarginTop(wm.getDefaultDisplay().getHeight()-offset);
		// Builds the renderer and cache only if both margins came out positive; refreshRenderer
		// can do it later.
		ensureRenderer();
	}
	
	/**
	 * create a screen bitmap with a given size &config, if no enough memory, then set the bitmap to null.
	 * @param w
	 * @param h
	 * @param config
	 * @return null if not enough memory, or a bitmap
	 */
	public static Bitmap createBitmapSafe(int w,int h,Bitmap.Config config){
		// On OutOfMemoryError the method logs, requests a GC and returns null, so callers must
		// handle a null bitmap.
		Bitmap bitmap = null;
		try {
			bitmap = Bitmap.createBitmap(w, h, config);
		} catch (OutOfMemoryError ex) {
			Log.d(OverlayView.class.getName(), "No memory to create a bitmap, call GC and retry!");
			System.gc();
		}
		return bitmap;
	}
	
	private void drawInfoPanel(RenderSink aSink,LayerInfo aInfo){
		// Draws nothing unless the info has positive height and the unit formatter turns the
		// screen offset into a non-empty string; a null formatter counts as empty.
		if(aInfo != null && aInfo.getHeight() > 0){
			AppContext2 holder = factory;
			StringSource source = holder.getUnitSettings();
			String coordinates = "";
			if(source != null){
				coordinates = source.formatLong((long) getScreenOffset());
			} 
			if(aInfo.getHeight() > 0 && coordinates.length() != 0){
				
				int x = 0;
				int y = 0;
				int textColor = 0;
				// The sink's colour and font are saved here and restored at the end, so the
				// caller's drawing state survives.
				textColor = aSink.getColor();
				TextMetrics tm = aSink.getFont();
				RenderTarget labelImage = factory.loadImage(20022, 0, factory.getStrings());
				// x is the right margin minus 10 minus half the label width. Example: marginLeft
				// 480 and a label 100 wide give x = 420.
				x = getMarginLeft() - 10 - (labelImage.getWidth() >> 1);
				// y climbs from the bottom margin past the icon and one label height, or two label
				// heights while hasPending is set. Example: marginTop 752, label 40 high, icon 30
				// high give 672, or 632 when pending.
				if(hasPending){
					y = getMarginTop() - 10 - labelImage.getHeight()*2 - factory.loadIcon(20046).getHeight();
				}
				else {
					y = getMarginTop()- 10 - labelImage.getHeight() - factory.loadIcon(20046).getHeight();
				}
				//panel
			
				aSink.drawImage(labelImage,x,y,factory.getAlignMask() | factory.getAnchorMask());
				
				y += 2;
				aSink.setFont(factory.getFont(1));
				aSink.setColor(0xFF000000);
				aSink.drawString(factory.getStrings().getString(2128),
						x,y+2,factory.getAlignMask() | factory.getAnchorMask());
				// Moves below the caption by the current font's ascent plus 5; the side image
				// follows, and then the coordinates text under that image.
				y += 5 + aSink.getFont().getAscent();
				//panel text
				
				RenderTarget sideImage = factory.loadImage(571, 0, factory.getStrings());
				aSink.drawImage(sideImage,x,y,factory.getAlignMask()| factory.getAnchorMask());
			
			
				aSink.drawString(coordinates, x, y + 2 + sideImage.getHeight(), factory.getAlignMask() | factory.getAnchorMask());
				aSink.setColor(textColor);
				aSink.setFont(tm);				
			}
		}
	}
	/**
	 * Bounds are {left, top, right, bottom}, inclusive at left and top and exclusive at right and
	 * bottom. Example: with {0, 0, 10, 10}, (9, 9) hits and (10, 5) misses.
	 */
	private boolean containsPoint(int[] arrays,int x,int y){
		return x >= arrays[0] &&
		       x < arrays[2] &&
		       y >= arrays[1] &&
		       y < arrays[3];
	}
	/**
	 * Returns the index of the topmost enabled overlay whose bounds contain the point, or -1.
	 */
	private int findOverlayAt(int x,int y){
		// Walking from the end lets the most recently added overlay win where bounds overlap;
		// overlays that are disabled or have null or wrongly sized bounds are skipped.
		for(int i=overlays.size()-1;i>=0;i--){
			MapOverlay overlay = (MapOverlay)overlays.get(i);
			int[] bounds = overlay.getBounds();
			if(bounds != null && bounds.length == 4 && overlay.isEnabled() && containsPoint(bounds, x, y)){
				return i;
			}
		}
		return -1;
	}
	@Override
	public void updateLocation(int x,int y,boolean aMovement){
		// mapHost must also be a PageHost, or this cast throws ClassCastException.
		PageHost container = (PageHost)mapHost;
		// The current-location overlay is shown only while the page host is empty; it is created
		// once and reused, and its position comes from the controller's getRows and getY.
		if(container.isEmpty()){
			if(locationItem == null){
				locationItem = ((WidgetFactory)factory).createOverlay("UUID_CURRENT_LOCATION", style);
				
				overlays.addElement(locationItem);
			}
			if(!locationItem.isEnabled()){
				locationItem.setActive(true);
			}
			if(controller != null){
				locationItem.setPosition(controller.getRows(), controller.getY());	
			}
		} 
		else {
			// When pages are present the location overlay is only deactivated, not removed, so it
			// keeps its place in overlays.
			if(locationItem != null){
				locationItem.setActive(false);
			}
		}
		
	}
	@Override
	public void setDataSource(OverlayTapListener aDataSource){
		dataSource = aDataSource;
	} 
	@Override
	public void addOverlay(MapOverlay anOverlay){
		// A ProgressRing becomes the focus item and replaces any earlier one; the overlay is
		// appended either way.
		if(anOverlay != null){
			if(anOverlay instanceof ProgressRing){
				hasFocusItem = true;
				focusItem = (ProgressRing)anOverlay;
			}
		}
		overlays.add(anOverlay);
	}
	@Override
	public void removeOverlay(String anID){
		// Removes at most the first overlay whose key equals anID; a null id does nothing.
		if(anID == null){
			return;
		} 
		for(int i=0;i<overlays.size();i++){
			if(anID.equals(((MapOverlay)overlays.get(i)).getKey())){
				overlays.remove(((MapOverlay)overlays.get(i)));
				break;
			}
		}
	} 
	@Override
	public void onDrawBackground(RenderSink gc, int x, int y) {
	
	}
	@Override
	public void setController(GameConfig aController){
		controller = aController;
	}
	
	/**
	 * Unlike the two-argument form, this one raises hasPending, which moves the info panel up;
	 * clearPendingInfo resets both.
	 */
	@Override
	public void setPendingInfo(LayerInfo anInfo){
		hasPending = true;
		pendingInfo = anInfo;
	}
	/**
	 * Records the offset shown by drawInfoPanel and sets fromIntent, but leaves hasPending as it
	 * was.
	 */
	@Override
	public void setPendingInfo(LayerInfo anInfo,int offset){
		setScreenOffset(offset);
		fromIntent = true;
		pendingInfo = anInfo;
	}
	
	@Override
	public void setInsets(int[] values) {
		insets = values;
		GameView.scheduleRedrawFor(renderer);
	}
	
	@Override
	public boolean shouldDraw(RenderSink gc) {
		return false;
	}
	@Override
	public boolean shouldDrawLabel(RenderSink gc, String labelKey) {
		return false;
	}
	@Override
	public boolean handleEvent(TextCursor aEvent) {
		return mapHost.handleEvent(aEvent);
	}
	@Override
	public void resetRenderer() {
		renderer.reset();
	}
	@Override
	public void onDrawIndicator(RenderSink gc, int x, int y) {
		// Each indicator draw reapplies hasFocusItem to the focus ring's active state; with no
		// ring nothing changes.
		if(hasFocusItem){
			if(focusItem != null){
				focusItem.setActive(true);
			}
		}
		else {
			if(focusItem != null){
				focusItem.setActive(false);
			}
		}
		
		
	}
	
	@Override
	public void setEnabled10(boolean isEnabled){
		enabled10 = isEnabled;
	}
	/**
	 * Returns the GameView built by ensureRenderer; before that the field is null.
	 */
	@Override
	public View getView() {
		return renderer;
	}
	
	@Override
	public void	updateCache(){
		// Fills the whole cache with a colour taken from the style grid's density, holding
		// cacheLock; if no bitmap exists, because it was never made or its allocation failed,
		// nothing happens.
		synchronized (cacheLock) {
			if(cacheBitmap != null){
				Canvas canvas = new Canvas(cacheBitmap);
				RenderSink gc = factory.wrapCanvas(canvas);
				gc.setColor(style.getGrid().getDensity());
				gc.fillRect(0, 0, cacheBitmap.getWidth(), cacheBitmap.getHeight());
			}
		}
		
	}
	@Override
	public void setSelectable(boolean value){
		selectable = value;
	}
	
	
	@Override
	public void setMarginTop(int aTop) {
		// Every height change is passed on to the screen controller; setHeight routes here as
		// well.
		super.setMarginTop(aTop);
		mapHost.setHeight(aTop);
	}
	
	
	@Override
	public void setShowOverlay(boolean value){
		showOverlay = value;
	}
	/**
	 * Reads the flag written by setShowOverlay, which setPreviousItemEnabled calls.
	 */
	public static boolean isShowTraffic(){
		return showOverlay;
	}
	@Override
	public void setShowLegend(boolean value){
		showLegend = value;
	}
	public static boolean isShowLegend(){
		return showLegend;
	}
	@Override
	public void setDrawLabels(boolean value){
		drawLabels = value;
	}
	public static boolean isDrawLabels(){
		return drawLabels;
	}
	@Override
	public void setDrawIcons(boolean value){
		drawIcons = value;
	}
	public static boolean isDrawIcons(){
		return drawIcons;
	}
	public static Object getCacheLock(){
		return cacheLock;
	}
	public static Bitmap getCacheBitmap(){
		return cacheBitmap;
	}
	// Accessors the painter (GameView) reads this view's state through.
	public static int[] getHitBounds(OverlayView v){ return v.hitBounds; }
	public static int[] getPaddingRect(OverlayView v){ return v.paddingRect; }
	public static int[] getInsets(OverlayView v){ return v.insets; }
	public static DataStore getResources(OverlayView v){ return v.resources; }
	public static OverlayTapListener getDataSource(OverlayView v){ return v.dataSource; }
	public static Vector getOverlays(OverlayView v){ return v.overlays; }
	public static LayerInfo getPendingInfo(OverlayView v){ return v.pendingInfo; }
	public static boolean isHasPending(OverlayView v){ return v.hasPending; }
	public static boolean isSelectable(OverlayView v){ return v.selectable; }
	public static boolean isFromIntent(OverlayView v){ return v.fromIntent; }
	@Override
	public void setMarginLeft(int aLeft) {
		// Every width change is passed on to the screen controller; setWidth routes here as well.
		super.setMarginLeft(aLeft);
		mapHost.setWidth(aLeft);
	}
	/** The layer's size is its margins (getWidth, getHeight), as DisplayLayoutPanel sets it. */
	@Override
	public void setWidth(int width) {
		setMarginLeft(width);
	}
	@Override
	public void setHeight(int height) {
		setMarginTop(height);
	}
	@Override
	public int getWidth2() {
		// Reports an unbounded size; getComponentWidth and getComponentHeight pass it on, while
		// getWidth and getHeight return the margins.
		return Integer.MAX_VALUE;
	}
	
	@Override
	public int getHeight2() {
		return Integer.MAX_VALUE;
	}	
	private void ensureRenderer() {
		// A zero or negative margin means the size is not known yet, so nothing is built until
		// both are positive.
		if (marginLeft <= 0 || marginTop <= 0) {
			return;
		}
		// The renderer is made once and kept; later calls only make sure the cache bitmap is big
		// enough.
		if (renderer == null) {
			renderer = new GameView(this, context);
		}
		ensureCacheBitmap();
	}

	private void ensureCacheBitmap() {
		synchronized (cacheLock) {
            // The cache only grows. A missing or recycled bitmap is made at the margin size. One
            // that is too small is replaced by a bitmap as large as the bigger of old and new in
            // each dimension. Example: a 480x800 cache with margins 600x700 becomes 600x800.
            if (cacheBitmap == null || cacheBitmap.isRecycled()) {
            	cacheBitmap = OverlayView.createBitmapSafe(marginLeft, marginTop, Bitmap.Config.RGB_565);
            } else {
            	if (cacheBitmap.getWidth() < marginLeft || cacheBitmap.getHeight() < marginTop) {
            	   int newW = cacheBitmap.getWidth();
            	   int newH = cacheBitmap.getHeight();
            	   if (newW < marginLeft) {
            		newW = marginLeft;
            	   }
            	   if (newH < marginTop) {
            		   newH = marginTop;
            	   }
            	   // Recycling happens inside cacheLock; if the new allocation fails, cacheBitmap
            	   // stays null and the next call builds one at the margin size.
            	   cacheBitmap.recycle();
            	   cacheBitmap = null;
            	   cacheBitmap = OverlayView.createBitmapSafe(newW, newH, Bitmap.Config.RGB_565);
            	}
            }
		}
	}	
	
	/**
	 * The screen offset is the number drawInfoPanel formats as its text line.
	 */
	public void setScreenOffset(int anOffset){
		screenOffset = anOffset;
	}
	
	public int getScreenOffset(){
		return screenOffset;
	}
	/* The map module's names for the HUD (the traffic button) and the four paging buttons. */
	@Override
	public void setTrafficButtonVisible(boolean visible) {
		setEnabled10(visible);
	}
	@Override
	public void setTrafficEnabled(boolean enabled) {
		setSelectable(enabled);
	}
	// Buttons left to right as on the keypad: previous page (7), previous item (4), next item (6),
	// next page (9).
	@Override
	public void setPreviousPageEnabled(boolean enabled) {
		setDrawLabels(enabled);
	}
	@Override
	public void setPreviousItemEnabled(boolean enabled) {
		setShowOverlay(enabled);
	}
	@Override
	public void setNextItemEnabled(boolean enabled) {
		setShowLegend(enabled);
	}
	@Override
	public void setNextPageEnabled(boolean enabled) {
		setDrawIcons(enabled);
	}
	/** Draws the overlays into the cache again and shows it (RefreshAdapter). */
	@Override
	public void redraw() {
		// Both redraw and refresh end in renderer.reset().
		resetRenderer();
	}
	/**
	 * Only a listener that is also an OverlayTapListener is stored; any other leaves the current
	 * data source in place.
	 */
	@Override
	public void setListener(MapNavigationModule aListener) {
		// The module is the view's listener: it gets the taps once it takes them (OverlayTapListener).
		if (aListener instanceof OverlayTapListener) {
			setDataSource((OverlayTapListener) aListener);
		}
	}
	/**
	 * Highlights the pressed button, HUD or label ({left, top, right, bottom}; null clears it) on
	 * the map screen's overlay, as the board does for its own arrows.
	 */
	public void setPressedRect(int[] rect) {
		// The highlight is kept on mapHost's input object, not on this view.
		mapHost.getInput().setHighlight(rect);
	}
	/* TextInputView: sized by the margins, as ScreenCanvas; refresh draws the cache again. */
	@Override
	public int getWidth() {
		return marginLeft;
	}
	@Override
	public int getHeight() {
		return marginTop;
	}
	@Override
	public int getComponentWidth() {
		return getWidth2();
	}
	@Override
	public int getComponentHeight() {
		return getHeight2();
	}
	@Override
	public void refresh() {
		resetRenderer();
	}
	/** The strings the view's images are read through. */
	public DataStore getResources() {
		return resources;
	}
	// Accessors the painter and its tasks (GameView, RefreshAdapter, ScrollThread, FlingTask) use.
	public static ScreenController getActiveScreen(OverlayView v){ return v.mapHost; }
	public static Context getDisplayContext(OverlayView v){ return v.context; }
	public static Context getKeyboardContext(OverlayView v){ return v.context; }
	public static Context getKeyboardStateContext(OverlayView v){ return v.context; }
	public static OverlayView getLabelFrameContext(OverlayView v){ return v; }
	public static OverlayView getLabelIconContext(OverlayView v){ return v; }
	public static OverlayView getHudImageContext(OverlayView v){ return v; }
	public static OverlayView getHudSelectedIconContext(OverlayView v){ return v; }
	public static OverlayView getHudIconContext(OverlayView v){ return v; }
	public static OverlayView getEventQueue(OverlayView v){ return v; }
	public static AppContext2 getBannerFontSource(OverlayView v){ return v.factory; }
	public static AppContext2 getLabelFontSource(OverlayView v){ return v.factory; }
	public static AppContext2 getHudFontSource(OverlayView v){ return v.factory; }
	public static AppContext2 getLabelFrameLoader(OverlayView v){ return v.factory; }
	public static AppContext2 getLabelIconLoader(OverlayView v){ return v.factory; }
	public static AppContext2 getLabelImageSource(OverlayView v){ return v.factory; }
	public static AppContext2 getMarkerImageSource(OverlayView v){ return v.factory; }
	public static AppContext2 getFirstButtonLoader(OverlayView v){ return v.factory; }
	public static AppContext2 getSecondButtonLoader(OverlayView v){ return v.factory; }
	public static AppContext2 getThirdButtonLoader(OverlayView v){ return v.factory; }
	public static AppContext2 getFourthButtonLoader(OverlayView v){ return v.factory; }
	public static AppContext2 getHudImageLoader(OverlayView v){ return v.factory; }
	public static AppContext2 getHudSelectedIconLoader(OverlayView v){ return v.factory; }
	public static AppContext2 getHudIconLoader(OverlayView v){ return v.factory; }
	public static AppContext2 getHudRenderer(OverlayView v){ return v.factory; }
	public static AppContext2 getMarkerRenderer(OverlayView v){ return v.factory; }
	public static AppContext2 getContentRenderer(OverlayView v){ return v.factory; }
	public static AppContext2 getRendererFactory(OverlayView v){ return v.factory; }
	public static AppContext2 getEventFactory(OverlayView v){ return v.factory; }
	public static AppContext2 getPressEventFactory(OverlayView v){ return v.factory; }
	public static AppContext2 getDragEventFactory(OverlayView v){ return v.factory; }
	public static AppContext2 getReleaseEventFactory(OverlayView v){ return v.factory; }
	public static AppContext2 getFlingEventFactory(OverlayView v){ return v.factory; }
	// Anchor hosts: every label, icon, button and HUD text is anchored through the UI context.
	public static AppContext2 getLabelFrameAlignH(OverlayView v){ return v.factory; }
	public static AppContext2 getLabelFrameAlignV(OverlayView v){ return v.factory; }
	public static AppContext2 getLabelIconAlignH(OverlayView v){ return v.factory; }
	public static AppContext2 getLabelIconAlignV(OverlayView v){ return v.factory; }
	public static AppContext2 getLabelTextAlignH(OverlayView v){ return v.factory; }
	public static AppContext2 getLabelTextAlignV(OverlayView v){ return v.factory; }
	public static AppContext2 getMarkerAlignH(OverlayView v){ return v.factory; }
	public static AppContext2 getMarkerAlignV(OverlayView v){ return v.factory; }
	public static AppContext2 getFirstButtonAlignH(OverlayView v){ return v.factory; }
	public static AppContext2 getFirstButtonAlignV(OverlayView v){ return v.factory; }
	public static AppContext2 getSecondButtonAlignH(OverlayView v){ return v.factory; }
	public static AppContext2 getSecondButtonAlignV(OverlayView v){ return v.factory; }
	public static AppContext2 getThirdButtonAlignH(OverlayView v){ return v.factory; }
	public static AppContext2 getThirdButtonAlignV(OverlayView v){ return v.factory; }
	public static AppContext2 getFourthButtonAlignH(OverlayView v){ return v.factory; }
	public static AppContext2 getFourthButtonAlignV(OverlayView v){ return v.factory; }
	public static AppContext2 getHudImageAlignH(OverlayView v){ return v.factory; }
	public static AppContext2 getHudImageAlignV(OverlayView v){ return v.factory; }
	public static AppContext2 getHudIconAlignH(OverlayView v){ return v.factory; }
	public static AppContext2 getHudIconAlignV(OverlayView v){ return v.factory; }
	public static AppContext2 getHudShortTextAlignH(OverlayView v){ return v.factory; }
	public static AppContext2 getHudShortTextAlignV(OverlayView v){ return v.factory; }
	public static AppContext2 getHudLongTextAlignH(OverlayView v){ return v.factory; }
	public static AppContext2 getHudLongTextAlignV(OverlayView v){ return v.factory; }
	public static AppContext2 getHudSelectedShortTextAlignH(OverlayView v){ return v.factory; }
	public static AppContext2 getHudSelectedShortTextAlignV(OverlayView v){ return v.factory; }
	public static AppContext2 getHudSelectedLongTextAlignH(OverlayView v){ return v.factory; }
	public static AppContext2 getHudSelectedLongTextAlignV(OverlayView v){ return v.factory; }
	public static AppContext2 getHudSmallShortTextAlignH(OverlayView v){ return v.factory; }
	public static AppContext2 getHudSmallShortTextAlignV(OverlayView v){ return v.factory; }
	public static AppContext2 getHudSmallLongTextAlignH(OverlayView v){ return v.factory; }
	public static AppContext2 getHudSmallLongTextAlignV(OverlayView v){ return v.factory; }
	public static AppContext2 getHudSmallSelectedShortTextAlignH(OverlayView v){ return v.factory; }
	public static AppContext2 getHudSmallSelectedShortTextAlignV(OverlayView v){ return v.factory; }
	public static AppContext2 getHudSmallSelectedLongTextAlignH(OverlayView v){ return v.factory; }
	public static AppContext2 getHudSmallSelectedLongTextAlignV(OverlayView v){ return v.factory; }
	// The HUD (traffic button) is shown while enabled10 is set; its image, caption and icon are
	// centred on hudY.
	// While a finger is down (or a fling runs, pinned) the UI context holds its tick events off;
	// holdTicks(ms, pinned) starts the hold, refresh ends an unpinned one.
	public static AppContext2 getPressTimer(OverlayView v){ return v.factory; }
	public static AppContext2 getReleaseTimer(OverlayView v){ return v.factory; }
	public static AppContext2 getFlingTimer(OverlayView v){ return v.factory; }
	public static AppContext2 getFlingEndTimer(OverlayView v){ return v.factory; }
	public static boolean isHudShown(OverlayView v){ return v.enabled10; }
	/**
	 * setCurrentIndex writes hudY, and each HUD y getter below returns that one value, so the
	 * image, the icon and every text variant share a centre line.
	 */
	public static void setCurrentIndex(OverlayView v, int y){ v.hudY = y; }
	public static int getHudImageY(OverlayView v){ return v.hudY; }
	public static int getHudTopBase(OverlayView v){ return v.hudY; }
	public static int getHudBottomBase(OverlayView v){ return v.hudY; }
	public static int getHudIconY(OverlayView v){ return v.hudY; }
	public static int getHudShortTextY(OverlayView v){ return v.hudY; }
	public static int getHudLongTextY(OverlayView v){ return v.hudY; }
	public static int getHudSelectedShortTextY(OverlayView v){ return v.hudY; }
	public static int getHudSelectedLongTextY(OverlayView v){ return v.hudY; }
	public static int getHudSmallShortTextY(OverlayView v){ return v.hudY; }
	public static int getHudSmallLongTextY(OverlayView v){ return v.hudY; }
	public static int getHudSmallSelectedShortTextY(OverlayView v){ return v.hudY; }
	public static int getHudSmallSelectedLongTextY(OverlayView v){ return v.hudY; }
	// The view's size is its margins (the display size).
	public static int getMeasuredViewWidth(OverlayView v){ return v.marginLeft; }
	public static int getMeasuredViewHeight(OverlayView v){ return v.marginTop; }
	public static int getViewWidth(OverlayView v){ return v.marginLeft; }
	public static int getViewHeight(OverlayView v){ return v.marginTop; }
	// Overlays draw against the view's width and height (PagerControl, IconLabel, StatusPanel).
	public static int getOverlayContext(OverlayView v){ return v.marginLeft; }
	public static int getOverlayState(OverlayView v){ return v.marginTop; }
	/**
	 * Lets GameView retry building the renderer and cache after the margins change, because the
	 * margin setters do not do it themselves.
	 */
	public static void refreshRenderer(OverlayView v){ v.ensureRenderer(); }
	public static void createCacheBitmap(OverlayView v){ v.ensureCacheBitmap(); }
	/**
	 * Passes straight through to the private helpers, so the painter gets the same panel drawing
	 * and hit testing.
	 */
	public static void drawInfoPanelFor(OverlayView v, RenderSink sink, LayerInfo info){ v.drawInfoPanel(sink, info); }
	public static int findOverlayAt(OverlayView v, int x, int y){ return v.findOverlayAt(x, y); }
	// The label frame (GestureHandler leaves double taps on it, on the buttons and on the HUD alone).
	public static Rect getHitArea(OverlayView v){ return new Rect(v.paddingRect[0], v.paddingRect[1], v.paddingRect[2], v.paddingRect[3]); }
	// RefreshAdapter's cache background: the request (setController) and the map style, read as
	// BoardView reads them (an animated request gets getDensity, else getMaxLevel).
	public static GameConfig getConnection(OverlayView v){ return v.controller; }
	public static MapRenderEngine getTheme(OverlayView v){ return v.style; }
	// GameView's panel: the screen the map view is shown on (MapPanel.addItem makes it the parent).
	// This view is the panel's host: after a measure it shows the panel again.
	public static MapPanel getCurrentPanel(OverlayView v){ return v.getParentComponent() instanceof MapPanel ? (MapPanel) v.getParentComponent() : null; }
	public static OverlayView getPanelHost(OverlayView v){ return v; }
	/** Redraws the screen after the view was measured; GameView passes focus false, so the focus stays. */
	public void showPanel(MapPanel panel, boolean focus){ panel.reset2(); }
	// A popup window open over the map: nothing in the tree opens one, so GameView finds none.
	private android.widget.PopupWindow popup;
	public android.widget.PopupWindow getPopup(){ return popup; }
	@Override
	public void clearPendingInfo() {
		// Clears the pending flag and info, but keeps fromIntent and the screen offset set by the
		// two-argument setPendingInfo.
		hasPending = false;
		pendingInfo = null;
	}
}
