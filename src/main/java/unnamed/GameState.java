/*
 * Contract for a screen component. It covers position, size, four margins, an anchor, two colour
 * pairs, focus, visibility, soft-key slots of menu entries, and an owner chain of groups that
 * leads to a root screen. Events enter through handleEvent and drawing through onPaint. The
 * default members forward to the abstract ones, most of them to a single member. An implementation
 * therefore supplies only the abstract members, and every alias follows their behaviour.
 */
package unnamed;

public interface GameState {
    public int getItemIndex();

    public GameState getParentComponent();

    public void setParentComponent(GameState parent);

    /**
     * A second colour pair, beside the one that setColors and setBackground take.
     */
    public void setBorderColors(int first, int second);

    public boolean isFocusable2();

    public boolean isOwnedBy();

    public void requestFocusView();

    public void clearFocusView();

    public void setColors(int first, int second);

    public void setFocusableState(boolean focusable);

    public void reset();

    public void setOwner(GameStateGroup owner);

    /**
     * Returns the entries held in one soft-key slot. getEntries, getItems, getMenu and
     * getMenuItems all return this unchanged.
     */
    public MenuEntry[] getSlot(int index);

    public void setExpanded(boolean expanded);

    public int getColor(boolean selected);

    public int getMarginTop();

    public int getMarginRight();

    public int getMarginLeft();

    public int getMarginBottom();

    public void setMarginTop(int margin);

    public void setMarginRight(int margin);

    public void setMarginLeft(int margin);

    public void setMarginBottom(int margin);

    public void onLayout();

    public void onDetach();

    public void onAttach(int value);

    public int getAnimationOrder();

    public void setId(int id);

    public boolean isFocusableFlag();

    public void setAnchor(int anchor);

    public GameStateGroup getRootOwner();

    /**
     * Returns whether the component consumed the event. dispatchEvent passes this result on, and
     * post drops it.
     */
    public boolean handleEvent(Event event);

    public boolean isEnabled();

    public boolean isVisible();

    public void setVisible3(boolean visible);

    public void setAnimationTarget(ValueProvider target);

    public void onPaint(RenderSink sink, boolean flag);

    public int getSlotWidth(int index);

    public void clearSlot(int index);

    public void onSizeChanged(int size);

    public void setSlot(MenuEntry entry, int index);

    public void setSlots(MenuEntry[] entries, int count);

    public GameStateGroup getOwner();

    public boolean onEventUnhandled(Event event);

    /**
     * getWidth, getPreferredWidth and getContentWidth all read getWidth2, and getHeight and
     * getContentHeight read getHeight2. No separate preferred or content size exists.
     */
    public int getHeight2();
    public int getWidth2();
    public void setSlotSize(int index, int width, int height);

    // Members below are what callers use besides the ones above; the default ones are the same
    // operation under the name a caller uses.

    public void setEnabled(boolean enabled);

    public boolean isSelectable();

    public void setSelectable(boolean selectable);

    public boolean isDirty();

    public void markDirty();

    public void activate();

    public void setX(int x);

    public void setY(int y);

    public int getPosX();

    public int getPosY();

    public void setOffsetX(int x);

    public void setOffsetY(int y);

    public void setWidth(int width);

    public void setHeight(int height);

    public int getAnchor();

    public int getItemType();

    public int getValue(int index);

    public int getCommandId();

    /** Left and right margins take the first value, top and bottom the second. */
    public default void setMargins(int horizontal, int vertical) {
        // Each margin is set by its own call, in the order left, right, top, bottom, so an
        // implementation sees four separate updates.
        setMarginLeft(horizontal);
        setMarginRight(horizontal);
        setMarginTop(vertical);
        setMarginBottom(vertical);
    }

    public default void setMaxWidth(int width) {
        // No separate maximum is kept. The width itself is set, so a later setWidth overwrites it.
        setWidth(width);
    }

    public default void setMaxHeight(int height) {
        setHeight(height);
    }

    public default void setSizes(int width, int height) {
        // The width is set before the height.
        setWidth(width);
        setHeight(height);
    }

    /** Menu entries go to the component's soft-key slots. */
    public default void addCommand(MenuEntry entry, int slot) {
        // addCommand, setCommand, setMenuEntry, addItem, addEntry, addMenuEntry, setAction, a and
        // the single-entry setMenu all call setSlot. None of them adds anything beyond what
        // setSlot does with a slot that is already filled.
        setSlot(entry, slot);
    }

    public default void setCommand(MenuEntry entry, int slot) {
        setSlot(entry, slot);
    }

    public default void setMenuEntry(MenuEntry entry, int slot) {
        setSlot(entry, slot);
    }

    public default void addItem(MenuEntry entry, int slot) {
        setSlot(entry, slot);
    }

    public default void addEntry(MenuEntry entry, int slot) {
        setSlot(entry, slot);
    }

    public default void addMenuEntry(MenuEntry entry, int slot) {
        setSlot(entry, slot);
    }

    public default void setAction(MenuEntry entry, int slot) {
        setSlot(entry, slot);
    }

    public default void a(MenuEntry entry, int slot) {
        setSlot(entry, slot);
    }

