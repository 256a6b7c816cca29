/*
 * Keeps an ordered list of GameState children and one selected index, and moves that selection
 * among children that are enabled, focusable and visible. A change of selection calls onRemove on
 * the item leaving it and onDetachView on the item taking it; navigate can also step into nested
 * groups and then raises an event that handleEvent forwards up through the parent components. draw
 * first repairs the selection, then renders the group's content until the next reset and redraws
 * dirty focusable children inside their own translated clip. A layout validity of true spreads up
 * through parentGroup.
 */
package unnamed;

import java.util.Vector;

public abstract class SelectableGroup extends ViewItem implements GameStateGroup {
	/**
	 * Set true by reset and cleared by draw once drawContent has run.
	 */
	public boolean needsInit = true;
	public Vector items2 = new Vector();
	/**
	 * -1 means nothing is selected.
	 */
	public int selectedIndex = -1;
	public boolean layoutValid = true;
	public boolean wrapping = true;
	public ViewState owner3;
	private TextMetrics focusManager;
	
    public SelectableGroup(int id, AppContext2 appContext) {
        super(id, appContext);
    }

    // Falls back to 0 when no item can take the selection.
    private int lastSelectable() {
        for(int i = this.size() - 1; i >= 0; --i) {
            GameState item = this.getItem(i);
            if(item.isEnabled() && item.isFocusable() && item.isVisible()) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Returns -1 when no item qualifies, unlike lastSelectable.
     */
    private int firstSelectable() {
        for(int i = 0; i < this.size(); ++i) {
            GameState item = this.getItem(i);
            if(item.isEnabled() && item.isFocusable() && item.isVisible()) {
                return i;
            }
        }

        return -1;
    }

    public int size() {
        // Gives 0 when the list is absent.
        return this.items2 == null?0:this.items2.size();
    }

    public GameState getItem(int index) {
        // Out-of-range indexes, including -1, give null instead of throwing.
        return index < this.items2.size() && index >= 0?(GameState)this.items2.elementAt(index):null;
    }

    public void setSelectedIndex(int index, boolean notify) {
        int previousIndex = this.selectedIndex;
        GameState current;
        if(index == -1) {
            current = this.getSelectedItem();
            if(current != null) {
                current.onRemove();
            }

            this.selectedIndex = index;
        } else {
            // Too large an index is clamped to the last item, and with an empty list that gives
            // -1; with five items, asking for 9 selects 4.
            if(index >= this.items2.size()) {
                index = this.items2.size() - 1;
            }

            current = this.getSelectedItem();
            if(this.selectedIndex != index) {
                if(current != null) {
                    current.onRemove();
                }

                this.selectedIndex = index;
                GameState selected = this.getSelectedItem();
                // The selection moves even to an item that cannot take focus, but such an item
                // gets no onDetachView.
                if(selected != null && selected.isFocusable() && selected.isEnabled() && selected.isVisible()) {
                    selected.onDetachView();
                }
            }
        }

        // Compares against the clamped index, so asking for 9 when 4 is already selected among
        // five items sends no event.
        if(notify && previousIndex != index) {
            TextCursor event = this.context.createEvent(4, 1, 1, null);
            event.setTarget(this);
            // Calls the TextCursor overload, which forwards to the parent component; the empty
            // ExtendedListener overload is not chosen for this argument.
            this.handleEvent(event);
        }

    }

    public void setFocusManager(TextMetrics focusManager) {
        this.focusManager = focusManager;
    }

    public void handleEvent(ExtendedListener listener) {
    }

    public void setOwner(ViewState owner) {
        this.owner3 = owner;
    }

    public abstract void drawContent(RenderSink graphics);

    public void draw(RenderSink graphics, boolean force) {
        if(force || this.isDirty()) {
            // Runs first so a missing or lost selection is moved forward before anything is drawn.
            this.ensureSelection();
            if(this.isLayoutValid() && this.getOwner2() != null) {
                this.getOwner2().render(this);
            }

            if(force || this.needsInit) {
                this.drawContent(graphics);
                this.needsInit = false;
            }

            for(int i = 0; i < this.items2.size(); ++i) {
                GameState child = (GameState)this.items2.elementAt(i);
                // Children that are not focusable are never drawn here.
                if(child.isFocusable() && (force || child.isDirty())) {
                    int left = child.getLeft();
                    int top = child.getTop();
                    int right = child.getRight();
                    int bottom = child.getBottom();
                    graphics.translate(left, top);
                    // The child draws in its own coordinates, clipped to its right and bottom as
                    // extent; translation and clip are undone afterwards so the next child starts
                    // from the group's origin.
                    graphics.setClip(0, 0, right, bottom);
                    child.draw(graphics, force);
                    graphics.resetClip();
                    graphics.translate(-left, -top);
                }
            }

            this.dirty = false;
        }

    }

    public void addItem(GameState item) {
        item.setParent(this);
        this.items2.addElement(item);
        // A new child takes the group's colors and sizes for both the true and the false state.
        item.setColors(this.getColor(true), this.getColor(false));
        item.setSizes(this.sizeFor(true), this.sizeFor(false));
    }

    public boolean dispatchEvent(TextCursor event) {
        GameState selected = this.getSelectedItem();
        // Only the selected child sees the event; with no selection it is unhandled.
        return selected != null?selected.dispatchEvent(event):false;
    }

    public void onDetachView() {
        super.onDetachView();
        GameState selected = this.getSelectedItem();
        if(selected != null) {
            selected.onDetachView();
        }

    }

    public void onRemove() {
    	super.onRemove();
        GameState selected = this.getSelectedItem();
        if(selected != null) {
            selected.onRemove();
        }
    }
    
    public int indexOfItem(GameState item) {
        return this.items2.indexOf(item);
    }

    public GameState getSelectedItem() {
        return this.selectedIndex == -1?null:this.getItem(this.selectedIndex);
    }

    public void removeItem(int index) {
        this.items2.removeElementAt(index);
        // Removing the selected item selects the first selectable item from the start; removing
        // one before it shifts the index so the same item stays selected.
        if(index == this.selectedIndex) {
            this.selectedIndex = -1;
            this.navigate(2, false);
        } else if(index < this.selectedIndex) {
            --this.selectedIndex;
        }

        // Zeroed so getTag and getWeight report 2147483646 until set again.
        this.weight = 0;
        this.tag = 0;
        this.setValid(true);
    }

    public void setValid(boolean valid) {
        this.layoutValid = valid;
        // Only true spreads to parent groups; false stays local.
        if(this.layoutValid && this.parentGroup != null) {
            this.parentGroup.setValid(true);
        }

    }

    // 1/2 move to the previous/next item, 3/4 move inside a nested group, 5 takes the focus back to this group.
    public boolean navigate(int direction, boolean notify) {
        boolean handled = false;
        GameState item;
        switch(direction) {
        case 1:
            // At the first selectable item, moving back wraps to the last one only when wrapping
            // is on, and otherwise nothing is handled. Landing on a nested group that is not a
            // ToggleableItem selects from its end via direction 4.
            if(this.selectedIndex != -1 && this.selectedIndex == this.firstSelectable()) {
                if(this.wrapping) {
                    this.getItem(this.selectedIndex).onRemove();
                    this.selectedIndex = this.lastSelectable();
                    item = this.getItem(this.selectedIndex);
                    item.onDetachView();
                    if(item instanceof GameStateGroup && !(item instanceof ToggleableItem)) {
                        this.navigate(4, false);
                    }

                    handled = true;
                }
            } else {
                // From -1 this loop does not run, so direction 1 is not handled without a
                // selection.
                for(int i = this.selectedIndex - 1; i >= 0; --i) {
                    item = this.getItem(i);
                    if(item.isEnabled() && item.isFocusable() && item.isVisible()) {
                        this.getItem(this.selectedIndex).onRemove();
                        this.selectedIndex = i;
                        item.onDetachView();
                        if(item instanceof GameStateGroup && !(item instanceof ToggleableItem)) {
                            this.navigate(4, false);
                        }

                        handled = true;
                        break;
                    }
                }
            }
            break;
        case 2:
            if(this.selectedIndex != -1 && this.selectedIndex == this.lastSelectable()) {
                if(this.wrapping) {
                    this.getItem(this.selectedIndex).onRemove();
                    // firstSelectable may return -1 here, hence the null check below.
                    this.selectedIndex = this.firstSelectable();
                    item = this.getItem(this.selectedIndex);
                    if(item != null) {
                        item.onDetachView();
                    }
                    if(item instanceof GameStateGroup && !(item instanceof ToggleableItem)) {
                        this.navigate(3, false);
                    }

                    handled = true;
                }
            } else {
                int previousIndex = this.selectedIndex;

                for(int i = this.selectedIndex + 1; i < this.size(); ++i) {
                    item = this.getItem(i);
                    if(item.isEnabled() && item.isFocusable() && item.isVisible()) {
                        if(this.selectedIndex > -1) {
                            this.getItem(this.selectedIndex).onRemove();
                        }

                        this.selectedIndex = i;
                        item.onDetachView();
                        // A first selection, made from -1, does not descend into a nested group.
                        if(previousIndex != -1 && item instanceof GameStateGroup && !(item instanceof ToggleableItem)) {
                            this.navigate(3, false);
                        }

                        handled = true;
                        break;
                    }
                }
            }
            break;
        case 3:
            item = this.getItem(this.selectedIndex);
            if(item instanceof GameStateGroup) {
                GameStateGroup group = (GameStateGroup)item;
                // Searches the nested group forward from just after its selection to its end, then
                // again from 0, so it wraps: with child 2 of 4 selected it checks 3, then 0 to 3.
                int index = group.getSelectedIndex() + 1;
                if(index >= group.size()) {
                    index = 0;
                }

                while(index < group.size()) {
                    GameState child = group.getItem(index);
                    if(child.isEnabled() && child.isVisible() && child.isFocusable()) {
                        group.select(index);
                        child.onDetachView();
                        handled = true;
                        break;
                    }

                    ++index;
                }

                if(!handled) {
                    for(index = 0; index < group.size(); ++index) {
                        GameState child = group.getItem(index);
                        if(child.isEnabled() && child.isVisible() && child.isFocusable()) {
                            group.select(index);
                            child.onDetachView();
                            handled = true;
                            break;
                        }
                    }
                }

                if(handled) {
                    // When a nested child took the selection, the nested group itself gets
                    // onRemove.
                    item.onRemove();
                }
            }
            break;
        case 4:
            item = this.getItem(this.selectedIndex);
            if(item instanceof GameStateGroup) {
                GameStateGroup group = (GameStateGroup)item;
                // Mirror of direction 3: searches backward from just before the nested selection,
                // then again from the end.
                int index = group.getSelectedIndex() - 1;
                if(index < 0) {
                    index = group.size() - 1;
                }

                while(index >= 0) {
                    GameState child = group.getItem(index);
                    if(child.isEnabled() && child.isVisible() && child.isFocusable()) {
                        group.select(index);
                        child.onDetachView();
                        handled = true;
                        break;
                    }

                    --index;
                }

                if(!handled) {
                    for(index = group.size() - 1; index >= 0; --index) {
                        GameState child = group.getItem(index);
                        if(child.isEnabled() && child.isVisible() && child.isFocusable()) {
                            group.select(index);
                            child.onDetachView();
                            handled = true;
                            break;
                        }
                    }
                }

                if(handled) {
                    item.onRemove();
                }
            }
            break;
        case 5:
            // Only a group with a parent and a selection gives the focus back: its selection is
            // cleared and this group itself gets onDetachView.
            if(this.getParent() != null && this.selectedIndex > -1) {
                item = this.getItem(this.selectedIndex);
                this.select(-1);
                item.onRemove();
                this.onDetachView();
                handled = true;
            }
        }

        if(handled) {
            // The notify flag only picks the event's third argument, 1 or 2; an event is sent only
            // when the move was handled.
            TextCursor event = this.context.createEvent(4, 1, notify?1:2, null);
            event.setTarget(this);
            this.handleEvent(event);
        }

        return handled;
    }

    public boolean handleEvent(TextCursor event) {
        return this.getParentComponent() != null?this.getParentComponent().handleEvent(event):false;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public void select(int index) {
        this.setSelectedIndex(index, true);
    }

    public void setWrapping(boolean wrapping) {
        this.wrapping = wrapping;
    }

    public ViewState getOwner2() {
        return this.owner3;
    }

    public MenuEntry[] getItems(int index) {
        GameState selected = this.getSelectedItem();
        MenuEntry[] entries;
        if(selected != null) {
            // A selected child's non-empty entries take precedence over this group's own.
            entries = selected.getItems(index);
            if(entries != null && entries.length > 0) {
                return entries;
            }
        }

        entries = this.items[index];
        return entries;
    }

    public void setEnabled(boolean enabled) {
        // Marks dirty only on a real change.
        if(enabled != this.enabled) {
            this.markDirty();
        }

        this.enabled = enabled;
    }

    public void setBottom(int bottom) {
        super.setBottom(bottom);
        // Any size change counts as a fresh layout; setPreferredHeight and setMinimumSize both
        // route through these setters.
        this.layoutValid = true;
    }

    public TextMetrics getFocusManager() {
    	// Walks up parentGroup until some group has a manager, giving null at the top.
    	return this.focusManager != null?this.focusManager:(this.parentGroup != null?this.parentGroup.getFocusManager():null);
    }

    public void setPreferredHeight(int height) {
        this.setBottom(height);
    }

    // Moves the selection forward when nothing is selected or the selected item can no longer hold it.
    public void ensureSelection() {
        if(this.selectedIndex == -1) {
        	this.navigate(2, false);
        } else {
        	GameState selected = this.getSelectedItem();
        	if(selected != null && (!selected.isEnabled() || !selected.isFocusable() || !selected.isVisible())) {
        		this.navigate(2, false);
        	}
        }
    }

    public void setMinimumSize(int width) {
        this.setRight(width);
    }

    public boolean isLayoutValid() {
        return this.layoutValid;
    }

    public void setRight(int right) {
        super.setRight(right);
        this.layoutValid = true;
    }

    public void invalidate() {
        // Applies to this group and recursively to nested groups; plain items are not touched.
        this.layoutValid = true;

        for(int i = 0; i < this.size(); ++i) {
            GameState item = this.getItem(i);
            if(item instanceof GameStateGroup) {
                ((GameStateGroup)item).invalidate();
            }
        }

    }

    public void reset() {
    	// The next draw calls drawContent again; nested groups reset recursively and other items
    	// are only marked dirty.
    	this.needsInit = true;
        this.markDirty();

        for(int i1 = 0; i1 < this.size(); ++i1) {
            GameState item = this.getItem(i1);
            if(item instanceof GameStateGroup) {
                ((GameStateGroup)item).reset();
            } else {
                item.markDirty();
            }
        }

    }

    public int getTag() {
        // A tag of 0 is reported as 2147483646.
        return this.tag == 0?2147483646:this.tag;
    }

    public int getWeight() {
        return this.weight == 0?2147483646:this.weight;
    }

    public void onReset() {
        for(int i = 0; i < this.size(); ++i) {
            // Passes to each direct child; any deeper spread is up to the child.
            this.getItem(i).onReset();
        }

    }

    public boolean isWrapping() {
        return this.wrapping;
    }

    public ExtendedListener getTooltip() {
        return null;
    }

    public void clearItems() {
        this.items2.removeAllElements();
        // The selection is cleared since no items remain.
        this.selectedIndex = -1;
        this.navigate(5, false);
    }
}
