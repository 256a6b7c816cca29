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

	ValueHolder createValue(String prefix, int i, Object oid);

	Labeled createLabel(RenderTarget i, String label, int pad, int size);

	MediaPlayer2 createPlayer(int i, int j, NavigationState2 list);

	MediaPlayer2 createPlayerWithIcon(int i, int j, String label, RenderTarget icon);

	MediaPlayer2 createPlayerWithValue(int i, int j, String label, ValueHolder2 value);

	NavigationState2 createNavigation(int id, int width, int height);

	/**
	 * Left and right menus are passed as separate arrays.
	 */
	NavigationState2 createNavigationWithMenus(int x, String cur, MenuEntry[] left,
			MenuEntry[] right);

	/**
	 * The levels, labels, availableArrays and activeArrays arrays are read in parallel, one entry
	 * per navigation level.
	 */
	NavigationState2 createNavigationSet(int[] levels, String[] labels,
			MenuEntry[][] availableArrays, MenuEntry[][] activeArrays,
			boolean alignRight);

	Drawable2 createDrawable(int id, PageHost view);

	SlotHolder createSlotHolder(Object key);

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

	SettingsView createSettings(TargetKey textKey, int value);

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

	EventHandler2 createHandler(ObjectRegistry registry, int id);

	Toggleable createToggleable(int id, int width, int height, int padding);

	Toggleable createToggleableWith(int id, boolean enabled, boolean visible, ActionHandler handler);

	CountSource createCountSource(String id, String name, String label, int start);

	IndexListener createIndexListener(String prefix, int start, int count,
			RenderTarget mask1, RenderTarget mask2, int fileIndex);

	/**
	 * Replaces the root game state that the context shows.
	 */
	void setRoot(GameState view);

	TextCursor createCursor(int type, int text, int x, ViewState2 value);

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

	NavigationState2 createNavigationWithIcon(int label, RenderTarget icon);

	NavigationState2 createNavigationWithValue(int label, ValueHolder2 value);

	/**
	 * The flags select the variant of the image for the given id.
	 */
	RenderTarget getImage(int id, int flags);

	ViewState createHiddenState(boolean empty);

	ModelBinder createBinderNamed(int id, String label);

	Holder createHolderFor(RenderTarget icon, int flags);

	RenderSink createSink(Object obj);

	SettingsView createSettingsValue(String label, int pad);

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

	GameState createGameStateAt(int id, int width, boolean align);

	TimeEntryView createTimeEntryAt(int id, String text, byte state);

	int[] getRange(int first, int second);

	RenderTarget getIcon(Object oid);

	/**
	 * Sets or clears one flag, selected by atari.
	 */
	void setFlag(int atari, boolean hidden);

	ListingView getListing(int label);

	SlotState getSlotState(int margin);

	boolean isAvailable(int o);

	/**
	 * The four navigation getters take the same width argument and differ only in which navigation
	 * they return.
	 */
	NavigationState2 getPrimaryNav(int width);

	NavigationState2 getSecondaryNav(int width);

	NavigationState2 getTertiaryNav(int width);

	NavigationState2 getQuaternaryNav(int width);

	RenderTarget getIconAt(int width);

	void removeAt(int width);
}