    public default void setActions(MenuEntry[] entries, int count) {
        // setActions, setCommands and the array form of setMenu all pass the array and the count
        // to setSlots unchanged.
        setSlots(entries, count);
    }

    public default void setCommands(MenuEntry[] entries, int count) {
        setSlots(entries, count);
    }

    public default void setMenu(MenuEntry[] entries, int count) {
        setSlots(entries, count);
    }

    /** One menu entry to one soft-key slot (RouteController's progress dialog). */
    public default void setMenu(MenuEntry entry, int slot) {
        setSlot(entry, slot);
    }

    public default MenuEntry[] getEntries(int slot) {
        return getSlot(slot);
    }

    public default MenuEntry[] getItems(int slot) {
        return getSlot(slot);
    }

    public default MenuEntry[] getMenu(int slot) {
        return getSlot(slot);
    }

    public default MenuEntry[] getMenuItems(int slot) {
        return getSlot(slot);
    }

    public default void clearCommand(int slot) {
        // Empties a whole slot through clearSlot; no alias here removes a single entry.
        clearSlot(slot);
    }

    public default boolean isFocusable() {
        // Focusability is read through isFocusable2, not isFocusableFlag; these are two separate
        // abstract members.
        return isFocusable2();
    }

    public default void setFocusable(boolean focusable) {
        setFocusableState(focusable);
    }

    public default void setVisible(boolean visible) {
        setVisible3(visible);
    }

    public default int getId() {
        // The id is read from getItemIndex, while setId is a separate abstract member. Whether
        // getId returns what setId stored depends on the implementation.
        return getItemIndex();
    }

    public default int getType() {
        return getItemType();
    }

    public default int getWidth() {
        return getWidth2();
    }

    public default int getHeight() {
        return getHeight2();
    }

    public default int getPreferredWidth() {
        return getWidth2();
    }

    public default int getContentWidth() {
        return getWidth2();
    }

    public default int getContentHeight() {
        return getHeight2();
    }

    public default int getLeft() {
        // getLeft, getTop, getRight and getBottom return the margins.
        return getMarginLeft();
    }

    public default int getTop() {
        return getMarginTop();
    }

    public default int getRight() {
        return getMarginRight();
    }

    public default int getBottom() {
        return getMarginBottom();
    }

    public default void setRight(int margin) {
        // Only the right margin has a setter alias.
        setMarginRight(margin);
    }

    public default int getAlignment() {
        // Alignment, gravity, layout flags and flags all share the single anchor value, so setting
        // any one of them overwrites the others.
        return getAnchor();
    }

    public default int getGravity() {
        return getAnchor();
    }

    public default void setAlignment(int anchor) {
        setAnchor(anchor);
    }

    /** The gravity PagedList gives its paging rows is the anchor, as getGravity reads it. */
    public default void setGravity(int anchor) {
        setAnchor(anchor);
    }

    /** Layout flags are the anchor, as BaseListPanel.setLayout gives them its items. */
    public default void setLayout(int flags) {
        setAnchor(flags);
    }

    /** The same layout flags under the name the panels use (PlaceInfoPanel: expand, fill). */
    public default void setFlags(int flags) {
        // Goes through setLayout rather than straight to setAnchor, so an implementation that
        // overrides setLayout also changes setFlags.
        setLayout(flags);
    }

    /** The background is the first colour pair (setColors), as SettingsView has it. */
    public default void setBackground(int first, int second) {
        setColors(first, second);
    }

    /** Redraws the component; the views (AbstractViewComponent) invalidate their view. */
    public default void refresh() {
        // Nothing is drawn here. The method only calls markDirty and leaves the redraw to the
        // implementation.
        markDirty();
    }

    /** The group that holds this component. */
    public default GameStateGroup getParent() {
        // getParent and getParentState return the direct owner, while getScreen and its aliases
        // climb to the root.
        return getOwner();
    }

    public default GameStateGroup getParentState() {
        return getOwner();
    }

    public default void setParent(GameStateGroup owner) {
        // Neither setParent nor attach calls onAttach, so that remains a separate step.
        setOwner(owner);
    }

    public default void attach(GameStateGroup owner) {
        setOwner(owner);
    }

    /** The screen this component is shown on: the root of its owner chain. */
    public default FormScreen getScreen() {
        // The cast throws ClassCastException when the root owner is not a FormScreen. A null root
        // comes back as null.
        return (FormScreen) getRootOwner();
    }

    public default FormScreen getParentItem() {
        return (FormScreen) getRootOwner();
    }

    public default FormScreen getNavigation() {
        return (FormScreen) getRootOwner();
    }

    public default void onRemove() {
        // onRemove and onDetachView both run onDetach, and neither of them clears the owner.
        onDetach();
    }

    public default void onDetachView() {
        onDetach();
    }

    public default void onReset() {
        reset();
    }

    public default void draw(RenderSink sink, boolean flag) {
        // The flag is passed to onPaint unchanged.
        onPaint(sink, flag);
    }

    public default boolean dispatchEvent(TextCursor event) {
        // A TextCursor is accepted where handleEvent takes an Event, so it has to be an Event
        // subtype.
        return handleEvent(event);
    }

    public default void post(TextCursor event) {
        // Same as dispatchEvent, except that the consumed result is dropped.
        handleEvent(event);
    }
}
