/*
 * Serves as the app's UI toolkit: getInstance lazily creates one shared instance, and initialize
 * must run before most methods, because it stores the context, activity, resource loader, caches,
 * session and style flags those methods read. The many create methods each build a fresh widget,
 * panel, list or popup, usually handing it the stored Context and this object so it can call back
 * for fonts, images and codes. Images flow from resourceLoader bytes through getIconAt, which
 * caches decoded results in memoryCache, and getImage then derives rotated or mirrored variants
 * kept in a static table. getFont picks between BitmapFont.load and plain system typefaces by
 * useAltFont. A tick loop in run(int) posts event 52 to eventSink at waitInterval until cancel is
 * called; holdTicks delays the ticks and refresh can clear that delay.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Build;

import java.util.Hashtable;
import java.util.Vector;

public class UiFactory implements AppContext2, Playable {
    /**
     * volatile so that the unlocked first null check in getInstance sees either null or a fully
     * constructed object.
     */
    public static volatile UiFactory instance;
    /**
     * Built once when the class loads and shared by every instance; getDefaultFont returns it,
     * while getFont builds its fonts separately.
     */
    public final static TextMetrics defaultFont = new TextPaintMetrics(Typeface.DEFAULT);
    /**
     * Monitor for the locked second check in getInstance.
     */
    public static Object instanceLock = new Object();
    /**
     * Rotated and mirrored images from getImage, keyed like "I:101-R:4"; static, so every instance
     * shares it, and nothing in this class removes entries.
     */
    private static Hashtable bitmapCache = new Hashtable();
    /**
     * True from the start of run(int) until its loop exits; set only there.
     */
    private boolean loopRunning;
    /**
     * Set by cancel and read by run(int) and isCancelled; nothing here sets it back to false.
     */
    private boolean stopped;
    /**
     * Pending tick hold-off in milliseconds: written by holdTicks, counted down in 500 ms steps by
     * run(int), and zeroed by refresh unless waitPinned is set.
     */
    private int waitMillis;
    /**
     * When true, refresh leaves waitMillis alone; run(int) clears it after serving the wait.
     */
    private boolean waitPinned;
    public boolean hasCache;
    public boolean debugMode;
    public int screenWidth;
    public int screenHeight;
    /**
     * cacheA and cacheB are handed only to BitmapFont.load in createThemedFont.
     */
    public ObjectStore cacheA;
    public ObjectStore cacheB;
    /**
     * Passed as the third argument to every CanvasPainter made by createSink.
     */
    public BufferOps listener;
    public RenderSink callbackSet;
    public RecordStore resourceSource;
    /**
     * Decoded images keyed by Integer id; getIconAt reads and fills it and removeAt drops entries;
     * when null, every getIconAt call decodes again.
     */
    public ObjectStore memoryCache;
    public Context context;
    public DataStore resourceLoader;
    /**
     * Holds the ImageMapping objects that registerImageMapping stores and getRange reads, keyed by
     * packKey longs.
     */
    public ObjectStore diskCache;
    /**
     * Session set by initialize; createInput, createLayer and getUnitSettings dereference it, so
     * they need initialize to have run first.
     */
    public Session controller;
    public Activity activity;
    /**
     * Set by setRoot; run(int) posts ticks only while it is non-null.
     */
    public GameState eventSink;
    private PathSegmenter theme;
    private boolean useAltFont;
    /**
     * 8 when initialize gets altStyle, 9 otherwise; several getters return one of two codes by
     * testing for 8.
     */
    private int styleMode;
    public boolean initialized = false;
    /**
     * Milliseconds between ticks in run(int), the tick loop.
     */
    private long waitInterval = 500;
    /**
     * Monitor for the hold-off waits and interval waits in run(int); cancel notifies on it to cut
     * a wait short.
     */
    private Object waitLock = new Object();

    public static AppContext2 getInstance() {
        // Double-checked creation: the check inside the lock stops two threads that both saw null
        // from each building an instance.
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new UiFactory();
                }
            }
        }
        return instance;
    }

    // Flips the bitmap horizontally.
    private Bitmap mirrorBitmap(Bitmap bitmap) {
        // Reads every pixel into one array and writes each row reversed into a second, so memory
        // for two w*h int arrays is needed; with w = 4, pixel x = 0 lands at 3 and x = 3 at 0.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] src = new int[w * h];
        bitmap.getPixels(src, 0, w, 0, 0, w, h);
        int[] mirrored = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                mirrored[y * w + (w - x - 1)] = src[y * w + x];
            }
        }
        // The copy is always ARGB_8888, whatever the config of the source bitmap.
        Bitmap mirroredBitmap = MarkupText.createBitmapSafe(w, h, Bitmap.Config.ARGB_8888);
        // When no bitmap could be made, null is returned, and getImage then wraps the unflipped
        // source instead.
        if (mirroredBitmap != null) mirroredBitmap.setPixels(mirrored, 0, w, 0, 0, w, h);
        return mirroredBitmap;
    }

    // Maps (key, set) to (image id, rotation code) for the three image sets.
    private void registerDefaults() {
        // The three sets use the same keys; their image ids differ by 30 per set (101, 131, 161),
        // and rotation 4 asks getImage for a mirrored copy. Key 5 in set 1 therefore shows image
        // 101 mirrored, while key 3 shows it unchanged. Negative ids are stored as given. Set 3
        // also maps keys 28 and 29, which the other sets lack.
        registerImageMapping(0, 1, 103, 0);
        registerImageMapping(1, 1, 104, 0);
        registerImageMapping(2, 1, 102, 0);
        registerImageMapping(3, 1, 101, 0);
        registerImageMapping(4, 1, 106, 0);
        registerImageMapping(5, 1, 101, 4);
        registerImageMapping(6, 1, 102, 4);
        registerImageMapping(7, 1, 104, 4);
        registerImageMapping(8, 1, -8, 0);
        registerImageMapping(9, 1, -9, 0);
        registerImageMapping(50, 1, 120, 0);
        registerImageMapping(51, 1, 121, 0);
        registerImageMapping(52, 1, 122, 0);
        registerImageMapping(10, 1, 109, 4);
        registerImageMapping(11, 1, 109, 0);
        registerImageMapping(12, 1, 110, 4);
        registerImageMapping(13, 1, 110, 0);
        registerImageMapping(14, 1, 109, 4);
        registerImageMapping(15, 1, 109, 0);
        registerImageMapping(16, 1, -16, 0);
        registerImageMapping(17, 1, 105, 0);
        registerImageMapping(18, 1, 105, 4);
        registerImageMapping(19, 1, 107, 0);
        registerImageMapping(20, 1, 111, 0);
        registerImageMapping(21, 1, 112, 0);
        registerImageMapping(22, 1, -22, 0);
        registerImageMapping(23, 1, -23, 0);
        registerImageMapping(24, 1, -24, 0);
        registerImageMapping(25, 1, -25, 0);
        registerImageMapping(26, 1, 108, 4);
        registerImageMapping(27, 1, 108, 0);
        registerImageMapping(0, 2, 133, 0);
        registerImageMapping(1, 2, 134, 0);
        registerImageMapping(2, 2, 132, 0);
        registerImageMapping(3, 2, 131, 0);
        registerImageMapping(4, 2, 136, 0);
        registerImageMapping(5, 2, 131, 4);
        registerImageMapping(6, 2, 132, 4);
        registerImageMapping(7, 2, 134, 4);
        registerImageMapping(8, 2, -8, 0);
        registerImageMapping(9, 2, -9, 0);
        registerImageMapping(50, 2, 150, 0);
        registerImageMapping(51, 2, 151, 0);
        registerImageMapping(52, 2, 152, 0);
        registerImageMapping(10, 2, 139, 4);
        registerImageMapping(11, 2, 139, 0);
        registerImageMapping(12, 2, 140, 4);
        registerImageMapping(13, 2, 140, 0);
        registerImageMapping(14, 2, 139, 4);
        registerImageMapping(15, 2, 139, 0);
        registerImageMapping(16, 2, -16, 0);
        registerImageMapping(17, 2, 135, 0);
        registerImageMapping(18, 2, 135, 4);
        registerImageMapping(19, 2, 137, 0);
        registerImageMapping(20, 2, 141, 0);
        registerImageMapping(21, 2, 142, 0);
        registerImageMapping(22, 2, -22, 0);
        registerImageMapping(23, 2, -23, 0);
        registerImageMapping(24, 2, -24, 0);
        registerImageMapping(25, 2, -25, 0);
        registerImageMapping(26, 2, 138, 4);
        registerImageMapping(27, 2, 138, 0);
        registerImageMapping(0, 3, 163, 0);
        registerImageMapping(1, 3, 164, 0);
        registerImageMapping(2, 3, 162, 0);
        registerImageMapping(3, 3, 161, 0);
        registerImageMapping(4, 3, 166, 0);
        registerImageMapping(5, 3, 161, 4);
        registerImageMapping(6, 3, 162, 4);
        registerImageMapping(7, 3, 164, 4);
        registerImageMapping(8, 3, -8, 0);
        registerImageMapping(9, 3, -9, 0);
        registerImageMapping(50, 3, 180, 0);
        registerImageMapping(51, 3, 181, 0);
        registerImageMapping(52, 3, 182, 0);
        registerImageMapping(10, 3, 169, 4);
        registerImageMapping(11, 3, 169, 0);
        registerImageMapping(12, 3, 170, 4);
        registerImageMapping(13, 3, 170, 0);
        registerImageMapping(14, 3, 169, 4);
        registerImageMapping(15, 3, 169, 0);
        registerImageMapping(16, 3, -16, 0);
        registerImageMapping(17, 3, 165, 0);
        registerImageMapping(18, 3, 165, 4);
        registerImageMapping(19, 3, 167, 0);
        registerImageMapping(20, 3, 171, 0);
        registerImageMapping(21, 3, 172, 0);
        registerImageMapping(22, 3, -22, 0);
        registerImageMapping(23, 3, -23, 0);
        registerImageMapping(24, 3, -24, 0);
        registerImageMapping(25, 3, -25, 0);
        registerImageMapping(26, 3, 168, 4);
        registerImageMapping(27, 3, 168, 0);
        registerImageMapping(28, 3, 183, 0);
        registerImageMapping(29, 3, -1, 0);
    }

    public int themeColor43() {
        // The themeColor methods return fixed codes that do not depend on styleMode; only
        // themeColor50Or48 switches.
        return 66677743;
    }

    public int themeColor44() {
        return 66677744;
    }

    public int themeColor45() {
        return 66677745;
    }

    public int themeColor46() {
        return 66677746;
    }

    public int themeColor47() {
        return 66677747;
    }

    public int themeColor48() {
        return 66677748;
    }

    public int themeColor49() {
        return 66677749;
    }

    @Override
    public int getKeyDown() {
        return 66677706;
    }

    // Back is one value under both names; the select key is the centre key that key events carry
    // in their game-action slot (MenuKeyHandler sends centre and enter as getSelectCode).
    @Override
    public int getBackKey() {
        return getBackCode();
    }

    @Override
    public int getSelectKey() {
        return getSelectCode();
    }

    @Override
    public int getMenuCode() {
        return 66677707;
    }

    // The options key the views send (onKeyUp(.., 66677752, ..)); MenuKeyHandler opens the
    // options panel for it and dispatches no event.
    @Override
    public int getOptionsAction() {
        return 66677752;
    }

    public int themeColor50Or48() {
        // Returns the same value as themeColor48 unless the style is 8.
        return this.styleMode == 8 ? 66677750 : 66677748;
    }

    public TextMetrics getDefaultFont() {
        return defaultFont;
    }

    @Override
    public DataStore getStrings() {
        return this.resourceLoader;
    }

    public boolean isAvailable() {
        return true;
    }

    /** The offscreen-cache flag initialize() is given. */
    public boolean useBuffers() {
        return this.hasCache;
    }

    @Override
    public PathSegmenter getSegmenter() {
        return this.theme;
    }

    @Override
    public ViewState getHeader() {
        // Each call builds a new layout; nothing here keeps or reuses it.
        return new LinearItemLayout(false, this.context, this);
    }

    @Override
    public ViewState getFooter() {
        return new FooterLayout(this.context, this);
    }

    @Override
    public ViewState getPadding() {
        return new FlowLayout(this.context, this);
    }

    @Override
    public int getRows() {
        return 5;
    }

    @Override
    public boolean isCompact() {
        return false;
    }

    @Override
    public String getTitleText() {
        DataStore rl = getStrings();
        // String ids 1026 and 1028 serve style 8, and 1027 and 1029 every other style.
        return this.styleMode == 8 ? rl.getText(1026) : rl.getText(1027);
    }

    @Override
    public String getSubtitleText() {
        DataStore rl = getStrings();
        return this.styleMode == 8 ? rl.getText(1028) : rl.getText(1029);
    }

    @Override
    public int getColumns() {
        // These are the same codes that themeColor46 and themeColor44 return.
        return this.styleMode == 8 ? 66677746 : 66677744;
    }

    @Override
    public Pollable createPollable(int width, int height, RenderTarget image) {
        // The image argument is not used; every pollable gets the CommandIds.ID_10003 holder and
        // an empty title.
        ValueHolder2 holder = CommandIds.ID_10003;
        return new ModuleScreen(width, height, "", holder, this.context, this);
    }

    @Override
    public MenuEntry createEntry(int ordinal, String title, int visibility, int grp) {
        return new SimpleMenuEntry(ordinal, title, visibility, grp);
    }

    @Override
    public ToggleableItem createToggle(int i, String title, boolean isSelected) {
        return new MenuView(i, title, isSelected, getFont(4), this.context, this);
    }

    @Override
    public SceneHost createScene(String indicator, String title, int selectionIndicator) {
        // Whether ContextMenuHandler can show decides between the filterable list and the
        // searchable one; createSceneSized, createSceneBounded and createSceneTitled make the same
        // choice.
        return ContextMenuHandler.getInstance().canShow()
                ? new FilterableList(indicator, title, selectionIndicator, this.context, this)
                : new SearchableListView(indicator, title, selectionIndicator, this.context, this);
    }

    @Override
    public SceneHost createSceneSized(String selectionIndicator, String itemAtPoint, int listener, int selectedIndex) {
        return ContextMenuHandler.getInstance().canShow()
                ? new FilterableList(selectionIndicator, itemAtPoint, listener, selectedIndex, this.context, this)
                : new SearchableListView(selectionIndicator, itemAtPoint, listener, selectedIndex, this.context, this);
    }

    @Override
    public SceneHost createSceneBounded(String selectionIndicator, String itemAtPoint, int listener, int selectedIndex, int availableTexts) {
        return ContextMenuHandler.getInstance().canShow()
                ? new FilterableList(selectionIndicator, itemAtPoint, listener, selectedIndex, availableTexts, this.context, this)
                : new SearchableListView(selectionIndicator, itemAtPoint, listener, selectedIndex, availableTexts, this.context, this);
    }

    @Override
    public NamedItem createNamedItem(int selectedIndex, String first, String selectionListener, int defaultItem, int width) {
        return new EditTextPanel(selectedIndex, first, selectionListener, defaultItem, width, this.context, this);
    }

    @Override
    public PlaybackControls createPlayback(int id, String label) {
        return new ProgressDialog(id, label, getFont(4), "", this.context, this);
    }

    @Override
    public ValueHolder createValue(String i, int label, Object listener) {
        return new CheckableIconItem(i, null, null, getFont(7), label, this.context, this, listener);
    }

    @Override
    public Labeled createLabel(RenderTarget image, String label, int width, int height) {
        return new ImageLabelView(image, label, width, height, this.context, this);
    }

    @Override
    public FormScreen createFormScreen(int width, int height, GameStateGroup content) {
        return new MapPanel(width, height, content, this.context, this);
    }

    @Override
    public FormScreen createFormScreenWithIcon(int selectionIndicator, int itemAtPoint, String listener, RenderTarget index) {
        // A holder is given only for a labelled screen without an image; the image itself is not
        // passed to MapPanel.
        ValueHolder2 textMetrics = listener != null && index == null ? CommandIds.ID_10003 : null;
        return new MapPanel(selectionIndicator, itemAtPoint, listener, textMetrics, this.context, this);
    }

    @Override
    public FormScreen createFormScreenWithHolder(int itemAtPoint, int selectionIndicator, String listener, ValueHolder2 holder) {
        // A null holder falls back to CommandIds.ID_10003.
        ValueHolder2 indicator = holder == null ? CommandIds.ID_10003 : holder;
        return new MapPanel(itemAtPoint, selectionIndicator, listener, indicator, this.context, this);
    }

    @Override
    public GameStateGroup createNavigation(int id, int width, int height) {
        return new MenuWidget(id, true, this.context, this, width, height);
    }

    public GameStateGroup createButtonBar(int selectionIndicator, String listener, int itemAtPoint, MenuEntry[] selectionListener, MenuEntry[] layoutManager) {
        // Each entry array is wrapped as the only row of a two-level array, and null stays null,
        // so the general overload sees one button with or without entries.
        MenuEntry[][] dataAdapter = null;
        if (selectionListener != null) {
            dataAdapter = new MenuEntry[][]{selectionListener};
        }
        MenuEntry[][] index = null;
        if (layoutManager != null) {
            index = new MenuEntry[][]{layoutManager};
        }
        return createButtonBar(new int[]{selectionIndicator}, new String[]{listener}, itemAtPoint, dataAdapter, index, false);
    }

    @Override
    public GameStateGroup createButtonBar(int itemAtPoint, String listener, MenuEntry[] selectionListener, MenuEntry[] layoutManager) {
        MenuEntry[][] dataAdapter = null;
        if (selectionListener != null) {
            dataAdapter = new MenuEntry[][]{selectionListener};
        }
        MenuEntry[][] index = null;
        if (layoutManager != null) {
            index = new MenuEntry[][]{layoutManager};
        }
        // Goes through the five-argument overload with width 0, so the button width is measured
        // from the label.
        return createButtonBar(new int[]{itemAtPoint}, new String[]{listener}, dataAdapter, index, false);
    }

    /**
     * labels must be non-empty, because defaultSizes is indexed by label count minus one; that
     * table also needs a row for every count used. Column 0 is the minimum button width, and
     * column 1 is the separator width in flow mode.
     */
    public GameStateGroup createButtonBar(int[] itemAtPoint, String[] index, int selectionIndicator, MenuEntry[][] layoutManager, MenuEntry[][] visibleBounds, boolean drawPaint) {
        // Only labels are checked; ids may be null or shorter than labels, and a missing id
        // becomes 0.
        if (index == null) {
            throw new IllegalArgumentException("ids or labels is null....");
        }
        // A new MenuWidget container made with id -1 holds the buttons and their separators.
        GameStateGroup navigationState2 = getTertiaryNav(-1);
        ViewState layoutContainer = null;
        // drawPaint selects LinearItemLayout; otherwise the buttons go into a horizontally
        // centered FlowLayout.
        if (drawPaint) {
            layoutContainer = new LinearItemLayout(true, true, null, this.context, this);
        } else {
            layoutContainer = new FlowLayout(this.context, this, getHCenterAnchor());
        }
        navigationState2.setLayout(layoutContainer);
        // Without a given width, use the widest label plus padding.
        if (index.length > 0 && selectionIndicator <= 0) {
            for (int i = 0; i < index.length; i++) {
                // Each width is the label's measured width in fonts 4 and 5 plus 12; a widest
                // label measuring 80 gives 92, and every button then gets that one shared width.
                int width = MarkupText.measureWidth(index[i], getFont(4), getFont(5)) + 12;
                if (selectionIndicator < width) {
                    selectionIndicator = width;
                }
            }
        }
        // The table minimum is applied to a width the caller gave as well, so a given width below
        // it is raised.
        if (selectionIndicator < defaultSizes[index.length - 1][0]) {
            selectionIndicator = defaultSizes[index.length - 1][0];
        }
        for (int i = 0; i < index.length; i++) {
            // createIndexCallback builds an IconMenuItem in font 4 with this button's id, label
            // and the shared width.
            IndexCallback indexCallback = createIndexCallback(itemAtPoint != null && itemAtPoint.length > i ? itemAtPoint[i] : 0, index[i], selectionIndicator);
            // A button without left entries has its id as its command: as its select entry (slot 3),
            // a tap or the centre key sends it as a command event (MenuKeyHandler.dispatchAction). A
            // button with left entries sends its single left entry instead (the transmitter's route).
            if (layoutManager == null || layoutManager.length <= i || layoutManager[i] == null || layoutManager[i].length == 0)
                indexCallback.setSlot(createEntry(itemAtPoint != null && itemAtPoint.length > i ? itemAtPoint[i] : 0, index[i], 4, 0), 3);
            // HCenter 1 or VCenter 2 gives anchor 3, centring the label both ways.
            indexCallback.setAnchor(getHCenterAnchor() | getVCenterAnchor());
            // Entries from the first array go into slot 0 and those from the second into slot 1.
            if (layoutManager != null && layoutManager.length > i) {
                indexCallback.setSlots(layoutManager[i], 0);
            }
            if (visibleBounds != null && visibleBounds.length > i) {
                indexCallback.setSlots(visibleBounds[i], 1);
            }
            navigationState2.add(indexCallback);
            // A separator follows every button but the last, so three buttons get two; its width
            // is 2 in linear mode and defaultSizes[n - 1][1] in flow mode, its height 4.
            if (index.length > 1 && i < index.length - 1) {
                if (drawPaint) {
                    navigationState2.add(new NavigationMapView(2, 4, this.context, this));
                } else {
                    navigationState2.add(new NavigationMapView(defaultSizes[index.length - 1][1], 4, this.context, this));
                }
            }
        }
        return navigationState2;
    }

    @Override
    public GameStateGroup createButtonBar(int[] itemAtPoint, String[] index, MenuEntry[][] selectionListener, MenuEntry[][] layoutManager, boolean visibleBounds) {
        return createButtonBar(itemAtPoint, index, 0, selectionListener, layoutManager, visibleBounds);
    }

    @Override
    public RefreshableView createDrawable(int id, PageHost source) {
        return new ScreenPopupView(id, source, this.context, this);
    }

    @Override
    public SlotHolder createSlotHolder(Object i) {
        // The argument is not used; activity must be a BaseActivity or the cast throws.
        return new Presenter(this, (BaseActivity) this.activity);
    }

    @Override
    public PromptQueue createPromptHandler(AppContext2 ui, int cap) {
        // The prompt handler is tied to the ui argument, not to this object.
        return new PromptHandler(ui, cap);
    }

    @Override
    public RenderTarget createTarget(int width, int height) {
        // Offscreen targets use the 4-bit-per-channel config, unlike the ARGB_8888 used for
        // mirrored images.
        return new RenderTarget(MarkupText.createBitmapSafe(width, height, Bitmap.Config.ARGB_4444), this);
    }

    @Override
    public RenderTarget loadImage(int id, int rotation, DataStore store) {
        // The store argument is not used; the lookup goes through getImage, and so through both
        // image caches.
        return getImage(id, rotation);
    }

    @Override
    public RenderTarget decodeImage(byte[] data) {
        // BitmapFactory returns null for undecodable data, and getIcon turns that into null.
        // data must not be null.
        return getIcon(BitmapFactory.decodeByteArray(data, 0, data.length));
    }

    @Override
    public ViewState createState(boolean _screen) {
        return new MapView(_screen, this.context, this);
    }

    @Override
    public ListingView createListing(int id, boolean first, boolean second) {
        // Both flags are ignored, which makes this the same as getListing.
        return new PopupMenuView(id, getFont(2), this.context, this);
    }

    @Override
    public Validatable createValidatable(int selectedIndex, String viewContext, boolean cloudCallback, boolean singlePage) {
        return new LabelledPanel(selectedIndex, viewContext, cloudCallback, singlePage, this.context, this);
    }

    @Override
    public ListScreen createList(String specialMask, String s, int i, int z, int x, String from, boolean to) {
        // Equals createListSized with minWord -1; makeSearchScreen lets the caller choose the flag
        // that this passes as true.
        return makeSearchScreen(specialMask, s, i, z, x, from, to, true);
    }

    @Override
    public ListScreen createListSized(String showSoftKeys, String okAction, int focusedItem, int maxItems, int bounds, String width, boolean caretVisible, int minWord) {
        return new EditTextField(showSoftKeys, okAction, focusedItem, maxItems, 0, bounds, width, caretVisible, false, true, minWord, this.context, this);
    }

    public ListScreen makeSearchScreen(String cancelAction, String s, int i, int zoom, int offset, String width, boolean canvas, boolean seconds) {
        return new EditTextField(cancelAction, s, i, zoom, 0, offset, width, canvas, false, seconds, -1, this.context, this);
    }

    @Override
    public ModelBinder createBinder(int width, String text, RenderTarget selectedBefore, RenderTarget selectedAfter) {
        return new TouchOverlay(text, selectedBefore, selectedAfter, getFont(5), width, this.context, this);
    }

    @Override
    public Holder createHolder(RenderTarget specialMask, int borderHeight) {
        return new ButtonPanel(specialMask, borderHeight, this.context, this);
    }

    @Override
    public IndexedCounter createCounter(String title, Vector listener, int selectedIndex) {
        // No hidden entries: the second vector is null.
        return createCounterWithHidden(title, listener, null, selectedIndex);
    }

    @Override
    public IndexedCounter createCounterWithHidden(String title, Vector listener, Vector selectionListener, int selectedIndex) {
        return new ContextPageView(title, listener, selectionListener, getFont(7), selectedIndex, this.context, this);
    }

    @Override
    public Markable createMarkable(int id, RenderTarget[] images) {
        return new FrameAnimation(id, images, true, this.context, this);
    }

    @Override
    public SettingsView createPopup(TargetKey keyHandler, int style) {
        return new PopupBubble(null, null, null, getFont(8), style, true, true, 0, this.context, this, keyHandler);
    }

    @Override
    public SettingsView createSettingsPair(String text, int width, int height) {
        // Width and height are not used; the popup is createSettingsFlag's with zero lines and no
        // default slot.
        return createSettingsFlag(text, 0, false);
    }

    @Override
    public SettingsView createSettingsFlag(String label, int maxLines, boolean defaultSlot) {
        return new PopupBubble(label, null, null, null, getFont(8), maxLines, true, true, 0, defaultSlot, this.context, this);
    }

    @Override
    public SettingsView createSettingsFull(String label, RenderTarget defaultBg, RenderTarget highlightedBg, byte alignment, boolean highlighted, int padding, int minMs, boolean left, ActionHandler selectionListener) {
        // highlighted, padding and left are not passed on; ActionControl gets the rest in font 8.
        return new ActionControl(label, defaultBg, highlightedBg, alignment, getFont(8), minMs, selectionListener, this.context, this);
    }

    @Override
    public SettingsView createSettingsIcons(String label, RenderTarget baseBitmap, RenderTarget selectedBitmap, int labelColor) {
        return new PopupBubble(label, baseBitmap, selectedBitmap, null, getFont(5), labelColor, false, true, 0, this.context, this);
    }

    @Override
    public GameState createGameState(RenderTarget image, RenderTarget selectedImage, String text, int id, TextMetrics font, boolean flag) {
        return new ToolbarButton(id, this.context, this, image, selectedImage, text, font, flag);
    }

    @Override
    public RecordPanel createRecordPanel(RecordSource source, int id) {
        return new RecordListPanel(this.resourceSource, source, id, this.resourceLoader, this.context);
    }

    @Override
    public Toggleable createToggleable(int x, int y, int width, int height) {
        return new PagedGrid(x, y, width, height, this.context, this);
    }

    @Override
    public Toggleable createToggleableWith(int id, boolean first, boolean second, ActionHandler handler) {
        // first is not used; the handler and second go to ScrollableList.
        return new ScrollableList(id, handler, second, this.context, this);
    }

    @Override
    public CountSource createCountSource(String selectionStart, String selectionEnd, String text, int color) {
        // color, selectionEnd and text go to the constructor, then selectionStart is set as the
        // text and MarkupText's layerThree fills slot 1.
        LabeledListItem listener = new LabeledListItem(color, selectionEnd, text, getFont(4), this.context, this);
        listener.setText(selectionStart);
        listener.setSlot(MarkupText.instance.layerThree, 1);
        return listener;
    }

    @Override
    public IndexListener createImageButton(String label, int x, int y, RenderTarget image, RenderTarget selectedImage, int id) {
        return new ButtonGridWidget(label, x, y, image, selectedImage, getFont(5), id, this.context, this);
    }

    @Override
    public TextCursor createEvent(int listener, int selectedIndex, int listener2, ScreenPage listener3) {
        // run(int) builds its tick events here, with 52 as the first argument.
        return new Token(listener, selectedIndex, listener2, listener3);
    }

    @Override
    public TextInputView createInput(int id, ScreenController dialogListener) {
        // initialized is set only here. controller must already have been set by initialize.
        this.initialized = true;
        return new ScreenCanvas(id, this.context, this, dialogListener, this.controller.getTheme().getGrid());
    }

    /** The map with its overlays over a screen's host, as the route and guidance panels hold it (MainView). */
    @Override
    public TextInputView createLayer(int id, ScreenController host) {
        // Needs controller, so initialize must have run first.
        return new OverlayView(id, this.context, this.controller.getTheme(), this, host);
    }

    // Playable: the task pool (TaskWorker.cancelCurrent) calls cancel to end the tick loop.
    @Override
    public void cancel() {
        // Setting the flag under waitLock and notifying wakes the tick loop (run(int)) from its interval wait, so
        // the loop ends without waiting out the interval.
        synchronized (this.waitLock) {
            this.stopped = true;
            this.waitLock.notify();
        }
    }

    public void initialize(int screenWidth, int screenHeight, DataStore resourceLoader, Codec codec, BufferOps listener, StreamFactory resourceFactory, ObjectStore cacheA, ObjectStore cacheB, ObjectStore memoryCache, ObjectStore diskCache, RenderSink callbackSet, PathSegmenter theme, boolean hasCache, boolean debugMode, boolean useAltFont, boolean reserved, boolean altStyle, RecordStore resourceSource, Session controller, ItemSelection handler, Context context, Activity activity) {
        // All fields are stored before anything below receives this object.
        this.resourceLoader = resourceLoader;
        this.memoryCache = memoryCache;
        this.cacheA = cacheA;
        this.cacheB = cacheB;
        this.diskCache = diskCache;
        this.controller = controller;
        this.theme = theme;
        this.hasCache = hasCache;
        this.debugMode = debugMode;
        this.useAltFont = useAltFont;

        // Any other setting of altStyle leaves style 9.
        if (altStyle) {
            this.styleMode = 8;
        } else {
            this.styleMode = 9;
        }
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.listener = listener;
        this.callbackSet = callbackSet;
        this.resourceSource = resourceSource;
        this.context = context;
        this.activity = activity;
        // activity is assigned on the line above, so the runner and MenuKeyHandler get the real
        // activity rather than null.
        UiTaskRunner.getInstance().attach(this.activity);

        new MenuKeyHandler().attach(this, this.activity);
        // The ItemSelection handler gets this object appended; the handler is not kept.
        handler.append(this);
        // diskCache is already set here; were it null, each put in registerImageMapping would
        // throw, be swallowed, and leave getRange returning null.
        registerDefaults();
        // MarkupText is set up last, with the loader, the image cache and this object.
        MarkupText.init(resourceLoader, this.memoryCache, this);
    }

    @Override
    public void setRoot(GameState listener) {
        this.eventSink = listener;
    }

    @Override
    public int getLimit() {
        // Style 8 gives the getCommandType code and every other style the getRightSoftKey code.
        return this.styleMode == 8 ? 66677742 : 66677741;
    }

    @Override
    public int getIndex() {
        // Style 8 gives 66677751, and every other style the themeColor43 code.
        return this.styleMode == 8 ? 66677751 : 66677743;
    }

    @Override
    public int getDepth() {
        return Integer.MIN_VALUE;
    }

    @Override
    public Session getSession() {
        return this.controller;
    }

    @Override
    public void refresh() {
        // A pinned wait survives refresh until the tick loop has served it.
        if (!this.waitPinned) {
            // With the hold-off at zero, run(int) takes the tick branch on its next pass instead
            // of waiting.
            this.waitMillis = 0;
        }
    }

    @Override
    public int getScreenWidth() {
        return this.screenWidth;
    }

    @Override
    public int getScreenHeight() {
        return this.screenHeight;
    }

    /** The session's formatter of distances, times and places. */
    @Override
    public StringSource getUnitSettings() {
        // Needs controller, so initialize must have run first.
        return this.controller.getLayout();
    }

    public int getStyleMode() {
        return this.styleMode;
    }

    @Override
    public boolean isCancelled() {
        return this.stopped;
    }

    @Override
    public TitledItem createTitled(String str, String label, int index) {
        return new TimeInputPanel(str, label, index, this.context, this);
    }

    @Override
    public GameStateGroup createNavigationWithIcon(int index, RenderTarget i) {
        return new MenuWidget(index, true, this.context, this, i);
    }

    @Override
    public GameStateGroup createNavigationWithValue(int i, ValueHolder2 left) {
        return new MenuWidget(i, true, this.context, this, null, left);
    }

    // Rotation codes: 1..3 rotate by 90/180/270 degrees, 4 mirrors; results are cached.
    @Override
    public RenderTarget getImage(int selectionIndicator, int index) {
        // When the base image can't be loaded, null comes back whatever the rotation asked for.
        RenderTarget paint = getIconAt(selectionIndicator);
        if (paint != null && index != 0) {
            // The key joins id and rotation, e.g. "I:101-R:4". Rotation 0 never reaches this cache
            // and returns the getIconAt result as is.
            String indicatorKey = "I:" + selectionIndicator + "-R:" + index;
            if (bitmapCache.containsKey(indicatorKey)) {
                paint = (RenderTarget) bitmapCache.get(indicatorKey);
            } else {
                // The target's bitmap must be an Android Bitmap for this cast.
                Bitmap system = (Bitmap) paint.getBitmap();
                Matrix matrix = new Matrix();
                Bitmap layout;
                // Codes 5, 6 and any others apply no transform, so the plain bitmap is wrapped and
                // cached under its own rotation key.
                switch (index) {
                    case 1:
                    {
                        matrix.postRotate(90.0f);
                        // A 90 degree turn swaps the sides, so a 20x30 source gives a 30x20
                        // result; filtering is on.
                        layout = Bitmap.createBitmap(system, 0, 0, system.getWidth(), system.getHeight(), matrix, true);
                        break;
                    }
                    case 2:
                    {
                        matrix.postRotate(180.0f);
                        layout = Bitmap.createBitmap(system, 0, 0, system.getWidth(), system.getHeight(), matrix, true);
                        break;
                    }
                    case 3:
                    {
                        matrix.postRotate(270.0f);
                        layout = Bitmap.createBitmap(system, 0, 0, system.getWidth(), system.getHeight(), matrix, true);
                        break;
                    }
                    case 4:
                    {
                        layout = mirrorBitmap(system);
                        break;
                    }
                    case 5:
                    {
                        layout = null;
                        break;
                    }
                    case 6:
                    {
                        layout = null;
                        break;
                    }
                    default:
                    {
                        layout = null;
                        break;
                    }
                }
                // This wraps a new RenderTarget even when the bitmap is unchanged, so the cached
                // object is not the one held in memoryCache.
                paint = getIcon(layout != null ? layout : system);
                // removeAt clears only memoryCache, so variants cached here stay after their base
                // image is removed.
                bitmapCache.put(indicatorKey, paint);
            }
        }
        return paint;
    }

    @Override
    public ViewState createHiddenState(boolean _screen) {
        // _screen is not used here, unlike in createState.
        return new LinearItemLayout(this.context, this);
    }

    @Override
    public ModelBinder createBinderNamed(int ordinal, String title) {
        // The ordinal is passed on as the width, with no images.
        return createBinder(ordinal, title, (RenderTarget) null, (RenderTarget) null);
    }

    @Override
    public Holder createHolderFor(RenderTarget image, int borderHeight) {
        return new ButtonPanel(image, borderHeight, this.context, this);
    }

    @Override
    public RenderSink createSink(Object listener) {
        // The target argument and the stored BufferOps field both go to the painter.
        return new CanvasPainter(this, listener, this.listener);
    }

    @Override
    public SettingsView createPopup(String label, int style) {
        return new PopupBubble(label, null, null, getFont(7), style, this.context, this);
    }

    @Override
    public SettingsView createSettingsIconsAlt(String label, RenderTarget baseBitmap, RenderTarget selectedBitmap, int style) {
        return new PopupBubble(label, baseBitmap, selectedBitmap, null, getFont(7), style, false, true, (byte) 2, 0, this.context, this);
    }

    @Override
    public TimeEntryView createTimeEntry(int width, String label, byte position) {
        return new HtmlTextView(width, getFont(7), label, position, this.context, this);
    }

    @Override
    public Toggleable createToggleAt(int listener, int selectedIndex, boolean isSelected) {
        return new ContainerPanel(listener, selectedIndex, isSelected, this.context, this);
    }

    @Override
    public Toggleable createToggleFlag(int listener, boolean selectedIndex) {
        return new ContainerPanel(listener, selectedIndex, this.context, this);
    }

    @Override
    public IndexCallback createIndexCallback(int listener, String selectionIndicator, int sub) {
        return new IconMenuItem(selectionIndicator, getFont(4), sub, listener, this.context, this);
    }

    public void registerImageMapping(int key, int set, int imageId, int rotation) {
        try {
            // The set fills the low half of the key, as packKey explains.
            Long mappingKey = packKey(key, set);
            // Any failure, such as diskCache still being null, is swallowed and leaves that pair
            // without a mapping.
            this.diskCache.put(mappingKey, new ImageMapping(this, imageId, rotation));
        } catch (Throwable e) {}
    }

    @Override
    public ToggleItem createToggleItem(int layout, boolean id) {
        return new ToggleItemView(layout, id, this.context, this);
    }

    @Override
    public SceneHost createSceneTitled(String indicator, String title, int selectionIndicator) {
        return ContextMenuHandler.getInstance().canShow()
                ? new FilterableList(indicator, title, selectionIndicator, this.context, this)
                : new SearchableListView(indicator, title, selectionIndicator, this.context, this);
    }

    @Override
    public TextMetrics getMetrics(Object typeface) {
        // Screens ask for their fonts by index here (ProgressDialog, CardView: getMetrics(4)).
        if (typeface instanceof Integer) return getFont(((Integer) typeface).intValue());
        // Any other object must be a Typeface, or the cast throws; a new metrics object is built
        // on each call.
        return new TextPaintMetrics((Typeface) typeface);
    }

    @Override
    public SettingsView createSettingsTitled(String label, int style) {
        return new PopupBubble(label, null, null, null, getFont(8), style, true, true, 0, this.context, this);
    }

    @Override
    public GameState createSeparator(int width, int height, boolean flag) {
        return new NavigationMapView(width, height, flag, this.context, this);
    }

    @Override
    public TimeEntryView createTimeEntryAt(int width, String label, byte position) {
        return new HtmlTextView(width, getFont(7), label, position, false, this.context, this);
    }

    @Override
    public int[] getRange(int key, int set) {
        // Built the same way as in registerImageMapping, so lookups find the stored mappings.
        Long mappingKey = packKey(key, set);
        Object stored = this.diskCache.get(mappingKey);
        int[] mapping;
        // After registerDefaults, getRange(5, 1) gives {101, 4}, and getImage(101, 4) then returns
        // image 101 mirrored; an unregistered pair gives null.
        if (stored instanceof ImageMapping) {
            ImageMapping imageMapping = (ImageMapping) stored;
            mapping = new int[]{imageMapping.imageId, imageMapping.rotation};
        } else {
            mapping = null;
        }
        return mapping;
    }

    @Override
    public RenderTarget getIcon(Object th) {
        // null and every non-Bitmap give null; each Bitmap gets a new RenderTarget.
        return th instanceof Bitmap ? new RenderTarget((Bitmap) th, this) : null;
    }

    public Long packKey(int topCutPx, int bottomCutPx) {
        // The first argument fills the upper 32 bits and the second the lower 32, so (key 5, set
        // 2) packs to 5 * 4294967296 + 2 = 21474836482. registerImageMapping and getRange
        // must build keys the same way or lookups miss.
        return new Long((long) topCutPx << 32 | bottomCutPx);
    }

    @Override
    public void holdTicks(int ms, boolean pinned) {
        // Milliseconds for the tick loop to hold off ticks. Pinned means refresh will not clear the
        // value.
        this.waitMillis = ms;
        this.waitPinned = pinned;
    }

    @Override
    public TextMetrics getFont(int index) {
        // With useAltFont, only index 14 still goes through BitmapFont and the rest get system
        // typefaces; without it, every index goes through BitmapFont.
        TextMetrics metrics = null;
	if(this.useAltFont)
	{
	    if(index == 14)
	    {
		metrics = createThemedFont(index);
	    }
	    else
	    {
		metrics = createFontSized(index);
	    }
	}
	else
	{
	    metrics = createThemedFont(index);
	}
	return metrics;
    }

    @Override
    public ListingView getListing(int i) {
        return new PopupMenuView(i, getFont(2), this.context, this);
    }

    public TextMetrics createFontSized(int fontSize)
    {
	Typeface typeface = Typeface.DEFAULT;
	// Every branch below, default included, replaces this object, so the plain default typeface at
	// no set size is never returned.
	TextPaintMetrics newFont = new TextPaintMetrics(typeface);
	switch (fontSize)
	{
	// Style 0 is Typeface.NORMAL; the sizes are 12 for 1, 2, 14 and 507, 14 for 4 and 5, 17 for 7,
	// 8, 12 and unknown indexes, 22 for 13 and 24 for 11, bold for 2, 5, 8 and 11.
	case 1:
            (newFont = new TextPaintMetrics(Typeface.create(typeface, 0))).setTextSize(12);
                break;
	case 2:
	 (newFont = new TextPaintMetrics(Typeface.create(typeface, Typeface.BOLD))).setTextSize(12);
              break;
            case 4:
               (newFont = new TextPaintMetrics(Typeface.create(typeface, 0))).setTextSize(14);
                break;
	case 5:
               (newFont = new TextPaintMetrics(Typeface.create(typeface, Typeface.BOLD))).setTextSize(14);
                break;
            case 7:
               (newFont = new TextPaintMetrics(Typeface.create(typeface, 0))).setTextSize(17);
                break;
	case 8:
                (newFont = new TextPaintMetrics(Typeface.create(typeface, Typeface.BOLD))).setTextSize(17);
                break;
            case 12:
              (newFont = new TextPaintMetrics(Typeface.create(typeface, 0)))
                        .setTextSize(17);
                break;
	case 13:
               (newFont = new TextPaintMetrics(Typeface.create(typeface, 0))).setTextSize(22);
                break;
            case 11:
               (newFont = new TextPaintMetrics( Typeface.create(typeface, Typeface.BOLD)))
                        .setTextSize(24);
                break;
	case 14:
                (newFont = new TextPaintMetrics(Typeface.create(Typeface.MONOSPACE, 0))).setTextSize(12);
                break;
            case 507:
               (newFont = new TextPaintMetrics(Typeface.create(typeface, 0)))
                         .setTextSize(12);
                break;
             default:
                (newFont = new TextPaintMetrics(Typeface.create(typeface, 0)))
                         .setTextSize(17);
                break;
	}
      
	return newFont;
    }

    @Override
    public SlotState getSlotState(int id) {
        return new ProgressIndicator(id, this.context, this);
    }

    // True when the value has no alpha bits set.
    @Override
    public boolean isAvailable(int i) {
        // 0x00FF0000 has no alpha bits and gives true; 0x80000000 gives false.
        return (i & 0xFF000000) == 0;
    }

    @Override
    public int getLeftAnchor() {
        // The anchors are distinct bits (HCenter 1, VCenter 2, Left 4, Right 8, Top 16, Bottom 32,
        // Baseline 64), so they combine with |, as createButtonBar does.
        return 4;
    }

    @Override
    public GameStateGroup getPrimaryNav(int style) {
        // Always null; this class gives no primary container.
        return null;
    }

    @Override
    public int getRightAnchor() {
        return 8;
    }

    @Override
    public GameStateGroup getSecondaryNav(int styleTag) {
        return new MapPanel2(styleTag, this.context, this);
    }

    @Override
    public int getTopAnchor() {
        return 16;
    }

    @Override
    public GameStateGroup getTertiaryNav(int i) {
        return new MenuWidget(i, true, this.context, this, null);
    }

    // Posts a tick event every wait interval until stopped; a pending wait time delays the ticks.
    // Playable: the task pool runs the loop through run(int).
    @Override
    public void run(int workerIndex) {
        // Set before the stopped check, so it is true briefly even when cancel came first.
        this.loopRunning = true;
        // stopped is never cleared in this class, so after cancel() has run, later calls return at
        // once.
        while (!this.stopped) {
            synchronized (this.waitLock) {
                if (this.waitMillis > 0) {
                    try {
                        // Each pass waits up to 500 ms and subtracts 500, so a waitMillis of 1200
                        // takes three passes (1200, 700, 200, ending at -300). A cancel() notify
                        // ends only the current pass, and the inner loop keeps going until
                        // waitMillis is no longer positive.
                        while (this.waitMillis > 0) {
                            this.waitLock.wait(500L);
                            this.waitMillis -= 500;
                        }
                    } catch (Throwable e) {} finally {
                        // Cleared once the pending wait has been served, so a pin shields
                        // waitMillis from refresh only for that one wait.
                        this.waitPinned = false;
                    }
                    // Goes back to the outer check, so a cancel() that came during the wait ends the
                    // loop before any tick is posted.
                    continue;
                }
                // The tick is posted while waitLock is held, so a cancel() call blocks until post
                // returns.
                if (this.eventSink != null) {
                    // Each tick is a new Token with id 52 and zero param and value; the setters
                    // set the id, param, value and payload slots explicitly.
                    TextCursor event = createEvent(52, 0, 0, null);
                    event.setId(52);
                    event.setParam(0);
                    event.setValue(0);
                    event.report(null);
                    event.setData(null);
                    event.setSource(null);
                    // The event is posted on the thread running this loop, not on the UI thread.
                    this.eventSink.post(event);
                }
                try {
                    // cancel() may run between the outer loop check and taking waitLock. This check
                    // avoids a full interval wait after it. Otherwise stop's notify cuts the wait
                    // short.
                    if (!this.stopped) {
                        // waitInterval is 500 ms, so ticks come about twice a second when nothing
                        // holds them.
                        this.waitLock.wait(this.waitInterval);
                    }
                } catch (Exception e) {}
            }
        }
        // Cleared only when the loop ends through stopped; an exception from post leaves it true.
        this.loopRunning = false;
    }

    @Override
    public int getBottomAnchor() {
        return 32;
    }

    @Override
    public GameStateGroup getQuaternaryNav(int flags) {
        // Unlike the other menu containers this one gets false as its flag, Integer.MAX_VALUE as
        // its width and 0 as its height.
        GameStateGroup window = new MenuWidget(flags, false, this.context, this, Integer.MAX_VALUE, 0);
        // Both background values are opaque black (0xFF000000) and both foreground values opaque
        // white (0xFFFFFFFF).
        window.setBackgroundColors(-16777216, -16777216);
        window.setForegroundColors(-1, -1);
        return window;
    }

    @Override
    public int getVCenterAnchor() {
        return 2;
    }

    @Override
    public RenderTarget getIconAt(int id) {
        RenderTarget image = null;
        try {
            Integer key = new Integer(id);
            // A hit returns the cached object itself, so callers share one RenderTarget per id.
            if (this.memoryCache != null && this.memoryCache.containsKey(key)) {
                image = (RenderTarget) this.memoryCache.get(key);
            } else {
                byte[] data = this.resourceLoader.getBytes(id);
                // Missing bytes are not cached, so a missing id is fetched again on every call.
                if (data == null) {
                    image = null;
                } else {
                    // Build.VERSION.SDK is the API level as a string; from level 4 up the decode
                    // uses BitmapOptions.defaults().
                    Bitmap bitmap = Integer.parseInt(Build.VERSION.SDK) >= 4
                            ? BitmapFactory.decodeByteArray(data, 0, data.length, BitmapOptions.defaults())
                            : BitmapFactory.decodeByteArray(data, 0, data.length);
                    RenderTarget loaded = getIcon(bitmap);
                    // Undecodable data gives null here, and null is never cached.
                    if (this.memoryCache != null && loaded != null) {
                        this.memoryCache.put(key, loaded);
                    }
                    image = loaded;
                }
            }
        } catch (OutOfMemoryError e) {
            // Running out of memory gives null after asking for a collection; any other failure
            // also leaves null.
            System.gc();
            image = null;
        } catch (Throwable e) {}
        return image;
    }

    @Override
    public int getHCenterAnchor() {
        return 1;
    }

    @Override
    public void removeAt(int id) {
        // The next getIconAt for this id decodes it again from resourceLoader.
        if (this.memoryCache != null && this.memoryCache.containsKey(Integer.valueOf(id))) {
            this.memoryCache.remove(new Integer(id));
        }
    }

    @Override
    public int getBaselineAnchor() {
        return 64;
    }

    public TextMetrics createThemedFont(int paramInt)
    {
        // Each themed font comes from BitmapFont with both caches, the loader and this object.
        return BitmapFont.load(paramInt, this.cacheA, this.cacheB, this.resourceLoader, this);
    }

    @Override
    public int getKeyUp() {
        return 66677701;
    }

    @Override
    public int getKeyLeft() {
        return 66677702;
    }

    @Override
    public int getSelectCode() {
        // getSelectKey returns this code and getBackKey the back code below.
        return 66677703;
    }

    @Override
    public int getBackCode() {
        return 66677704;
    }

    @Override
    public int getKeyRight() {
        return 66677705;
    }

    @Override
    public int getPrimaryId() {
        // Read from MarkupText on each call, so they follow whatever value it holds at that
        // moment.
        return MarkupText.idPrimary;
    }

    @Override
    public int getSecondaryId() {
        return MarkupText.idSecondary;
    }

    @Override
    public int getLeftSoftKey() {
        return 66677740;
    }

    @Override
    public int getRightSoftKey() {
        // The same code getLimit returns outside style 8; getCommandType's code is the one
        // getLimit returns in style 8.
        return 66677741;
    }

    @Override
    public int getCommandType() {
        return 66677742;
    }

    // Sound, list and reload keys: no key mapping sends these codes, so no key matches them.
    @Override
    public int getSoundKey() {
        return 66677753;
    }

    @Override
    public int getListKey() {
        return 66677754;
    }

    @Override
    public int getReloadId() {
        return 66677755;
    }

    @Override
    public String getAppName() {
        // The app's label is loaded from its ApplicationInfo through the PackageManager, so
        // context must have been set by initialize.
        return this.context.getApplicationInfo().loadLabel(this.context.getPackageManager()).toString();
    }

    // The results list's details key: no key mapping sends this code, so no key matches it.
    @Override
    public int getDetailsId() {
        return 66677757;
    }

    // The exit long press: no key mapping sends this code (back repeats send no event), so no
    // long press matches it.
    @Override
    public int getExitCommandId() {
        return 66677758;
    }
}
