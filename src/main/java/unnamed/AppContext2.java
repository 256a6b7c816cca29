package unnamed;

import java.util.Vector;

/**
 * Factory and state accessors for the UI. Most create methods return a new view or item built from
 * the given ids, labels and icons. The get methods report layout and state.
 */
public interface AppContext2 extends Assets {

	/**
	 * Interface fields are implicitly public, static and final. Only the outer reference is fixed:
	 * callers can still overwrite the ten shared {100, 16} rows.
	 */
	final int[][] defaultSizes = new int[][] { { 100, 16 }, { 100, 16 },
			{ 100, 16 }, { 100, 16 }, { 100, 16 }, { 100, 16 }, { 100, 16 },
			{ 100, 16 }, { 100, 16 }, { 100, 16 } };

	/**
	 * Returns the shared segmenter rather than creating one.
	 */
	PathSegmenter getSegmenter();

	/** The menu resolver ViewItem gives its slot entries to is the segmenter (splitAt/splitAllAt). */
	default PathSegmenter getMenuResolver() {
		return getSegmenter();
	}

	/** The segmenter merges an event with the context and group menu entries (mergePath): the
	 * transmitter of MenuKeyHandler and the event factory of the dialogs. */
	default PathSegmenter getTransmitter() {
		return getSegmenter();
	}

	default PathSegmenter getEventFactory() {
		return getSegmenter();
	}

	ViewState getHeader();

	ViewState getFooter();

	ViewState getPadding();

	/**
	 * getRows and getColumns give the current grid size.
	 */
	int getRows();

	boolean isCompact();

	String getTitleText();

	String getSubtitleText();

	int getColumns();

	/**
	 * The icon is drawn by the returned item.
	 */
	Pollable createPollable(int id, int flags, RenderTarget icon);

	MenuEntry createEntry(int id, String label, int index, int flags);

	ToggleableItem createToggle(int id, String label, boolean checked);

	/**
	 * createScene, createSceneSized and createSceneBounded differ only in which size bounds the
	 * caller fixes: none, width, or width and height.
	 */
	SceneHost createScene(String key, String cycleName, int side);

	SceneHost createSceneSized(String cycleName, String sideName, int side,
			int width);

	SceneHost createSceneBounded(String cycleName, String sideName, int side,
			int width, int height);

	NamedItem createNamedItem(int id, String displayName, String iconName,
			int w, int h);

	PlaybackControls createPlayback(int i1, String title);

	/** The progress dialog (PlaybackControls) under the name the screens use. */
	default PlaybackControls createControls(int id, String title) {
		return createPlayback(id, title);
	}

	default PlaybackControls createPanel(int id, String title) {
		return createPlayback(id, title);
	}

	ValueHolder createValue(String prefix, int i, Object oid);

	Labeled createLabel(RenderTarget i, String label, int pad, int size);

	FormScreen createFormScreen(int i, int j, GameStateGroup list);

	FormScreen createFormScreenWithIcon(int i, int j, String label, RenderTarget icon);

	FormScreen createFormScreenWithHolder(int i, int j, String label, ValueHolder2 value);

	GameStateGroup createNavigation(int id, int width, int height);

	/**
	 * Left and right menus are passed as separate arrays.
	 */
	GameStateGroup createButtonBar(int x, String cur, MenuEntry[] left,
			MenuEntry[] right);

	/**
	 * The levels, labels, availableArrays and activeArrays arrays are read in parallel, one entry
	 * per navigation level.
	 */
	GameStateGroup createButtonBar(int[] levels, String[] labels,
			MenuEntry[][] availableArrays, MenuEntry[][] activeArrays,
			boolean alignRight);

	RefreshableView createDrawable(int id, PageHost view);

	SlotHolder createSlotHolder(Object key);

	/** The prompt handler of BaseScreenHelper.showPrompt: one-button prompts over the top screen, at most cap waiting. */
	PromptQueue createPromptHandler(AppContext2 ui, int cap);

	ViewState createState(boolean initial);

	ListingView createListing(int value, boolean explicit, boolean orientation);

	Validatable createValidatable(int length, String key, boolean enabled, boolean reverse);

	ListScreen createList(String id, String prefix, int type, int a, int b,
			String hint, boolean c);

	/**
	 * Same as createList, with an explicit row limit.
	 */
	ListScreen createListSized(String id, String prefix, int type, int a, int b,
			String hint, boolean c, int maxRows);

	ModelBinder createBinder(int id, String label, RenderTarget icon,
			RenderTarget flag);

	Holder createHolder(RenderTarget icon, int flag);

	IndexedCounter createCounter(String text, Vector values, int value);

