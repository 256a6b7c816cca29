package unnamed;

import android.content.Context;

/**
 * Factory for platform widgets. Many overloads share parameter types, so argument order alone
 * decides which method is called.
 */
public interface WidgetFactory extends AppContext2{
	
	MenuEntry createMenuEntry(int id, String title, int color, int leftIconId,int rightIconId);
	/** Further names callers use for the five-argument entry. */
	default MenuEntry createMenuItem(int id, String title, int color, int leftIconId, int rightIconId) {
		return createMenuEntry(id, title, color, leftIconId, rightIconId);
	}
	default MenuEntry createItem(int id, String title, int color, int leftIconId, int rightIconId) {
		return createMenuEntry(id, title, color, leftIconId, rightIconId);
	}
	default MenuEntry createEntryWithId(int id, String title, int color, int leftIconId, int rightIconId) {
		return createMenuEntry(id, title, color, leftIconId, rightIconId);
	}
	default MenuEntry createCommandEntry(int id, String title, int color, int leftIconId, int rightIconId) {
		return createMenuEntry(id, title, color, leftIconId, rightIconId);
	}
	default MenuEntry createMenuEntryWithId(int id, String title, int color, int leftIconId, int rightIconId) {
		return createMenuEntry(id, title, color, leftIconId, rightIconId);
	}
	/** The compass module's short names: a screen form and a soft key entry. */
	default FormScreen create(int id, int type, String title, RenderTarget icon) {
		return createForm(id, type, title, icon);
	}
	default MenuEntry create(int id, String label, int index, int flags) {
		return createEntry(id, label, index, flags);
	}
	/** ItemContextMenu's names: the container panel, the entry with an icon. */
	default Toggleable createToggle(int id, boolean enabled) {
		return createToggleFlag(id, enabled);
	}
	default MenuEntry createEntry(int id, String title, int index, int flags, int iconId) {
		return createMenuEntry(id, title, index, flags, iconId);
	}
	/** The style a container hands its items is the default font. */
	default TextMetrics getStyle() {
		return getDefaultFont();
	}
	/** A list's item style is that same style (ItemContextMenu styles its toggle list so). */
	default TextMetrics getListStyle() {
		return getStyle();
	}
	default TextMetrics createListStyle() {
		return getListStyle();
	}
	/** PreferenceFormBuilder's closing button: a one-button bar with its id and label and entries on
	 * the right soft key (no icon is drawn; the callers pass none). */
	default GameStateGroup createEntry(int id, String label, RenderTarget icon, MenuEntry[] right) {
		return createButtonBar(id, label, null, right);
	}
	default TimeEntryView createTextView(int id, String text, byte state) {
		return createTimeEntry(id, text, state);
	}
	TextListener createTextListener(RenderTarget icon, int pos, boolean visible, int tapId);
	SelectionListener3 createSelectionListener(int left, int top, boolean visible);
	SceneHost createSceneHost(String uri, String label, int x, boolean visible, int width,String name, int id, int resId);
	Sizeable createSizeable(int accordionId, String label, TextMetrics port, RenderTarget icon, int left);
	default Sizeable createItem(int id, String label, TextMetrics font, RenderTarget icon, int left) {
		return createSizeable(id, label, font, icon, left);
	}
	/** The options screen reads its item icons by id under this name: images. */
	default RenderTarget getString(int id) {
		return getImage(id);
	}
	/**
	 * The two createForm overloads are told apart by their third argument, GameStateGroup or String.
	 */
	FormScreen createForm(int left, int top, GameStateGroup slotHolder,ValueHolder2 itemHolder);
	FormScreen createForm(int slot, int move, String viewType, RenderTarget icon, ValueHolder2 viewHolder);
	/** A form without a holder. */
	GameStateGroup createItemGroup(int index, RenderTarget image);
	GameStateGroup createItemGroup(int index, ValueHolder2 holder);
	/** A row over a background image is the item group with that image. */
	default GameStateGroup createImagePanel(int index, RenderTarget image) {
		return createItemGroup(index, image);
	}
	default SettingsView createLink(String label, int style) {
		return createPopup(label, style);
	}
	/**
	 * The URI overloads add a view, then a message and a store, one step at a time.
	 */
	MapOverlay createDrawable(int x, int y, int width, BufferOps buf, MapRenderEngine map);
	MapOverlay createDrawable(String uri);
	MapOverlay createDrawable(String uri, MapRenderEngine view);
	MapOverlay createDrawable(String uri, MapRenderEngine view, Message msg, DataStore store);
	/** The map overlays under the names the map module uses: the location range ring, the
	 * current-location icon and the text banner. */
	default MapOverlay createPositionMarker(int x, int y, int radius, BufferOps buf, MapRenderEngine map) {
		return createDrawable(x, y, radius, buf, map);
	}
	default MapOverlay createOverlay(String uri, MapRenderEngine view) {
		return createDrawable(uri, view);
	}
	default MapOverlay createBanner(String text) {
		return createDrawable(text);
	}
	/** The map module's street plate: the place callout (PopupRenderer) for the point, a place. */
	default MapOverlay createStreetPlate(String key, MapRenderEngine view, RoutePoint point, DataStore strings) {
		return createDrawable(key, view, (Message) point, strings);
	}
	/** The map module's crosshair overlay (two carrier profiles): the icon overlay that draws image
	 * 20121 centred on its point. */
	default MapOverlay createCrosshair() {
		return getPlaceholderDrawable();
	}

