/*
 * Builds Android widgets, list editors, screens and map overlays for the UI layer, and picks sizes
 * and widget variants from the current screen mode string held by ResolutionMatcher. getInstance
 * creates the single factory under a lock. It first fills the font size table from the screen
 * mode, then pushes screen-dependent flags and a style number into other widget classes, and only
 * then publishes the instance. Font requests go through createFontSized, which picks a typeface
 * per font id and asks findFontSize for the pixel size. Several create methods choose between two
 * widget classes by ContextMenuHandler.canShow(), and every widget is given the stored context and
 * this factory.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.WindowManager;

import java.util.Vector;

public class DisplayFactory extends UiFactory implements WidgetFactory {

	/**
	 * Ordered CandidateEntry rules, filled once per buildSizeTable call and scanned front to back
	 * by findFontSize. An entry whose matches(idd) is true supplies getIndex() as the text size,
	 * so the first match wins.
	 */
	private Vector sizeRules;

	/**
	 * The second null check inside the lock stops two threads that both saw null from each
	 * building a factory. The size table is built before the factory is stored in instance,
	 * because findFontSize would throw a NullPointerException on a null sizeRules.
	 */
	public static AppContext2 getInstance() {
		if (instance == null) {
			synchronized (instanceLock) {
				if (instance == null) {
					DisplayFactory factory = new DisplayFactory();
					factory.buildSizeTable();
					factory.applyScreenConfig();
					instance = factory;
				}
			}
		}
		return instance;
	}

	/**
	 * Linear scan of the size table; the first matching entry's getIndex() is the size. Each table
	 * only holds ids 1, 2, 4, 5, 7, 8, 11, 12, 13, 14, 22 and 507, so for example idd 3 matches
	 * nothing and gets the fallback 17.
	 */
	private int findFontSize(int idd) {
		for (int i = 0; i < sizeRules.size(); i++) {
			if (((CandidateEntry) sizeRules.elementAt(i)).matches(idd)) {
				return ((CandidateEntry) sizeRules.elementAt(i)).getIndex();
			}
		}
		return 17;
	}

	/**
	 * Empty hook, called by initialize after the superclass has been set up.
	 */
	public void setup() {
	}

	@Override
	public boolean usesNativeLayout() {
		return false;
	}

	/**
	 * Sets static flags and a style number on other widget classes from DisplaySettings and the
	 * screen mode. The flags are only ever set to true here, never cleared, so calling this again
	 * cannot undo an earlier true.
	 */
	public void applyScreenConfig() {
		PopupBubble.debug = true;
		if (DisplaySettings.getInstance().isSized()) {
			// The dimensions array must hold at least two elements; element 0 and element 1 are
			// passed as the two setOrientations arguments.
			EditTextField.setOrientations(DisplaySettings.getInstance().getDimensions()[0], DisplaySettings.getInstance().getDimensions()[1]);
		}
		if (DisplaySettings.getInstance().isCompact()) {
			MapPanel.debugMode = true;
		}
		if (DisplaySettings.getInstance().isTall()) {
			EditTextField.setDrawBackgroundBitmaps(true);
		}
		// Matching ignores case, and screenMode must be non-null here. The two 640-wide modes take
		// style 2 before the six larger modes are checked for style 1; every other mode, including
		// 320X240 and 400X240, falls to style 0.
		if (ResolutionMatcher.getInstance().screenMode.equalsIgnoreCase("640X360") || ResolutionMatcher.getInstance().screenMode.equalsIgnoreCase("640X480")) {
			EditTextField.setStyle(2);
		}else{
			if (ResolutionMatcher.getInstance().screenMode.equalsIgnoreCase("854X480") || ResolutionMatcher.getInstance().screenMode.equalsIgnoreCase("800X480")
					|| ResolutionMatcher.getInstance().screenMode.equalsIgnoreCase("960X540") || ResolutionMatcher.getInstance().screenMode.equalsIgnoreCase("1024X600")
					|| ResolutionMatcher.getInstance().screenMode.equalsIgnoreCase("1280X800") || ResolutionMatcher.getInstance().screenMode.equalsIgnoreCase("1280X720")) {
				EditTextField.setStyle(1);
			}else{
				EditTextField.setStyle(0);
			}
		}
	}

	/**
	 * A new Vector is made on each call, so calling this again replaces the table instead of
	 * appending to it. Every branch adds the same twelve ids in the same order, and only the sizes
	 * differ.
	 */
	public void buildSizeTable() {
		sizeRules = new Vector();
		// The 640-wide test uses case-sensitive equals, so only the upper-case X spelling selects
		// this branch, while 400X240 below is compared ignoring case.
		if("640X360".equals(ResolutionMatcher.getInstance().screenMode) || "640X480".equals(ResolutionMatcher.getInstance().screenMode)){
			sizeRules.add(new CandidateEntry(this, 1, 16));
			sizeRules.add(new CandidateEntry(this, 4, 18));
			sizeRules.add(new CandidateEntry(this, 7, 22));
			sizeRules.add(new CandidateEntry(this, 2, 16));
			sizeRules.add(new CandidateEntry(this, 5, 18));
			sizeRules.add(new CandidateEntry(this, 8, 22));
			sizeRules.add(new CandidateEntry(this, 11, 26));
			sizeRules.add(new CandidateEntry(this, 22, 28));
			sizeRules.add(new CandidateEntry(this, 507, 14));
			sizeRules.add(new CandidateEntry(this, 12, 18));
			sizeRules.add(new CandidateEntry(this, 13, 24));
			sizeRules.add(new CandidateEntry(this, 14, 16));			
		}else if ("320X240".equals(ResolutionMatcher.getInstance().screenMode) || "400X240".equalsIgnoreCase(ResolutionMatcher.getInstance().screenMode)) {
			sizeRules.add(new CandidateEntry(this, 1, 10));
			sizeRules.add(new CandidateEntry(this, 4, 12));
			sizeRules.add(new CandidateEntry(this, 7, 17));
			sizeRules.add(new CandidateEntry(this, 2, 10));
			sizeRules.add(new CandidateEntry(this, 5, 12));
			sizeRules.add(new CandidateEntry(this, 8, 14));
			sizeRules.add(new CandidateEntry(this, 11, 22));
			sizeRules.add(new CandidateEntry(this, 22, 24));
			sizeRules.add(new CandidateEntry(this, 507, 12));
			sizeRules.add(new CandidateEntry(this, 12, 14));
			sizeRules.add(new CandidateEntry(this, 13, 18));
			sizeRules.add(new CandidateEntry(this, 14, 12));			
		}else if (ResolutionMatcher.getInstance().is854x480(ResolutionMatcher.getInstance().screenMode) || ResolutionMatcher.getInstance().is800x480(ResolutionMatcher.getInstance().screenMode)) {
			// Sizes are written as an offset plus a base shared with the two larger-mode branches;
			// here the offset is 6, so id 7 gets 6+17 = 23. Ids 507, 12 and 14 keep fixed sizes of
			// 12, 14 and 12.
			sizeRules.add(new CandidateEntry(this, 1, 6+12));
			sizeRules.add(new CandidateEntry(this, 4, 6+14));
			sizeRules.add(new CandidateEntry(this, 7, 6+17));
			sizeRules.add(new CandidateEntry(this, 2, 6+12));
			sizeRules.add(new CandidateEntry(this, 5, 6+14));
			sizeRules.add(new CandidateEntry(this, 8, 6+17));
			sizeRules.add(new CandidateEntry(this, 11, 6+22));
			sizeRules.add(new CandidateEntry(this, 22, 6+24));
			sizeRules.add(new CandidateEntry(this, 507, 12));
			sizeRules.add(new CandidateEntry(this, 12, 14));
			sizeRules.add(new CandidateEntry(this, 13, 6+18));
			sizeRules.add(new CandidateEntry(this, 14, 12));			
		}else if (ResolutionMatcher.getInstance().is1024x600(ResolutionMatcher.getInstance().screenMode) || ResolutionMatcher.getInstance().is960x540(ResolutionMatcher.getInstance().screenMode)) {
			// Same bases with an offset of 10, so id 7 gets 10+17 = 27 and id 13 gets 10+18 = 28.
			sizeRules.add(new CandidateEntry(this, 1, 10+12));
			sizeRules.add(new CandidateEntry(this, 4, 10+14));
			sizeRules.add(new CandidateEntry(this, 7, 10+17));
			sizeRules.add(new CandidateEntry(this, 2, 10+12));
			sizeRules.add(new CandidateEntry(this, 5, 10+14));
			sizeRules.add(new CandidateEntry(this, 8, 10+17));
			sizeRules.add(new CandidateEntry(this, 11, 10+22));
			sizeRules.add(new CandidateEntry(this, 22, 10+24));
			sizeRules.add(new CandidateEntry(this, 507, 12));
			sizeRules.add(new CandidateEntry(this, 12, 14));
			sizeRules.add(new CandidateEntry(this, 13, 10+18));
			sizeRules.add(new CandidateEntry(this, 14, 12));			
		}else if (ResolutionMatcher.getInstance().is1280x800(ResolutionMatcher.getInstance().screenMode) || ResolutionMatcher.getInstance().is1280x720(ResolutionMatcher.getInstance().screenMode)) {
			// Offset 8, with id 13 raised by a further 5: 8+18+5 = 31, larger than the 28 in the
			// 1024x600 branch.
			sizeRules.add(new CandidateEntry(this, 1, 8+12));
			sizeRules.add(new CandidateEntry(this, 4, 8+14));
			sizeRules.add(new CandidateEntry(this, 7, 8+17));
			sizeRules.add(new CandidateEntry(this, 2, 8+12));
			sizeRules.add(new CandidateEntry(this, 5, 8+14));
			sizeRules.add(new CandidateEntry(this, 8, 8+17));
			sizeRules.add(new CandidateEntry(this, 11, 8+22));
			sizeRules.add(new CandidateEntry(this, 22, 8+24));
			sizeRules.add(new CandidateEntry(this, 507, 12));
			sizeRules.add(new CandidateEntry(this, 12, 14));
			sizeRules.add(new CandidateEntry(this, 13, 8+18+5));
			sizeRules.add(new CandidateEntry(this, 14, 12));			
		}else{			
			sizeRules.add(new CandidateEntry(this, 1, 14));
			sizeRules.add(new CandidateEntry(this, 4, 16));
			sizeRules.add(new CandidateEntry(this, 7, 20));
			sizeRules.add(new CandidateEntry(this, 2, 14));
			sizeRules.add(new CandidateEntry(this, 5, 16));
			sizeRules.add(new CandidateEntry(this, 8, 20));
			sizeRules.add(new CandidateEntry(this, 11, 24));
			sizeRules.add(new CandidateEntry(this, 22, 26));
			sizeRules.add(new CandidateEntry(this, 507, 12));
			sizeRules.add(new CandidateEntry(this, 12, 16));
			sizeRules.add(new CandidateEntry(this, 13, 22));
			sizeRules.add(new CandidateEntry(this, 14, 14));			
		}
	}

	@Override
	public MenuEntry createMenuEntry(int i, String s, int j, int k, int iconID) {
		MenuEntry menuentry = super.createEntry(i, s, j, k);
		menuentry.setIcon(getIconAt(iconID));
		return menuentry;
	}

	@Override
	public TextListener createTextListener(RenderTarget image, int idd, boolean focus, int bct) {
		return new LabeledSoftKeyBar(image, idd, context, this, focus, bct);
	}

	@Override
	public SelectionListener3 createSelectionListener(int idd, int bct, boolean focus) {
		return new PanelContainer(context, this, idd, bct, focus);
	}

	/**
	 * canShow() is asked again on every call, so the list class returned can change while the app
	 * runs. The three variants below follow the same switch and only add constructor arguments.
	 */
	@Override
	public SceneHost createScene(String menuContentClass, String title, int initialFocus) {
		if (ContextMenuHandler.getInstance().canShow()) {
			return new FilteredListView(menuContentClass, title, initialFocus, context, this);
		}else{
			return new ScrollableIndexList(menuContentClass, title, initialFocus, context, this);
		}
	}

	@Override
	public SceneHost createSceneSized(String menuContentClass, String title, int initialFocus, int dataType) {
		if (ContextMenuHandler.getInstance().canShow()) {
			return new FilteredListView(menuContentClass, title, initialFocus, dataType, context, this);
		}else{
			return new ScrollableIndexList(menuContentClass, title, initialFocus, dataType, context, this);
		}
	}

	@Override
	public SceneHost createSceneBounded(String menuContentClass, String title, int initialFocus, int dataType, int index) {
		if (ContextMenuHandler.getInstance().canShow()) {
			return new FilteredListView(menuContentClass, title, initialFocus, dataType, index, context, this);
		}else{
			return new ScrollableIndexList(menuContentClass, title, initialFocus, dataType, index, context, this);
		}
	}

	@Override
	public SceneHost createSceneHost(String menuContentClass, String title, int initialFocus, boolean password, int mode, String text, int maxAlwaysItems, int maxHeight) {
		if (ContextMenuHandler.getInstance().canShow()) {
			return new FilteredListView(menuContentClass, title, initialFocus, password, mode, text, maxAlwaysItems, maxHeight, context, this);
		}else{
			// On this path the index list receives menuContentClass, title, mode, maxAlwaysItems and
			// maxHeight only; initialFocus, password and text are not passed.
			return new ScrollableIndexList(menuContentClass, title, mode, maxAlwaysItems, maxHeight, context, this);
		}
	}

	@Override
	public Sizeable createSizeable(int i, String s, TextMetrics textpaintmetrics, RenderTarget image, int j) {
		// The two fixed command ids and the trailing true, true are the same ones createGameState
		// passes to PanelView, apart from the extra true.
		return new AdaptiveView(i, context, this, CommandIds.ID_10027, CommandIds.ID_10026, s, textpaintmetrics, image, j, true, true);
	}

	@Override
	public FormScreen createFormScreen(int i, int j, GameStateGroup mms) {
		return new MapPanel(i, j, mms, context, this);
	}

	@Override
	public FormScreen createForm(int i, int j, GameStateGroup mms, ValueHolder2 idr) {
		return new MapPanel(i, j, mms, context, this);
	}

	@Override
	public FormScreen createFormScreenWithIcon(int i, int j, String s, RenderTarget image) {
		// ID_10003 is passed only when a title is given without an image; with an image, or with
		// no title, the argument is null.
		return new MapPanel(i, j, s, (s != null && image == null) ? CommandIds.ID_10003 : null, context, this);
	}

	@Override
	public FormScreen createForm(int i, int j, String s, RenderTarget image, ValueHolder2 idr) {
		return new MapPanel(i, j, s, (s != null && image == null) ? CommandIds.ID_10003 : null, context, this);
	}

	@Override
	public FormScreen createFormScreenWithHolder(int i, int j, String s, ValueHolder2 idr) {
		// The holder is forwarded as given, and ID_10003 stands in for it only when idr is null.
		return new MapPanel(i, j, s, idr == null ? CommandIds.ID_10003 : idr, context, this);
	}

	@Override
	public GameStateGroup createItemGroup(int i, RenderTarget image) {
		return new OverlayMarker(i, context, this, image);
	}

	@Override
	public GameStateGroup createItemGroup(int i, ValueHolder2 idr) {
		return new OverlayMarker(i, context, this, idr);
	}

	@Override
	public GameStateGroup createButtonBar(int i, String s, MenuEntry[] menuentry, MenuEntry[] menuentry1) {
		// split is called outside the try, so a null screenMode throws before the fallback. A mode
		// such as 854x480 with a lower-case x splits into one element, values[1] throws, the
		// exception is caught and the width stays 100.
		String[] values = ResolutionMatcher.getInstance().screenMode.split("X");
		int maxLabelWidth = 100;
		// 65% of the shorter screen side
		try{
			int width = Integer.valueOf(values[0]);
			maxLabelWidth = Integer.valueOf(values[1]);
			maxLabelWidth = width <= maxLabelWidth ? width : maxLabelWidth;
			// Integer arithmetic; for 854X480 the shorter side is 480 and 480 * 65 / 100 = 312.
			maxLabelWidth = maxLabelWidth * 65 / 100;
		}catch (Exception e) {}
		return super.createButtonBar(i, s, maxLabelWidth, menuentry, menuentry1);
	}

	@Override
	public GameStateGroup createButtonBar(int i[], String s[], MenuEntry[][] menuentry, MenuEntry[][] menuentry1, boolean flag) {
		GameStateGroup state;
		if (i != null && i.length == 1) {
			MenuEntry menuentry2[] = (menuentry != null && menuentry.length > 0) ? menuentry[0] : null;
			MenuEntry menuentry3[] = (menuentry1 != null && menuentry1.length > 0) ? menuentry1[0] : null;
			state = createButtonBar(i[0], s[0], menuentry2, menuentry3);
		} else {
			state = super.createButtonBar(i, s, menuentry, menuentry1, flag);
		}
		return state;
	}

	@Override
	public RefreshableView createDrawable(int i, PageHost pagehost) {
		return new ScreenPopupView(i, pagehost, context, this);
	}

	@Override
	public SlotHolder createSlotHolder(Object key) {
		// The stored activity is cast to BaseActivity, so it must be one or the call throws
		// ClassCastException.
		return new FocusAwareScreen(this, (BaseActivity) activity);
	}

	@Override
	public MapOverlay createDrawable(int x, int y, int r, BufferOps buffer, MapRenderEngine engine) {
		// The fixed string currentLocationRange is passed to ProgressRing together with the
		// centre, the radius, the buffer and the engine.
		return new ProgressRing(x, y, r, buffer, engine, "currentLocationRange", context, DisplayFactory.this);
	}

	@Override
	public MapOverlay createDrawable(String s) {
		return new TruncatedLabel(s, "updatingLocation", context, this);
	}

	@Override
	public MapOverlay createDrawable(String modules, MapRenderEngine imapview) {
		return new IconAnimator(imapview, modules, context, DisplayFactory.this);
	}

	@Override
	public MapOverlay createDrawable(String modules, MapRenderEngine imapview, Message message, DataStore idatastore) {
		return new PopupRenderer(modules, message, imapview, context, idatastore, DisplayFactory.this);
	}

	/**
	 * Builds one bitmap from five icons placed left to right. requestToggle picks between two sets
	 * of three icon ids.
	 */
	@Override
	public RenderTarget createRenderTarget(int signalBars, boolean requestToggle) {
		RenderTarget images[] = new RenderTarget[5];
		int totalHeight = 0;
		int totalWidth = 0;

		// Five segments side by side, each picked by its share of the signal value
		for (int id = 0; id < 5; id++) {
			// Each segment compares what remains after 10 per earlier segment. For signalBars 25
			// the remainders are 25, 15, 5, -5 and -15, giving two high icons, one middle icon (5
			// < 8) and two low icons (below 3).
			int resId = signalBars - id * 10;
			if (resId < 3) {
				images[id] = getIconAt(requestToggle ? 305 : 302);
			} else if (resId < 8) {
				images[id] = getIconAt(requestToggle ? 307 : 304);
			} else {
				images[id] = getIconAt(requestToggle ? 306 : 303);
			}
			totalWidth += images[id].getWidth();
			// The height is overwritten on each pass, so the composite takes the fifth icon's
			// height. All icons are drawn at y 0, which relies on them sharing one height.
			totalHeight = images[id].getHeight();
		}

		Bitmap temp = MarkupText.createBitmapSafe(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(temp);
		Paint paint = new Paint();
		int offset = 0;
		for (int i = 0; i < 5; i++) {
			// Each icon is drawn at the running x offset, which equals the sum of the widths of
			// the icons before it, so the five end flush within totalWidth.
			canvas.drawBitmap((Bitmap) images[i].getBitmap(), offset, 0.0F, paint);
			offset += images[i].getWidth();
		}
		// The composed bitmap is wrapped by the shared UiFactory instance rather than by this
		// object directly.
		return ((UiFactory) UiFactory.getInstance()).getIcon(temp);
	}

	@Override
	public ViewState createViewState(int mask) {
		return new FlowLayout(context, this, mask);
	}

	@Override
	public ViewState createViewState(boolean centered, boolean inverted) {
		return new LinearItemLayout(centered, inverted, null, context, this);
	}

	@Override
	public GridViewGroup createGridLayout(int rows, int columns, boolean stretch) {
		return new GridViewGroup(rows, columns, stretch, context, this);
	}

	@Override
	public int getFocusMode() {
		// Returns the default display's rotation value from WindowManager; getCount below returns
		// the same value.
		return ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getOrientation();
	}

	@Override
	public ListScreen createListItem(String id, String title, int x, int y, int width, String value, int minChars, boolean allowEdit) {
		// Inserts a fixed 0 between allowEdit and the context. The overload below adds the height
		// after that 0.
		return new PhoneNumberListPanel(id, title, x, y, width, value, minChars, allowEdit, 0, context, this);
	}

	@Override
	public ListScreen createListItem(String id, String title, int x, int y, int width, String value, int minChars, boolean allowEdit, int height) {
		return new PhoneNumberListPanel(id, title, x, y, width, value, minChars, allowEdit, 0, height, context, this);
	}

	@Override
	public ListScreen createList(String s, String s1, int i, int j, int k, String s2, boolean flag) {
		// The same as makeSearchScreen with eol set to true.
		return makeSearchScreen(s, s1, i, j, k, s2, flag, true);
	}

	@Override
	public ListScreen createListSized(String s, String s1, int i, int j, int k, String s2, boolean flag, int bufferSize) {
		// Passes the caller's bufferSize where makeSearchScreen passes -1; the eol position is
		// fixed to true here.
		return new TextEditor(s, s1, i, j, 0, k, s2, flag, false, true, bufferSize, context, this);
	}

	@Override
	public ListScreen createListItem(String s, String s1, int i, int j, int k, String s2, boolean flag, int bufferSize, int l1) {
		return new TextEditor(s, s1, i, j, 0, k, s2, flag, false, true, bufferSize, l1, context, this);
	}

	@Override
	public ListScreen makeSearchScreen(String s, String s1, int i, int j, int k, String s2, boolean flag, boolean eol) {
		// Every TextEditor overload here passes a 0 after the second int and false before the eol
		// flag; this one uses -1 for the buffer size.
		return new TextEditor(s, s1, i, j, 0, k, s2, flag, false, eol, -1, context, this);
	}

	@Override
	public ListScreen createListItem(String s, String s1, int i, boolean flag, int j, int k, int l, String s2, boolean flag1,
			int i1) {
		return new TextEditor(s, s1, i, flag, j, k, 0, l, s2, flag1, false, true, i1, context, this);
	}

	@Override
	public ListScreen createListItem(String s, String s1, TextMetrics textpaintmetrics, int i, int j, int k, String s2, boolean flag,
			int l, int i1) {
		return new TextEditor(s, s1, textpaintmetrics, i, j, 0, k, s2, flag, false, true, l, i1, context, this);
	}

	@Override
	public ListScreen createListItem(String s, String s1, int i, boolean flag, int j, int k, int l, String s2, int i1,
			boolean inverted, boolean flag1, int j1) {
		// When canShow() is false, SuggestionTextField receives only s, s1, j, k, l, s2, i1,
		// inverted and j1.
		if (ContextMenuHandler.getInstance().canShow()) {
			return new EditableDropdown(s, s1, i, flag, j, k, l, s2, i1, inverted, j1, context, this);
		}else{
			return new SuggestionTextField(s, s1, j, k, l, s2, i1, inverted, j1, context, this);
		}
	}

	@Override
	public IndexedCounter createCounterWithHidden(String title, Vector items, Vector hiddenItems, int maxColumns) {
		// Items are laid out with font id 4 from getFont, and the text paint is then switched to
		// font id 5.
		ContextPageView combobox = new ContextPageView(title, items, hiddenItems, getFont(4), maxColumns, context, this);
		combobox.setTextPaint(getFont(5));
		return combobox;
	}

	@Override
	public SettingsView createSettingsView(String text, RenderTarget leftImage, RenderTarget rightImage, int command, int anchorX) {
		// Uses font id 5, a null third image, false and true flags and a 0 before the context,
		// with anchorX and a fixed 4 at the end.
		return new PopupBubble(text, leftImage, rightImage, null, getFont(5), command, false, true, 0, context, this, anchorX, 4);
	}

	@Override
	public ValueSink createValueSink(LifecycleHandler host, ValueHolder2 model, String title, int id) {
		return new BarView(host, model, id, title, context, this);
	}

	@Override
	public ValueSink createValueSink(LifecycleHandler host, ValueHolder2 model, String title, String label, int id) {
		return new BarView(host, model, id, title, label, context, this);
	}

	@Override
	public ValueSink createValueSink(RenderTarget image, RenderTarget image1, int size) {
		return new ClickableSlot(image, image1, size, context, this);
	}

	@Override
	public ValueSink createValueSink(ValueHolder2 item, int size) {
		return new ClickableSlot(item, null, size, context, this);
	}

	@Override
	public ValueSink createValueSink(ValueHolder2 item, int radius, PopupListener listener) {
		return new MapPopupView(item, null, radius, context, this, listener);
	}

	@Override
	public GameState createGameState(String text, int style) {
		return new RetryableRequest(text, null, null, getFont(7), style, context, this);
	}

	@Override
	public TimeEntryView createTimeEntryView(int i, String s, byte byte0) {
		// The three-argument form keeps the superclass widget; only the four-argument form below
		// builds an HtmlTextView in font 7.
		return super.createTimeEntry(i, s, byte0);
	}

	@Override
	public TimeEntryView createTimeEntryView(int componentId, String fieldContent, byte alignment, boolean autoLink) {
		return new HtmlTextView(componentId, getFont(7), fieldContent, alignment, autoLink, true, context, this);
	}

	@Override
	public Toggleable createToggleable(int id, int itemCount, int pageRows, int pageColumns) {
		// The same as the five-argument overload with showLast set to false.
		return new PagedList(id, itemCount, pageRows, pageColumns, false, context, this);
	}

	@Override
	public Toggleable createToggleable(int id, int itemCount, int pageRows, int pageColumns, boolean showLast) {
		return new PagedList(id, itemCount, pageRows, pageColumns, showLast, context, this);
	}

	@Override
	public Toggleable createToggleableWith(int size, boolean flag, boolean autoAdvance, ActionHandler callback) {
		return new ScrollableList(size, callback, autoAdvance, context, this);
	}

	@Override
	public TextInputView createInput(int index, ScreenController listener) {
		// Marks the factory initialized before building the canvas. controller and its theme must
		// be set already, since the grid is read from them here.
		this.initialized = true;
		return new ScreenCanvas(index, context, this, listener, this.controller.getTheme().getGrid());
	}

	@Override
	public void initialize(int i, int j, DataStore idatastore, Codec codec, BufferOps ibuffer, StreamFactory iresourcefactory2,
			ObjectStore objectstore, ObjectStore objectstore1, ObjectStore objectstore2, ObjectStore objectstore3, RenderSink irendersink,
			PathSegmenter ipathsegmenter, boolean flag, boolean flag1, boolean flag2, boolean flag3, boolean flag4,
			RecordStore imidletsuitestorage, Session isession, ItemSelection iitemselection, Context context,
			Activity activity) {
		// Every argument goes to the superclass unchanged; the setup hook and a newly built
		// OverlayController attached to this factory and the activity follow, in that order.
		super.initialize(i, j, idatastore, codec, ibuffer, iresourcefactory2, objectstore, objectstore1, objectstore2, objectstore3,
				irendersink, ipathsegmenter, flag, flag1, flag2, flag3, flag4, imidletsuitestorage, isession, iitemselection, context,
				activity);
		setup();
		new OverlayController().attach(this, activity);
	}

	@Override
	public int getCount() {
		return (((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation());
	}

	@Override
	public TitledItem createTitled(String param, String s, int j) {
		return new TimeSelector(param, s, j, context, this);
	}

	@Override
	public TextListener createTextListener(ValueHolder2 idr, int i) {
		return new LabeledSoftKeyBar(idr, i, context, this);
	}

	@Override
	public Object getHostObject() {
		return context;
	}

	@Override
	public ValueProvider getValueProvider(int i) {
		// Each call builds a new animation object, and the other providers and listeners below do
		// the same; nothing is cached or shared between callers.
		return new FadeAnimation(i);
	}

	/**
	 * On the 1024x600, 960x540, 1280x800 and 1280x720 modes the label uses a new default-typeface
	 * paint at size 24, and on 854x480 and 800x480 at size 20. On all other modes the inherited
	 * defaultFont is used and the new paint is dropped.
	 */
	@Override
	public PanelView createGameState(int i, String s, RenderTarget image, int j) {
		TextPaintMetrics temp = new TextPaintMetrics(Typeface.DEFAULT);

		if (ResolutionMatcher.getInstance().is1024x600(ResolutionMatcher.getInstance().screenMode) || ResolutionMatcher.getInstance().is960x540(ResolutionMatcher.getInstance().screenMode)
				|| ResolutionMatcher.getInstance().is1280x800(ResolutionMatcher.getInstance().screenMode) || ResolutionMatcher.getInstance().is1280x720(ResolutionMatcher.getInstance().screenMode)) {
			temp.setTextSize(24);
			return new PanelView(i, context, this, CommandIds.ID_10027, CommandIds.ID_10026, s, temp, image, j, true);
		}else{
			if (ResolutionMatcher.getInstance().is854x480(ResolutionMatcher.getInstance().screenMode) || ResolutionMatcher.getInstance().is800x480(ResolutionMatcher.getInstance().screenMode)) {
				temp.setTextSize(20);
				return new PanelView(i, context, this, CommandIds.ID_10027, CommandIds.ID_10026, s, temp, image, j, true);
			}else{
				return new PanelView(i, context, this, CommandIds.ID_10027, CommandIds.ID_10026, s, defaultFont, image, j, true);
			}
		}
	}

	@Override
	public ExtendedListener getExtendedListener() {
		return new LayoutAnimationProvider();
	}

	@Override
	public ValueProvider getSlotProvider(int i) {
		return new SlideInAnimation(i);
	}

	@Override
	public ValueProvider getDefaultProvider() {
		return new ResetAnimation();
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public ValueProvider getIndexProvider(int i) {
		return new SlideAnimation(i);
	}

	@Override
	public ExtendedListener getFallbackListener() {
		return new SlideFadeAnimator();
	}

	@Override
	public ViewState getViewState() {
		return new LayoutContainer(context, this);
	}

	/**
	 * Ids 2, 5, 8, 11, 13 and 22 get a bold default typeface, id 14 gets normal monospace, and
	 * every other id, unknown ones included, gets normal default. The size always comes from
	 * findFontSize, so on 1280X720 id 13 is bold at 31 and an unknown id such as 3 is normal at
	 * 17.
	 */
	@Override
	public TextMetrics createFontSized(int idd) {
		Typeface defaultTypeface = Typeface.DEFAULT;
		TextPaintMetrics temp = new TextPaintMetrics(defaultTypeface);
		switch (idd) {
		case 1:
			temp = new TextPaintMetrics(Typeface.create(defaultTypeface, Typeface.NORMAL));
			break;
		case 2:
			temp = new TextPaintMetrics(Typeface.create(defaultTypeface, Typeface.BOLD));
			break;
		case 4:
			temp = new TextPaintMetrics(Typeface.create(defaultTypeface, Typeface.NORMAL));
			break;
		case 5:
			temp = new TextPaintMetrics(Typeface.create(defaultTypeface, Typeface.BOLD));
			break;
		case 11:
			temp = new TextPaintMetrics(Typeface.create(defaultTypeface, Typeface.BOLD));
			break;
		case 22:
			temp = new TextPaintMetrics(Typeface.create(defaultTypeface, Typeface.BOLD));
			break;
		case 7:
			temp = new TextPaintMetrics(Typeface.create(defaultTypeface, Typeface.NORMAL));
			break;
		case 8:
			temp = new TextPaintMetrics(Typeface.create(defaultTypeface, Typeface.BOLD));
			break;
		case 14:
			temp = new TextPaintMetrics(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));
			break;	
		case 507:
			temp = new TextPaintMetrics(Typeface.create(defaultTypeface, Typeface.NORMAL));
			break;
		case 12:
			temp = new TextPaintMetrics(Typeface.create(defaultTypeface, Typeface.NORMAL));
			break;	
		case 13:
			temp = new TextPaintMetrics(Typeface.create(defaultTypeface, Typeface.BOLD));
			break;
		default:
			temp = new TextPaintMetrics(Typeface.create(defaultTypeface, Typeface.NORMAL));
			break;
		}

		if (temp != null) {
			temp.setTextSize(findFontSize(idd));
		}
		return temp;
	}

	@Override
	public MapOverlay getDrawable() {
		// Both placeholder overlays are built with an empty label; this one is a BannerOverlay and
		// the next an IconOverlay.
		return new BannerOverlay("", context, this);
	}

	@Override
	public MapOverlay getPlaceholderDrawable() {
		return new IconOverlay("", context, this);
	}

	@Override
	public TreeNode createTreeNode(int i, String s, int iconID) {
		// Loads the bitmap for iconID and builds the node around it. iconID is also the node's id:
		// its submenu's item id in the options menu (group 1, never sent as a command).
		return createTreeNode(iconID, s, getIconAt(iconID));
	}

	public TreeNode createTreeNode(int i, String s, RenderTarget image) {
		// Both trailing ints are -1. The icon is set through a cast to SimpleMenuEntry, so
		// MenuContainer must be one.
		TreeNode menucontainer = new MenuContainer(i, s, -1, -1);
		if (menucontainer != null) {
			((SimpleMenuEntry) menucontainer).setIcon(image);
		}
		return menucontainer;
	}

}