	/**
	 * Like createCounter, with a second vector of entries to leave out of the shown list.
	 */
	IndexedCounter createCounterWithHidden(String text, Vector values, Vector text1,
			int index);

	Markable createMarkable(int size, RenderTarget[] icons);

	SettingsView createPopup(TargetKey textKey, int value);

	SettingsView createSettingsPair(String text, int i, int id);

	SettingsView createSettingsFlag(String text, int id, boolean enabled);

	/**
	 * Full form of the settings factory, taking every visual and behavioural option at once.
	 */
	SettingsView createSettingsFull(String text, RenderTarget icon, RenderTarget badge,
			byte state, boolean focused, int x, int y, boolean enabled, ActionHandler listener);

	SettingsView createSettingsIcons(String label, RenderTarget i2, RenderTarget bitmap,
			int state);

	GameState createGameState(RenderTarget bitmapWeakReference,
			RenderTarget drawable, String label, int id,
			TextMetrics textMetrics, boolean b);

	RecordPanel createRecordPanel(RecordSource source, int id);

	Toggleable createToggleable(int id, int width, int height, int padding);

	Toggleable createToggleableWith(int id, boolean enabled, boolean visible, ActionHandler handler);

	CountSource createCountSource(String id, String name, String label, int start);

	IndexListener createImageButton(String prefix, int start, int count,
			RenderTarget mask1, RenderTarget mask2, int fileIndex);

	/**
	 * Replaces the root game state that the context shows.
	 */
	void setRoot(GameState view);

	TextCursor createEvent(int type, int text, int x, ScreenPage value);

	TextInputView createInput(int id, ScreenController controller);

	int getLimit();

	int getIndex();

	int getDepth();

	Session getSession();

	/**
	 * Asks the context to redraw its current state.
	 */
	void refresh();

	TitledItem createTitled(String label, String pattern, int padding);

	GameStateGroup createNavigationWithIcon(int label, RenderTarget icon);

	GameStateGroup createNavigationWithValue(int label, ValueHolder2 value);

	/**
	 * The flags select the variant of the image for the given id.
	 */
	RenderTarget getImage(int id, int flags);

	ViewState createHiddenState(boolean empty);

	ModelBinder createBinderNamed(int id, String label);

	Holder createHolderFor(RenderTarget icon, int flags);

	RenderSink createSink(Object obj);

	/** The first-commit name of createSink, as the compass view calls it. */
	default RenderSink createRenderSink(Object obj) {
		return createSink(obj);
	}

	/** The root layout a group stacks its pages in (ItemGroup): the default vertical container. */
	default ViewState getRootComponent() {
		return createHiddenState(false);
	}

	/** TitledRow's badge: the image of that id drawn above the row (image 5, the row header strip). */
	default RenderTarget createBadge(int id) {
		return getImage(id);
	}

	/** The first-commit name of getPadding: the flow layout. */
	default ViewState createFlowLayout() {
		return getPadding();
	}

	SettingsView createPopup(String label, int pad);

	SettingsView createSettingsIconsAlt(String text, RenderTarget bitmap, RenderTarget drawable,
			int pad);

	TimeEntryView createTimeEntry(int id, String text, byte state);

	Toggleable createToggleAt(int id, int x, boolean enabled);

	Toggleable createToggleFlag(int id, boolean enabled);

	IndexCallback createIndexCallback(int size, String title, int startCycle);

	public ToggleItem createToggleItem(int id, boolean enabled);

	SceneHost createSceneTitled(String id, String title, int subtitle);

	TextMetrics getMetrics(Object snapshot);

	SettingsView createSettingsTitled(String title, int align);

	GameState createSeparator(int id, int width, boolean align);

	/* The item a text group starts with (DetailsPanel, NavMenuBuilder, TurnListPage,
	 * RouteDetailsScreen put it first in a group that takes no focus itself): a small blank
	 * separator, as the button bar's spacers (2 x 4); when flagged it takes the focus, so the
	 * group can be scrolled to and clicked. Without a flag it is a plain blank. */
	default GameState createSeparator(boolean focusable) {
		return createSeparator(2, 4, focusable);
	}

	default GameState createBorder(boolean focusable) {
		return createSeparator(focusable);
	}

	default GameState createFlag(boolean focusable) {
		return createSeparator(focusable);
	}

	default GameState createBackground() {
		return createSeparator(false);
	}

	default GameState createSpacer() {
		return createSeparator(false);
	}

	/** A blank with the given anchor (SideMenu starts its button bar with one aligned left). */
	default GameState createAnchoredSpacer(int anchor) {
		GameState spacer = createSeparator(false);
		spacer.setAnchor(anchor);
		return spacer;
	}