	RenderTarget createRenderTarget(int id, boolean visible);
	ViewState createViewState(int index);
	/**
	 * With a single int, the call resolves to the index overload instead.
	 */
	ViewState createViewState(boolean active, boolean visible);
	ListScreen createListItem(String title, String text, int id, int x, int y, String hint, int style, boolean visible);
	/**
	 * Differs from the next overload only in the positions of style and visible. Swapping those
	 * two arguments calls the other method.
	 */
	ListScreen createListItem(String title, String text, int id, int x, int y, String hint, int style, boolean visible, int flags);
	ListScreen createListItem(String title, String text, int id, int x, int y, String hint, boolean visible, int style, int flags);
	/**
	 * The two overloads with the enabled flag differ by width handling, and this one adds
	 * selected.
	 */
	ListScreen createListItem(String title, String text, int id, boolean enabled, int x, int y, int width, String hint, int style, boolean visible, boolean selected, int flags);
	ListScreen createListItem(String title, String text, int id, boolean enabled, int x, int y, int width, String hint, boolean visible, int flags);
	ListScreen createListItem(String title, String text, TextMetrics metrics, int x, int y, int width, String hint, boolean visible, int style, int flags);
	SettingsView createSettingsView(String left, RenderTarget icon, RenderTarget image,int id, int pos);
	ValueSink createValueSink(LifecycleHandler intent,ValueHolder2 holder, String cmd, int pos);
	/**
	 * Takes a name and a value in place of the single cmd string of the overload above.
	 */
	ValueSink createValueSink(LifecycleHandler intent,ValueHolder2 holder, String name, String value, int index);
	ValueSink createValueSink(RenderTarget icon, RenderTarget box, int pos);
	ValueSink createValueSink(ValueHolder2 holder, int index);
	ValueSink createValueSink(ValueHolder2 holder, int left, PopupListener scope);
	GameState createGameState(int left, String uri, RenderTarget icon, int top);
	GameState createGameState(String uri, int left);
	/** The paged list's status rows and its load-more button (a RetryableRequest label). */
	default GameState createWidget(String text, int style) {
		return createGameState(text, style);
	}
	TimeEntryView createTimeEntryView(int seconds, String timeOptions, byte labelType);
	/**
	 * Same as the three-argument form, with visibility given explicitly.
	 */
	TimeEntryView createTimeEntryView(int seconds, String timeOptions, byte labelType, boolean visible);
	Toggleable createToggleable(int width, int height, int rotationX, int rotationY, boolean visible);
	/** Its first-commit name (DisplayFactory.createPagedList). */
	default Toggleable createPagedList(int width, int height, int rotationX, int rotationY, boolean visible) {
		return createToggleable(width, height, rotationX, rotationY, visible);
	}
	TreeNode createTreeNode(int slot, String label, int pos);
	default TreeNode createNode(int slot, String label, int pos) {
		return createTreeNode(slot, label, pos);
	}
	/** A submenu (or its button) is the tree node with its label and icon id. */
	default TreeNode createSubmenu(int slot, String label, int iconId) {
		return createTreeNode(slot, label, iconId);
	}
	default TreeNode createSubmenuButton(int slot, String label, int iconId) {
		return createTreeNode(slot, label, iconId);
	}
	/** The engine's common (system) strings are its string resources. */
	default DataStore getSystemStrings() {
		return getStrings();
	}
	default DataStore getCommonStrings() {
		return getStrings();
	}

	int getCount();
	TextListener createTextListener(ValueHolder2 holder, int pos);

