package unnamed;

/**
 * Contract for a focusable, paintable component. It has four margins, an owner, a parent, and
 * slots of menu entries addressed by index.
 */
public interface GameState {
    public int getItemIndex();

    public GameState getParentComponent();

    public void setParentComponent(GameState parent);

    /**
     * Colours come in pairs, and getColor picks one by selection state.
     */
    public void setBorderColors(int first, int second);

    public boolean isFocusable2();

    public boolean isOwnedBy();

    public void requestFocusView();

    public void clearFocusView();

    public void setColors(int first, int second);

    public void setFocusableState(boolean focusable);

    public void reset();

    public void setOwner(NavigationState2 owner);

    /**
     * getSlot, getSlotWidth, setSlot, clearSlot and setSlotSize all address the same indexed
     * slots.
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

    public NavigationState2 getRootOwner();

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

    public NavigationState2 getOwner();

    public boolean onEventUnhandled(Event event);

    public int getHeight2();
    public int getWidth2();
    public void setSlotSize(int index, int width, int height);

}