	/** The rule under a header column: a blank separator. */
	default GameState createSeparator() {
		return createSeparator(false);
	}

	/** A menu command (SideMenu's options menu) is a button, as createButton(id, label). */
	default ModelBinder createCommand(int id, String label) {
		return createButton(id, label);
	}

	TimeEntryView createTimeEntryAt(int id, String text, byte state);

	int[] getRange(int first, int second);

	/** The image mapping {image id, rotation} of a key in a set, as RouteSummaryPage loads icons by it. */
	default int[] getSize(int key, int set) {
		return getRange(key, set);
	}

	default int[] findPosition(int key, int set) {
		return getRange(key, set);
	}

	RenderTarget getIcon(Object oid);

	/**
	 * Holds off the tick loop's ticks for ms; a pinned hold is not cleared by refresh.
	 */
	void holdTicks(int ms, boolean pinned);

	/** MapNavigationModule's name for holdTicks: hold off ticks for ms, pinned or not. */
	default void keepAwake(int ms, boolean pinned) {
		holdTicks(ms, pinned);
	}

	/** The application's name (its label, app_name). */
	String getAppName();

	ListingView getListing(int label);

	SlotState getSlotState(int margin);

	boolean isAvailable(int o);

	/**
	 * The four navigation getters take the same width argument and differ only in which navigation
	 * they return.
	 */
	GameStateGroup getPrimaryNav(int width);

	GameStateGroup getSecondaryNav(int width);

	GameStateGroup getTertiaryNav(int width);

	/** A row or group of items: the container getTertiaryNav builds (a MenuWidget laid out in a row). */
	default GameStateGroup createRow(int id) {
		return getTertiaryNav(id);
	}

	default GameStateGroup createGroup(int id) {
		return getTertiaryNav(id);
	}

	default GameStateGroup createHorizontalPanel(int id) {
		return getTertiaryNav(id);
	}

	default GameStateGroup createRowContainer(int id) {
		return getTertiaryNav(id);
	}

	default GameStateGroup createPanel(int id) {
		return getTertiaryNav(id);
	}

	/** A bar of buttons is a row too (SideMenu's route bar). */
	default GameStateGroup createBar(int id) {
		return getTertiaryNav(id);
	}

	/** PlaceInfoPanel's button panel is such a bar; the panel gives it its own layout. */
	default GameStateGroup createButtonPanel(int id) {
		return createBar(id);
	}

	/** getQuaternaryNav builds the vertical one (a MenuWidget, not horizontal). */
	default GameStateGroup createVerticalPanel(int id) {
		return getQuaternaryNav(id);
	}

	/** RouteSummaryPanel's header column (SideMenu builds the same one with createVerticalPanel). */
	default GameStateGroup createContainer(int id) {
		return createVerticalPanel(id);
	}

	/** The container a screen's content scrolls in (SideMenu: createContainer(id, enabled)). */
	default ToggleItem createScrollPane(int id, boolean enabled) {
		return createContainer(id, enabled);
	}

	/** Plain layout flags: left and top. */
	default int layoutDefault() {
		return layoutHorizontal() | layoutVertical();
	}

	default GameStateGroup createGroup(int id, int width, int height) {
		return createNavigation(id, width, height);
	}

	GameStateGroup getQuaternaryNav(int width);

	RenderTarget getIconAt(int width);

	void removeAt(int width);

	/** removeAt drops a cached image (its first name was evictImage). */
	default void evictBitmap(int id) {
		removeAt(id);
	}

	/*
	 * Event codes that handlers compare TextCursor codes with: navigation, select, back, menu,
	 * soft keys, and the command type of button events.
	 */

	/** The navigation codes a key handler reports are the ones lists compare with. */
	default int getLeftCode() {
		return getKeyLeft();
	}

	default int getRightCode() {
		return getKeyRight();
	}

	/* PhotoOverlayView's hover check reads these two as key codes (isSpecialKey): left/right. */
	default int getLeftInset() {
		return getLeftCode();
	}

	default int getRightInset() {
		return getRightCode();
	}

	default int getUpCode() {
		return getKeyUp();
	}

	default int getDownCode() {
		return getKeyDown();
	}

	int getSelectCode();

	int getBackCode();

	/** The fire key: center and enter arrive as key events (type 2) carrying the select code. */
	default int getFireCode() {
		return getSelectCode();
	}

	/** The open action (action 1/2/54 with this source) is the select code. */
	default int getOpenId() {
		return getSelectCode();
	}

	/** The back command of key events (types 2 and 8), as MenuKeyHandler reports it. */
	default int getBackId() {
		return getBackCode();
	}