	/** DateRowBuilder's name for the text row over an image key. */
	default TextListener createText(ValueHolder2 holder, int pos) {
		return createTextListener(holder, pos);
	}
	Object getHostObject();
	ValueProvider getValueProvider(int itemWhenError);
	ExtendedListener getExtendedListener();
	ValueProvider getSlotProvider(int itemWhenError);
	ValueProvider getDefaultProvider ();
	/** The default provider is the reset animation the fields are given (createAnimation). */
	default ValueProvider createValueProvider() {
		return getDefaultProvider();
	}
	/** A row layout is the flow layout getPadding builds; with a mask, createViewState's. */
	default ViewState createRowLayout() {
		return getPadding();
	}
	default ViewState createLayout(int mask) {
		return createViewState(mask);
	}
	/** ProgressForm's layouts: a column (centred or not), a row centred by the given anchor
	 * mask, and a plain row. */
	default ViewState createStyle(boolean centered) {
		return createViewState(centered, true);
	}
	default ViewState createAlignedStyle(int mask) {
		return createViewState(mask);
	}
	default ViewState createPanelStyle() {
		return createViewState(false, false);
	}
	/** A form's own layout: a plain column. */
	default ViewState createViewState() {
		return createViewState(false, true);
	}
	/** A screen with a title (the map module's): the form with a title, icon and holder. */
	default FormScreen createScreen(int id, int type, String title, RenderTarget icon, ValueHolder2 holder) {
		return createForm(id, type, title, icon, holder);
	}
	/** A screen over its content with a title holder, as createForm with a holder. */
	default FormScreen createScreen(int id, int type, GameStateGroup content, ValueHolder2 holder) {
		return createForm(id, type, content, holder);
	}
	/** A button with a label and an icon: the image field createGameState builds. */
	default GameState createButton(int id, String label, RenderTarget icon, int flags) {
		return createGameState(id, label, icon, flags);
	}
	/** The notice screen's entrance: the fade-in animation (getValueProvider) of that many ms. */
	default ValueProvider createInfoItem(int duration) {
		return getValueProvider(duration);
	}
	/** RouteSummaryPanel's names: the form with a holder, a column and a row layout, the text
	 * lines over an image key, and an image item scaled to a height (compact screens). */
	default FormScreen createDialog(int id, int type, String title, RenderTarget icon, ValueHolder2 holder) {
		return createForm(id, type, title, icon, holder);
	}
	/** PlaceInfoPanel's short popup: the form with an icon (a MapPanel, which is a Dialog). */
	default Dialog createSimpleDialog(int id, int type, String title, RenderTarget icon) {
		return (Dialog) createFormScreenWithIcon(id, type, title, icon);
	}
	/** A grid of rows x columns cells (GridViewGroup); with stretch the columns share the width. */
	GridViewGroup createGridLayout(int rows, int columns, boolean stretch);
	/** The display's rotation (Display.getOrientation, as GameView reads it): 1 is turned a
	 * quarter, i.e. landscape on a phone. */
	int getFocusMode();
	/** ConditionAlert's details: the route summary request (a Track) of the host's request factory. */
	default Track createDetailScreen(AppHost host, ServerHost store, CellEditor editor) {
		return host.getRequests().createTrack(host, store, editor);
	}
	default ViewState createVerticalLayout(boolean centered) {
		return createViewState(centered, true);
	}
	default ViewState createHorizontalLayout(int mask) {
		return createViewState(mask);
	}
	default TextListener createMultiText(ValueHolder2 holder, int pos) {
		return createTextListener(holder, pos);
	}
	default Holder createScaledImage(RenderTarget image, int border, boolean keepRatio, int height) {
		android.graphics.Bitmap bitmap = (android.graphics.Bitmap) image.getBitmap();
		int width = keepRatio ? bitmap.getWidth() * height / bitmap.getHeight() : bitmap.getWidth();
		return createImageWidget(createImage(android.graphics.Bitmap.createScaledBitmap(bitmap, width, height, true)), border);
	}
	/** The address forms' field rows: flow rows aligned left (the button bar's rows are the
	 * centred ones, see UiFactory.createButtonBar). */
	/** A group over a background image key (createItemGroup). */
	default GameStateGroup createGroup(int index, ValueHolder2 background) {
		return createItemGroup(index, background);
	}
	/** A list's scroll bar: a decoration the list takes (ToggleItem.add(ScrollBar)), not one of its
	 * items, so the rows keep their positions from 0; the platform's scroll views draw it. */
	interface ScrollBar {
	}
	default ScrollBar createScrollBar() {
		return new ScrollBar() {
		};
	}
	/** The open state of a dropdown row shows its arrow icons unturned; getIcon(id, 3) turns them
	 * for the closed state. */
	default RenderTarget getActiveIcon(int id) {
		return getImage(id, 0);
	}
	default int getLayoutType() {
		return getLeftAnchor();
	}
	/** A built form asks the factory to redraw (refresh) before it is shown. */
	default void finishForm() {
		refresh();
	}
	ValueProvider getIndexProvider(int itemWhenError);
	ExtendedListener getFallbackListener();
	ViewState getViewState ();
	MapOverlay getDrawable();
	MapOverlay getPlaceholderDrawable ();
	Context getContext ();
	/** Whether widgets are laid out by the platform's own layouts (DisplayFactory: no). */
	boolean usesNativeLayout();
		
}
