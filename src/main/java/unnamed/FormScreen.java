package unnamed;

public interface FormScreen extends GameStateGroup, ScreenPage {
    void clear();

    void closeDialog(ViewListener viewListener);

    void openDialog(ViewListener viewListener);

    void setTitle(String title);

    void setSubtitle(String subtitle);

    void setDuration(long duration);

    String getTitle();

    void setMuted(boolean value);

    void setLocked(boolean value);

    void setSpeed(int mode, boolean viewEvents);

    void setRepeat(boolean value);

    void setIndex2(int index);

    boolean isLoading();

    void release();

    void setShuffle(boolean value);

    void reset2();

    void setPlaying(boolean mode);

    void setFont(String fontId, TextMetrics font);

    long getDuration();

    void setVisible2(boolean value);

    String getSubtitle();

    // Members below are what callers use besides the ones above; the default ones are the same
    // operation under the name a caller uses.

    int getMode();

    int getKind();

    /** Shows a listing (menu, dialog, popup) over this screen. */
    void showListing(ListingView listing);

    /** Keeps a listing as this screen's options menu, shown on the menu key. */
    void setListing(ListingView listing);

    void setListener(ActionListener listener);

    void setKeyHandler(BaseKeySequenceHandler handler);

    void addBinder(ModelBinder binder);

    void append(ValueSink sink);

    void setHeader(GameState header);

    GameState getHeader();

    void focusItem(MenuEntry entry, int slot);

    void setNavigation(int left, int center, int right);

    void setLeft(boolean left);

    void setLayoutMode(int mode);

    void setStyle(int style);

    void setScrollable(boolean scrollable);

    void setDismissible(boolean dismissible);

    void setModal(boolean modal);

    /** The id of the screen (flow, menu and view ids are this one): its item index. */
    default int getScreenId() {
        return getItemIndex();
    }

    /** The screen's event listener is its model. */
    default void setListener(InputEventHandler listener) {
        setModel(listener);
    }

    default InputEventHandler getListener() {
        return getModel();
    }

    /** The flag word callers pass here is the one others pass to setDuration. */
    default void setFlags(long flags) {
        setDuration(flags);
    }

    default GameState getRoot() {
        return getRootOwner();
    }

    default void setHint(String hint) {
        setSubtitle(hint);
    }

    /** Control panels are child components of the screen, added on the UI thread (request callbacks show them too). */
    default void showControls(PlaybackControls controls) {
        UiTaskRunner.getInstance().execute(() -> addItem(controls));
    }

    default void removePanel(PlaybackControls controls) {
        int index = indexOfItem(controls);
        if(index >= 0) {
            removeItem(index);
        }
    }

    default void detach(ListingView listing) {
        int index = indexOfItem(listing);
        if(index >= 0) {
            removeItem(index);
        }
    }

    default int getPanelId() {
        return getScreenId();
    }

    default int getPageId() {
        return getScreenId();
    }

    default int getTitle2() {
        return getScreenId();
    }

    default int getIndex2() {
        return getIndex();
    }

    default void setHeader(String title) {
        setTitle(title);
    }

    default void setCaption(String title) {
        setTitle(title);
    }

    default void show(ListingView listing) {
        showListing(listing);
    }

    default void showDialog(ListingView listing) {
        showListing(listing);
    }

    default void showList(ListingView listing) {
        showListing(listing);
    }

    default void showOverlay(ListingView listing) {
        showListing(listing);
    }

    default void showPopup(ListingView listing) {
        showListing(listing);
    }

    default void setPopup(ListingView listing) {
        setListing(listing);
    }

    default void setOptionsMenu(ListingView listing) {
        setListing(listing);
    }

    default void attach(ListingView listing) {
        setListing(listing);
    }

    default void showDialog(PlaybackControls controls) {
        showControls(controls);
    }

    default void addPanel(PlaybackControls controls) {
        showControls(controls);
    }

    default void setHandler(InputEventHandler listener) {
        setListener(listener);
    }

    default void setEventHandler(InputEventHandler listener) {
        setListener(listener);
    }

    default void setCommandListener(InputEventHandler listener) {
        setListener(listener);
    }

    default void addListener(InputEventHandler listener) {
        setListener(listener);
    }

    default InputEventHandler getHandler() {
        return getListener();
    }

    default InputEventHandler getController() {
        return getListener();
    }

    default void setController(InputEventHandler listener) {
        setListener(listener);
    }

    default void add(ModelBinder binder) {
        addBinder(binder);
    }

    default void addComponent(GameState item) {
        addItem(item);
    }

    default void addComponent(MenuEntry entry, int slot) {
        setSlot(entry, slot);
    }

    default GameState getRootItem() {
        return getRoot();
    }

    default GameState getComponent() {
        return getRoot();
    }

    default GameState getItemAt(int index) {
        return getItem(index);
    }

    default GameState getElement(int index) {
        return getItem(index);
    }

    default int getItemCount() {
        return size();
    }

    default GameState getFocusedChild() {
        return getSelectedItem();
    }

    default GameState getCurrentItem() {
        return getSelectedItem();
    }

    default GameState getSelected() {
        return getSelectedItem();
    }

    default void setFocusIndex(int index) {
        select(index);
    }

    default void setFocus(int index) {
        select(index);
    }

    default void setSelection(int index) {
        select(index);
    }

    default void requestFocusAt(int index) {
        select(index);
    }

    default void delete(int index) {
        removeItem(index);
    }

    default void repaint() {
        invalidate();
    }

    default void refresh() {
        invalidate();
    }

    default void update() {
        invalidate();
    }

    default boolean isShowing() {
        return isVisible();
    }

    default int getPageWidth() {
        return getWidth2();
    }

    /** A dialog form switches its soft key bar on after its commands are set (setLocked). */
    default void setActive(boolean active) {
        setLocked(active);
    }

    /** The form's page index is the index its factory gave it (the screen id). */
    default void setPageIndex(int index) {
        setIndex(index);
    }

    /**
     * Submits the form: the select key goes to its focused item, as a press would (a form's
     * button turns it into its press event, see IconMenuItem), and what the form leaves goes
     * on to its listener, as MenuKeyHandler routes it.
     */
    default void submit() {
        AppContext2 ui = UiFactory.getInstance();
        TextCursor press = ui.createEvent(2, 0, ui.getSelectKey(), this);
        if (!handleEvent(press) && getListener() != null) {
            getListener().handleEvent(press);
        }
    }
}