	int getMenuCode();

	/** ContextPageView opens its item picker on the menu key. */
	default int getMenuKey() {
		return getMenuCode();
	}

	/** The options key (66677752: MenuKeyHandler opens the options panel for it). */
	int getOptionsAction();

	int getSelectKey();

	int getBackKey();

	int getLeftSoftKey();

	int getRightSoftKey();

	int getCommandType();

	/* ButtonGridWidget: a tap on one of its five icons reports number key 1..5 with the command
	 * type in x, as the soft-key taps of ButtonWidget/MarqueeTextPanel do. */
	default int getFirstTarget() {
		return getKeyNum1();
	}

	default int getSecondTarget() {
		return getKeyNum2();
	}

	default int getThirdTarget() {
		return getKeyNum3();
	}

	default int getFourthTarget() {
		return getKeyNum4();
	}

	default int getFifthTarget() {
		return getKeyNum5();
	}

	/* Digit keys as a range: the level picker (ItemSelectorScreen) takes keys strictly between
	 * the first and the last key, 1..5 giving levels 1..5; the debug menu (KeySequenceHandler)
	 * opens its choices 0..4 with keys 0..4. */
	default int getFirstKey() {
		return getKeyNum0();
	}

	default int getSecondKey() {
		return getKeyNum1();
	}

	default int getThirdKey() {
		return getKeyNum2();
	}

	default int getFourthKey() {
		return getKeyNum3();
	}

	default int getFifthKey() {
		return getKeyNum4();
	}

	default int getLastKey() {
		return getKeyNum6();
	}

	/* The level picker's step keys: up/right raise, down/left lower; on its pages left goes
	 * back a page, right/down load the next. */
	default int getUpKeyA() {
		return getKeyUp();
	}

	default int getUpKeyB() {
		return getKeyRight();
	}

	default int getDownKeyA() {
		return getKeyDown();
	}

	default int getDownKeyB() {
		return getKeyLeft();
	}

	/** The cancel key is the back key (a long press of it is refused, see getEmptyId). */
	default int getCancelCode() {
		return getBackCode();
	}

	default int getDefaultX() {
		return getCommandType();
	}

	/** PagedGrid marks a digit key that selected a row the same way (x = the command type). */
	default int getEmptyValue() {
		return getCommandType();
	}

	/** The key PagedGrid.moveSelection sends to the screen's handler: the right key, as its
	 * subclass PagedList.moveSelection sends it. */
	default int getCursorKind() {
		return getKeyRight();
	}

	default int getSoftKeyLeft() {
		return getLeftSoftKey();
	}

	default int getSoftKeyRight() {
		return getRightSoftKey();
	}

	/** Key names for hint texts (strings 20033/20053, 5024/5043): Android's name of the key without
	 * "KEYCODE_" (written out: keyCodeToString gives only the number where the platform's key
	 * table is missing). The menu code is sent by space (MenuKeyHandler). */
	default String getSoftKeyLeftName() {
		return "SOFT_LEFT";
	}

	default String getSoftKeyRightName() {
		return "SOFT_RIGHT";
	}

	default String getMenuKeyLabel() {
		return "SPACE";
	}

	/** The centre soft key: the fire key, which arrives carrying the select code (getFireCode). */
	default int getSoftKeyCenter() {
		return getFireCode();
	}

	default int selectKey() {
		return getSelectKey();
	}

	default int backKey() {
		return getBackKey();
	}

	/** The back soft key (MapController's buttons). */
	default int getBackButtonId() {
		return getBackKey();
	}

	/* Long presses (type 7 events) carry the mapped key; the one mapped key that repeats is the
	 * menu code (space and call), so the long-press actions compare with it. */
	default int getCallKey() {
		return getMenuCode();
	}

	default int getConfirmKey() {
		return getMenuCode();
	}

	default int getDefaultItemId() {
		return getMenuCode();
	}

	default int getNotifyId() {
		return getMenuCode();
	}

	/** The action key (space/call, the menu code); BoardView sends it for a tap on the selected badge. */
	default int getActionKey() {
		return getMenuCode();
	}

	/** The centre key as a game action: centre and enter report the select code. */
	default int getCenterKey() {
		return getFireCode();
	}

	default int getMenuId() {
		return getMenuCode();
	}

	/* Step keys of the route list: 4 and 6 (keypad order, as the map's result keys) and the
	 * left/right arrows. */
	default int getPreviousKey() {
		return getKeyNum4();
	}

	default int getPreviousAltKey() {
		return getKeyLeft();
	}

	default int getNextKey() {
		return getKeyNum6();
	}

