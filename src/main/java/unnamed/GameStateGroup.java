package unnamed;

/**
 * A GameState holding an indexed list of child GameStates with a selected index, an owner, a
 * TextMetrics focus manager and a wrapping flag.
 */
public interface GameStateGroup
  extends GameState
{
  public abstract int size();
  
  public abstract GameState getItem(int item);
  
  public abstract void setFocusManager(TextMetrics metrics);
  
  public abstract void handleEvent(ExtendedListener extendedListener);
  
  public abstract void setOwner(ViewState owner);
  
  public abstract void addItem(GameState gameState);
  
  public abstract int indexOfItem(GameState gameState);
  
  public abstract GameState getSelectedItem();
  
  public abstract void removeItem(int whichItem);
  
  public abstract void setValid(boolean isValid);
  
  public abstract int getSelectedIndex();
  
  public abstract void select(int selectedIndex);
  
  public abstract void setWrapping(boolean enableWrapping);
  
  public abstract ViewState getOwner2();
  
  public abstract TextMetrics getFocusManager();
  
  public abstract void setPreferredHeight(int height);
  
  public abstract void setMinimumSize(int size);
  
  public abstract void invalidate();
  
  public abstract void reset();
  
  public abstract boolean isWrapping();
  
  public abstract ExtendedListener getTooltip();
  
  public abstract void clearItems();

  // Members below are what callers use besides the ones above; the default ones are the same
  // operation under the name a caller uses.

  /** Marks the group for a new layout pass. */
  public default void prepare() {
    invalidate();
  }

  public default void layout() {
    onLayout();
  }

  public default int getOrdinal() {
    return getItemIndex();
  }

  /** The second colour pair of the component (the first is the background). */
  public default void setForegroundColors(int first, int second) {
    setBorderColors(first, second);
  }

  /** The text colours are that second pair (PopupBubble.setTextColors does the same). */
  public default void setTextColors(int first, int second) {
    setForegroundColors(first, second);
  }

  /** A clickable group reacts to the select key even when it takes no focus. */
  public default void setClickable(boolean clickable) {
    setEnabled(clickable);
  }

  /** Layout flags (expand, fill) are the component's anchor flags. */
  /** The bottom margin, as Holder/SettingsView name it (RouteSummaryPage's step group). */
  public default void setBottom(int bottom) {
    setMarginBottom(bottom);
  }

  public default void setFlags(int flags) {
    setAnchor(flags);
  }

  /** The command a menu button sends is its id. */
  public default void setDefaultCommand(int command) {
    setId(command);
  }

  public default void resetFocus() {
    clearFocusView();
  }

  public default void updateFocus() {
    if(isFocusable2()) {
      requestFocusView();
    } else {
      clearFocusView();
    }
  }

  /** A group is attached while it has an owner. */
  public default boolean isAttached() {
    return getOwner() != null;
  }

  public default void setSize(int width, int height) {
    setWidth(width);
    setHeight(height);
  }

  public default void setBounds(int width, int height) {
    setSize(width, height);
  }

  public default void setOriginX(int x) {
    setX(x);
  }

  public default void setOriginY(int y) {
    setY(y);
  }

  public default void setEnabledFlag(boolean enabled) {
    setEnabled(enabled);
  }

  public default void resetEnabled() {
    setEnabled(true);
  }

  public default void add(GameState item) {
    addItem(item);
  }

  public default void append(GameState item) {
    addItem(item);
  }

  public default void addChild(GameState item) {
    addItem(item);
  }

  /** Adds a part to the group's content: forms are built with one call a part (ReferFriendScreen, AddressInfoPage). */
  public default void setContent(GameState item) {
    addItem(item);
  }

  public default int indexOf(GameState item) {
    return indexOfItem(item);
  }

  /** The group's host (its layout owner). */
  public default ViewState getParentHost() {
    return getOwner2();
  }

  /** Layout params and animation are kept as the focus manager and tooltip members. */
  public default TextMetrics getLayoutParams() {
    return getFocusManager();
  }

  public default ExtendedListener getLayoutAnimation() {
    return getTooltip();
  }

  public default ExtendedListener getAnimation() {
    return getTooltip();
  }

  public default GameState getChild(int index) {
    return getItem(index);
  }

  public default GameState getChildAt(int index) {
    return getItem(index);
  }

  public default GameState get(int index) {
    return getItem(index);
  }

  public default int getChildCount() {
    return size();
  }

  public default int getChildCount2() {
    return size();
  }

  public default int getCount() {
    return size();
  }

  public default int count() {
    return size();
  }

  public default int getFocusedIndex() {
    return getSelectedIndex();
  }

  public default int getFocused() {
    return getSelectedIndex();
  }

  public default GameState getFocusedChild2() {
    return getSelectedItem();
  }

  public default GameState getContent() {
    return getSelectedItem();
  }

  /** The layout is the group's owner (setOwner). */
  public default void setLayout(ViewState layout) {
    setOwner(layout);
  }

  public default void attach(ViewState layout) {
    setLayout(layout);
  }

  public default void setLayoutManager(ViewState layout) {
    setLayout(layout);
  }

  public default ViewState getLayout() {
    return getOwner2();
  }

  public default ViewState getLayoutManager() {
    return getOwner2();
  }

  public default ViewState getStyle() {
    return getOwner2();
  }

  /** The pair of getStyle: the layout that places the children. */
  public default void setStyle(ViewState style) {
    setLayout(style);
  }

  /** Layout flags given as a style (NavMenuBuilder's button bars): GameState.setLayout. */
  public default void setStyle(int flags) {
    setLayout(flags);
  }

  public default TextMetrics getDefaultFont() {
    return getFocusManager();
  }

  public default ViewState getViewSlot() {
    return getOwner2();
  }

  public default void setBackgroundColors(int first, int second) {
    setColors(first, second);
  }

  /** Without a frame the group draws no fill behind its items (16777215, the colour PopupBubble
   * uses for none); a frame keeps the colours it has. */
  public default void setFramed(boolean framed) {
    if (!framed) {
      setColors(16777215, 16777215);
    }
  }

  public default void setDirty(boolean dirty) {
    if(dirty) {
      invalidate();
    }
  }

  public default void setLayoutDirty(boolean dirty) {
    setDirty(dirty);
  }

  public default void markDirty() {
    invalidate();
  }

  public default void beginLayout() {
    prepare();
  }

  public default void prepareLayout() {
    prepare();
  }

  public default void beginRender() {
    prepare();
  }

  public default void endLayout() {
    layout();
  }

  public default void endRender() {
    layout();
  }

  public default void onLayoutComplete() {
    layout();
  }

  public default void commit() {
    layout();
  }

  public default void finish() {
    layout();
  }
}