	default int getNextAltKey() {
		return getKeyRight();
	}

	default int getCloseKey() {
		return getBackKey();
	}

	/** Sound key (switches the audio mode); the route list's pause key is the same toggle. */
	int getSoundKey();

	default int getPauseKey() {
		return getSoundKey();
	}

	int getListKey();

	int getReloadId();

	/** ActionDialog's sound toggle is the sound key. */
	default int getSoundCode() {
		return getSoundKey();
	}

	/* PoiSearchPage refuses a long press (type 7) of the back key, as ItemSelectorScreen does with
	 * its cancel code; on its results list the close key is left to the caller, the menu key opens
	 * the focused result's choices, and the details key (see UiFactory) is swallowed. */
	default int getEmptyId() {
		return getBackCode();
	}

	default int getCloseId() {
		return getCloseKey();
	}

	default int getPageNextId() {
		return getMenuCode();
	}

	int getDetailsId();

	/** The long press (type 7) that quits the app (RouteController). */
	int getExitCommandId();

	/** The long press (type 7) that starts driving: the call key's long press, as the map's. */
	default int getRouteCommandId() {
		return getCallKey();
	}

	/* A button-bar button is centred both ways (createButtonBar anchors its IndexCallbacks so);
	 * TownInfoScreen sets its message button's flags from these two parts. */
	default int getTextAlign() {
		return getHCenterAnchor();
	}

	default int getButtonFlags() {
		return getVCenterAnchor();
	}

	/* PreferenceFormBuilder's message buttons take the same two parts. */
	default int getFlagA() {
		return getTextAlign();
	}

	default int getFlagB() {
		return getButtonFlags();
	}

	/* TaskMenuBuilder's layout flags: its full-width buttons (IndexCallbacks) are centred both
	 * ways like the button bar's, and a softkey bar is centred across the page. */
	default int virtualLayout() {
		return getTextAlign();
	}

	default int measuredLayout() {
		return getButtonFlags();
	}

	default int softkeyLayout() {
		return getHCenterAnchor();
	}

	/* NavMenuBuilder's names for the same flags: its empty header row is centred both ways and
	 * its button bars across the page. */
	default int getPrimaryFlags() {
		return getTextAlign();
	}

	default int getSecondaryFlags() {
		return getButtonFlags();
	}

	default int getLayoutMode() {
		return softkeyLayout();
	}

	/* Layout flag "expand" (SettingsScreen, ProgressForm: layoutCenter() | layoutExpand()): no
	 * anchor stands for it, so it is a bit of its own beside the seven anchors (1..64); the
	 * layout reads anchors by bit tests, so it leaves the placing to the other bits. */
	default int layoutExpand() {
		return 128;
	}

	/* The panels' names for layout flags (PlaceInfoPanel): expand is layoutExpand, right is the
	 * right anchor; "fill" (take the row's height too) has no anchor either, so it is the next
	 * bit of its own. */
	default int getExpandFlag() {
		return layoutExpand();
	}

	default int getFillFlag() {
		return 256;
	}

	default int getRightFlag() {
		return layoutRight();
	}

	/** Icon buttons lay their text below the icon: the display flag ImageFieldView tests with getMask. */
	default int getShadow() {
		return getMask();
	}

	/** The text style of an image button (its text is empty where the callers use it). */
	default TextMetrics getButtonStyle() {
		return getDefaultFont();
	}

	/** An image button with a normal and a selected image: the toolbar button createGameState builds. */
	default GameState createImageButton(RenderTarget image, RenderTarget selected, String text, int id,
			TextMetrics font, boolean flag) {
		return createGameState(image, selected, text, id, font, flag);
	}

	/*
	 * Callers reach the factories above under further names; these forward to them.
	 */

	default MenuEntry createMenuEntry(int id, String label, int index, int flags) {
		return createEntry(id, label, index, flags);
	}

	default MenuEntry createButton(int id, String label, int index, int flags) {
		return createEntry(id, label, index, flags);
	}

	default MenuEntry createMenuItem(int id, String label, int index, int flags) {
		return createEntry(id, label, index, flags);
	}

	default MenuEntry createItem(int id, String label, int index, int flags) {
		return createEntry(id, label, index, flags);
	}

	default MenuEntry createCommand(int id, String label, int index, int flags) {
		return createEntry(id, label, index, flags);
	}

	/** Image id in its plain variant. */
	default RenderTarget getImage(int id) {
		return getImage(id, 0);
	}

	/** An icon by id in its plain variant (getIcon(Object) takes a bitmap, and an id there gives none). */
	default RenderTarget getIcon(int id) {
		return getImage(id, 0);
	}

	/** An icon by id in a rotation variant (getImage). */
	default RenderTarget getIcon(int id, int flags) {
		return getImage(id, flags);
	}

	/** The default text style is the default font. */
	default TextMetrics getDefaultStyle() {
		return getDefaultFont();
	}

	/** The popup frame's skin parts are images by id. */
	default RenderTarget getSkin(int id) {
		return getImage(id);
	}

	default RenderTarget loadImage(int id) {
		return getImage(id, 0);
	}

	default RenderTarget loadImage(int id, int flags) {
		return getImage(id, flags);
	}

	default RenderTarget loadIcon(int id) {
		return getImage(id, 0);
	}

	default RenderTarget loadIcon(int id, int flags) {
		return getImage(id, flags);
	}

	default RenderTarget loadBadge(int id, int flags) {
		return getImage(id, flags);
	}

	default RenderTarget getImageVariant(int id, int flags) {
		return getImage(id, flags);
	}

	default RenderTarget getImageAt(int id, int flags) {
		return getImage(id, flags);
	}

	default RenderTarget getRenderTarget(int id) {
		return getImage(id, 0);
	}

	default RenderTarget getSprite(int id) {
		return getImage(id, 0);
	}

	/** Wraps an android.graphics.Bitmap as an image. */
	default RenderTarget wrapBitmap(Object bitmap) {
		return getIcon(bitmap);
	}

	default RenderTarget createImage(android.graphics.Bitmap bitmap) {
		return getIcon(bitmap);
	}

	default RenderTarget createImage(byte[] data) {
		return decodeImage(data);
	}

	default TextMetrics getFontMetrics(int index) {
		return getFont(index);
	}

	default TextMetrics createMetrics(int index) {
		return getFont(index);
	}

	default TextMetrics getPaint(int index) {
		return getFont(index);
	}

	default TextMetrics getTextPaint(int index) {
		return getFont(index);
	}

	default TextMetrics getStyle(int index) {
		return getFont(index);
	}

	/** A graphics context over target (an android.graphics.Canvas, or null for none yet). */
	default RenderSink beginDraw(Object target) {
		return createSink(target);
	}

	default RenderSink getRenderSink(Object target) {
		return createSink(target);
	}

	default RenderSink wrap(Object target) {
		return createSink(target);
	}

	default RenderSink wrapCanvas(Object target) {
		return createSink(target);
	}

	default RenderSink createRenderer(Object target) {
		return createSink(target);
	}

	default RenderSink createCanvas(Object target) {
		return createSink(target);
	}

	default RenderSink createGraphics(Object target) {
		return createSink(target);
	}

	default RenderSink obtain(Object target) {
		return createSink(target);
	}

	default RenderSink obtainSink(Object target) {
		return createSink(target);
	}

	default RenderSink acquire(Object target) {
		return createSink(target);
	}

	default RenderSink getRenderer(Object target) {
		return createSink(target);
	}

	default RenderSink beginFrame(Object target) {
		return createSink(target);
	}

	/* With one small number (1, 4, 8) createSpacer names a text style of the font table, as
	 * getFont(4)/(7)/(8) are used for row labels; SettingsView.setEntry gives it to a row. */
	default TextMetrics createSpacer(int index) {
		return getFont(index);
	}

	default GameState createSpacer(int width, int height, boolean flag) {
		return createSeparator(width, height, flag);
	}

	default SettingsView createSettingsView(String label, int style) {
		return createPopup(label, style);
	}

	default SettingsView createLabel(String label, int style) {
		return createPopup(label, style);
	}

	default SettingsView createRichLabel(String label, int style) {
		return createPopup(label, style);
	}

	default SettingsView createTitleLabel(String label, int style) {
		return createPopup(label, style);
	}

	default SettingsView createText(String label, int style) {
		return createPopup(label, style);
	}

	default SettingsView createTextLabel(String label, int style) {
		return createPopup(label, style);
	}

	default SettingsView createSettingsPanel(String label, int style) {
		return createPopup(label, style);
	}

	default SettingsView createTitledView(String title, int align) {
		return createSettingsTitled(title, align);
	}

	default SettingsView createSettingsView(String label, RenderTarget icon, RenderTarget selected,
			int state) {
		return createSettingsIcons(label, icon, selected, state);
	}

	default SettingsView createView(String label, RenderTarget icon, RenderTarget selected,
			int state) {
		return createSettingsIcons(label, icon, selected, state);
	}

	/** A list item: label, icons and its command id (TextEntryScreen's secondary menu rows). */
	default SettingsView createItem(String label, RenderTarget icon, RenderTarget selected, int id) {
		return createSettingsIcons(label, icon, selected, id);
	}

	default SettingsView createText(String label, RenderTarget icon, RenderTarget selected,
			int state) {
		return createSettingsIcons(label, icon, selected, state);
	}

	default ModelBinder createButton(int id, String label) {
		return createBinderNamed(id, label);
	}

	default ModelBinder createModel(int id, String label) {
		return createBinderNamed(id, label);
	}

	default ModelBinder createKey(int id, String label) {
		return createBinderNamed(id, label);
	}

	default ModelBinder createOption(int id, String label) {
		return createBinderNamed(id, label);
	}

	/* A list's items (ListingView.addItem) are the binders; with icons, createBinder's. */
	default ModelBinder newLabeledItem(int id, String label) {
		return createBinderNamed(id, label);
	}

	default ModelBinder createItem(int id, String label) {
		return createBinderNamed(id, label);
	}

	default ModelBinder newItem(int id, String label, RenderTarget icon, RenderTarget selected) {
		return createBinder(id, label, icon, selected);
	}

	/** A message listing's icon: image id and rotation, the pair getRange gives. */
	default RenderTarget newCounter(int id, int rotation) {
		return getImage(id, rotation);
	}

	default SettingsView createLanguageItem(String label, RenderTarget icon, RenderTarget selected, int state) {
		return createSettingsIcons(label, icon, selected, state);
	}

	/** A form is the FormScreen the factories build (createForm in WidgetFactory does the same). */
	default FormScreen createForm(int id, int type, String title, RenderTarget icon) {
		return createFormScreenWithIcon(id, type, title, icon);
	}

	default FormScreen createPopup(int id, int type, String title, RenderTarget icon) {
		return createFormScreenWithIcon(id, type, title, icon);
	}

	default FormScreen createForm(int id, int type, GameStateGroup content) {
		return createFormScreen(id, type, content);
	}

	default FormScreen createScreen(int id, int type, GameStateGroup content) {
		return createFormScreen(id, type, content);
	}

	/* A text item (rich text, wrapped or not) is the time entry view the factories build. */
	default TimeEntryView createTextItem(int id, String text, byte state) {
		return createTimeEntry(id, text, state);
	}

	default TimeEntryView createRichText(int id, String text, byte state) {
		return createTimeEntry(id, text, state);
	}

	default TimeEntryView createWrappedText(int id, String text, byte state) {
		return createTimeEntry(id, text, state);
	}

	default TimeEntryView createLabel(int id, String text, byte state) {
		return createTimeEntry(id, text, state);
	}

	default TimeEntryView createMultilineLabel(int id, String text, byte state) {
		return createTimeEntry(id, text, state);
	}

	default TimeEntryView createTextLabel(int id, String text, byte state) {
		return createTimeEntry(id, text, state);
	}

	/** A label with its icon and selected icon is the settings view createSettingsIcons builds. */
	default SettingsView createLabel(String label, RenderTarget icon, RenderTarget selected, int state) {
		return createSettingsIcons(label, icon, selected, state);
	}

	default Toggleable createList(int id, boolean enabled) {
		return createToggleFlag(id, enabled);
	}

	default Toggleable createList(int id, int x, boolean enabled) {
		return createToggleAt(id, x, enabled);
	}

	/** The text styles are the fonts. */
	default TextMetrics getTextStyle(int index) {
		return getFont(index);
	}

	default TextMetrics getLayoutManager(int index) {
		return getFont(index);
	}

	/* An image item or icon is the holder of one image (ButtonPanel). */
	default Holder createImageWidget(RenderTarget image, int border) {
		return createHolder(image, border);
	}

	default Holder createIcon(RenderTarget image, int border) {
		return createHolder(image, border);
	}

	default Holder createImageItem(RenderTarget image, int border) {
		return createHolder(image, border);
	}

	default SceneHost createSelector(String cycleName, String sideName, int side, int width) {
		return createSceneSized(cycleName, sideName, side, width);
	}

	/** A text field (createList) offering the given strings as its suggestions (an address
	 * layout's country names). */
	default ListScreen createTextField(String title, String text, int maxLength, int inputType, int id,
			Vector suggestions, boolean horizontal) {
		ListScreen field = createList(title, text, maxLength, inputType, id, "", horizontal);
		field.setItems(suggestions);
		return field;
	}

	/** The text field createListSized builds, under the name the menus use. */
	default ListScreen createListScreen(String title, String text, int maxLength, int constraints, int type,
			String hint, boolean flag, int size) {
		return createListSized(title, text, maxLength, constraints, type, hint, flag, size);
	}

	default Toggleable createActionItem(int id, boolean enabled) {
		return createToggleFlag(id, enabled);
	}

	default Toggleable createToggleGroup(int id, boolean enabled) {
		return createToggleFlag(id, enabled);
	}

	/** createToggleFlag builds the container panel (its first name was createContainerPanel). */
	default Toggleable createPanel(int id, boolean enabled) {
		return createToggleFlag(id, enabled);
	}

	default Toggleable createFieldGroup(int id, boolean enabled) {
		return createToggleFlag(id, enabled);
	}

	/** A group of softkeys: the button bar with its left and right menus. */
	default GameStateGroup createSoftkeyGroup(int id, String label, MenuEntry[] left, MenuEntry[] right) {
		return createButtonBar(id, label, left, right);
	}

	/** The view a screen's layout panel shows is the screen's input view. */
	default TextInputView createInputView(int id, ScreenController screen) {
		return createInput(id, screen);
	}

	/** The map's main view (MainView) over a route or guidance screen's host. */
	default TextInputView createLayerView(int id, ScreenController screen) {
		return createLayer(id, screen);
	}

	default TextInputView createView(int id, ScreenController screen) {
		return createLayer(id, screen);
	}

	TextInputView createLayer(int id, ScreenController screen);

	/** The formatter of distances, times and places; its getDistanceFormatter() is itself. */
	StringSource getUnitSettings();

	/** The same formatter, reached as a service by the overlays. */
	default StringSource getTextService() {
		return getUnitSettings();
	}

	default StringSource getFormatterProvider() {
		return getUnitSettings();
	}

	/** The screen size in pixels, as set by initialize. */
	int getScreenWidth();

	int getScreenHeight();

	default ToggleItem createContainer(int id, boolean enabled) {
		return createToggleItem(id, enabled);
	}

	default ListingView createMenu(int value, boolean explicit, boolean orientation) {
		return createListing(value, explicit, orientation);
	}

	/** The progress screen's menu: the softkey bar with its left and right entries. */
	default GameStateGroup createMenu(int id, String label, MenuEntry[] left, MenuEntry[] right) {
		return createButtonBar(id, label, left, right);
	}

	/** A label with a value and a layout mode (ProgressForm: 2 a row, 3 the rating icons, 5 the
	 * gauge) is the image button widget createImageButton builds. */
	default IndexListener createItem(String label, int value, int mode, RenderTarget image,
			RenderTarget selected, int id) {
		return createImageButton(label, value, mode, image, selected, id);
	}

	default ListingView newListing(int value, boolean explicit, boolean orientation) {
		return createListing(value, explicit, orientation);
	}

	default ListingView addSection(int value, boolean explicit, boolean orientation) {
		return createListing(value, explicit, orientation);
	}

	default ListingView createList(int label) {
		return getListing(label);
	}

	default ListingView createListingView(int label) {
		return getListing(label);
	}

	default ListingView newListing(int label) {
		return getListing(label);
	}

	default GameStateGroup createButtons(int[] ids, String[] labels, MenuEntry[][] available,
			MenuEntry[][] active, boolean alignRight) {
		return createButtonBar(ids, labels, available, active, alignRight);
	}

	default GameStateGroup createSoftkeyBar(int[] ids, String[] labels, MenuEntry[][] available,
			MenuEntry[][] active, boolean alignRight) {
		return createButtonBar(ids, labels, available, active, alignRight);
	}

	default GameStateGroup createMenuGroup(int[] ids, String[] labels, MenuEntry[][] available,
			MenuEntry[][] active, boolean alignRight) {
		return createButtonBar(ids, labels, available, active, alignRight);
	}

	default GameStateGroup createOptions(int[] ids, String[] labels, MenuEntry[][] available,
			MenuEntry[][] active, boolean alignRight) {
		return createButtonBar(ids, labels, available, active, alignRight);
	}

	/* RouteSummaryPage's route header and step rows. Its label and value sit side by side in a row
	 * group, and the rows stack in a column. The text rows use the anchors ViewItem gives its text:
	 * left | top. The original values are not in the code. */
	default GameStateGroup createHeaderGroup(int id) {
		return createHorizontalPanel(id);
	}

	default GameStateGroup createStackGroup(int id) {
		return createVerticalPanel(id);
	}

	default int getHeaderFlags() {
		return getLeftAnchor();
	}

	default int getFlagsValue() {
		return getLeftAnchor();
	}

	default int getRowFlags() {
		return getLeftAnchor();
	}

	default int getHeight2() {
		return getTopAnchor();
	}

	/** The blank that closes the header column, as createSeparator() closes the others. */
	default GameState getDefaultSizes() {
		return createSeparator();
	}
}
