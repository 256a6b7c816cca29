package unnamed;

import android.content.Context;
import android.view.View;

/**
 * Base of the custom components that show an Android View: keeps the component state of
 * GameState (id, margins, colour pairs, owner, parent, menu slots, focus and visibility) and
 * leaves the view to the subclass.
 */
public abstract class AbstractViewComponent implements GameState {
	protected int id;
	protected Context context;
	/** The UI factory; subclasses read it under all three names. */
	protected final AppContext2 factory;
	protected final AppContext2 appContext;
	protected final AppContext2 AppContext;
	protected int marginLeft;
	protected int marginTop;
	protected int marginRight;
	protected int marginBottom;
	protected int anchor;
	protected int anchorFlags;
	protected boolean enabled = true;
	protected boolean visible = true;
	protected boolean focusable = true;
	protected boolean expanded;
	protected int attachOrder = -1;
	private int[] colors = new int[2];
	protected int[] borderColors = new int[2];
	private GameState parentComponent;
	protected GameStateGroup owner;
	// Menu slots 0 (context), 1 (group) and 3 (special: the select key's entry, MenuKeyHandler).
	protected MenuEntry[][] slots = new MenuEntry[4][];
	protected int[] slotWidths = new int[4];
	protected int[] slotHeights = new int[4];
	/** Per slot, the index of the current entry; set back to 0 when the slot gets new entries. */
	protected int[] slotIndex = new int[4];
	protected boolean selectable = true;
	protected boolean dirty = true;
	protected int x;
	protected int y;
	protected int offsetX;
	protected int offsetY;
	protected int width = -1;
	protected int height = -1;
	protected int maxWidth = Integer.MAX_VALUE;
	protected int maxHeight = Integer.MAX_VALUE;

	public AbstractViewComponent(int id, Context context, AppContext2 factory) {
		this.id = id;
		this.context = context;
		this.factory = factory;
		this.appContext = factory;
		this.AppContext = factory;
	}

	/** The Android view that shows this component. */
	public abstract View getView();

	public int getItemIndex() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public GameState getParentComponent() {
		return this.parentComponent;
	}

	public void setParentComponent(GameState parent) {
		this.parentComponent = parent;
	}

	public void setBorderColors(int first, int second) {
		this.borderColors[0] = first;
		this.borderColors[1] = second;
	}

	public void setColors(int first, int second) {
		this.colors[0] = first;
		this.colors[1] = second;
	}

	/** The second colour of the pair is the selected one. */
	public int getColor(boolean selected) {
		return selected ? this.colors[1] : this.colors[0];
	}

	/** The text's colour: the second pair (setTextColors, setForegroundColors); the first is the fill behind it. */
	public int getTextColor(boolean selected) {
		return selected ? this.borderColors[1] : this.borderColors[0];
	}

	public boolean isFocusable2() {
		return this.focusable;
	}

	public boolean isFocusableFlag() {
		return this.focusable;
	}

	public void setFocusableState(boolean focusable) {
		this.focusable = focusable;
		View view = getView();
		if (view != null) {
			view.setFocusable(focusable);
		}
	}

	public boolean isOwnedBy() {
		return this.owner != null;
	}

	public void requestFocusView() {
		View view = getView();
		if (view != null && this.focusable) {
			view.requestFocus();
		}
	}

	public void clearFocusView() {
		View view = getView();
		if (view != null) {
			view.clearFocus();
		}
	}

	/** Back to the collapsed, unfocused state. */
	public void reset() {
		this.expanded = false;
		clearFocusView();
	}

	public void setOwner(GameStateGroup owner) {
		this.owner = owner;
	}

	public GameStateGroup getOwner() {
		return this.owner;
	}

	/** The topmost owner, or null when the component has none. */
	public GameStateGroup getRootOwner() {
		GameStateGroup root = this.owner;
		while (root != null && root.getOwner() != null) {
			root = root.getOwner();
		}
		return root;
	}

	public MenuEntry[] getSlot(int index) {
		return this.slots[index];
	}

	public int getSlotWidth(int index) {
		return this.slotWidths[index];
	}

	public void setSlot(MenuEntry entry, int index) {
		setSlots(entry == null ? null : new MenuEntry[] { entry }, index);
	}

	public void setSlots(MenuEntry[] entries, int index) {
		this.slots[index] = entries;
		this.slotIndex[index] = 0;
	}

	public int getValue(int index) {
		return this.slotIndex[index];
	}

	public void clearSlot(int index) {
		this.slots[index] = null;
	}

	public void setSlotSize(int index, int width, int height) {
		this.slotWidths[index] = width;
		this.slotHeights[index] = height;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public int getMarginTop() {
		return this.marginTop;
	}

	public int getMarginRight() {
		return this.marginRight;
	}

	public int getMarginLeft() {
		return this.marginLeft;
	}

	public int getMarginBottom() {
		return this.marginBottom;
	}

	public void setMarginTop(int margin) {
		this.marginTop = margin;
	}

	public void setMarginRight(int margin) {
		this.marginRight = margin;
	}

	public void setMarginLeft(int margin) {
		this.marginLeft = margin;
	}

	public void setMarginBottom(int margin) {
		this.marginBottom = margin;
	}

	public void onLayout() {
		View view = getView();
		if (view != null) {
			view.requestLayout();
		}
	}

	public void onDetach() {
		this.attachOrder = -1;
		clearFocusView();
	}

	/** value is the component's place in its owner when attached. */
	public void onAttach(int value) {
		this.attachOrder = value;
	}

	public int getAnimationOrder() {
		return this.attachOrder;
	}

	/** A target holding an Android Animation starts it on the view. */
	public void setAnimationTarget(ValueProvider target) {
		View view = getView();
		Object animation = target == null ? null : target.getValue();
		if (view != null && animation instanceof android.view.animation.Animation) {
			view.startAnimation((android.view.animation.Animation) animation);
		}
	}

	public void setAnchor(int anchor) {
		this.anchor = anchor;
	}

	/*
	 * Events are TextCursors. Subclasses handle them in handleEvent(TextCursor) or in
	 * handleEvent(Event); each base version hands the event to the other one, once.
	 */
	private boolean dispatching;

	public boolean handleEvent(Event event) {
		if (this.dispatching || !(event instanceof TextCursor)) {
			return false;
		}
		this.dispatching = true;
		try {
			return handleEvent((TextCursor) event);
		} finally {
			this.dispatching = false;
		}
	}

	public boolean handleEvent(TextCursor event) {
		if (this.dispatching) {
			return false;
		}
		this.dispatching = true;
		try {
			return handleEvent((Event) event);
		} finally {
			this.dispatching = false;
		}
	}

	public boolean onEventUnhandled(Event event) {
		return event instanceof TextCursor && onEventUnhandled((TextCursor) event);
	}

	/** An event that the component did not handle goes on to its parent component. */
	public boolean onEventUnhandled(TextCursor event) {
		return this.parentComponent != null && this.parentComponent.handleEvent(event);
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public boolean isVisible() {
		return this.visible;
	}

	public void setVisible3(boolean visible) {
		this.visible = visible;
		setViewVisibility(visible);
	}

	public void setViewVisibility(boolean visible) {
		View view = getView();
		if (view != null) {
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/** The view draws itself; painting asks it to redraw. */
	public void onPaint(RenderSink sink, boolean flag) {
		View view = getView();
		if (view != null) {
			view.invalidate();
		}
	}

	public void onSizeChanged(int size) {
		onLayout();
	}

	/** A size set through setWidth/setHeight wins over the view's measured one; the max caps it. */
	public int getHeight2() {
		View view = getView();
		int h = this.height >= 0 || view == null ? Math.max(this.height, 0) : view.getHeight();
		return Math.min(h, this.maxHeight);
	}

	public int getWidth2() {
		View view = getView();
		int w = this.width >= 0 || view == null ? Math.max(this.width, 0) : view.getWidth();
		return Math.min(w, this.maxWidth);
	}

	/** Caps the size the component reports. */
	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
		markDirty();
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
		markDirty();
	}

	public void setWidth(int width) {
		this.width = width;
		markDirty();
	}

	public void setHeight(int height) {
		this.height = height;
		markDirty();
	}

	public void setX(int x) {
		this.x = x;
		markDirty();
	}

	public void setY(int y) {
		this.y = y;
		markDirty();
	}

	public void setOffsetX(int x) {
		this.offsetX = x;
		markDirty();
	}

	public void setOffsetY(int y) {
		this.offsetY = y;
		markDirty();
	}

	public int getPosX() {
		return this.x;
	}

	public int getPosY() {
		return this.y;
	}

	public int getAnchor() {
		return this.anchor;
	}

	/** Components are typed and commanded by their id. */
	public int getItemType() {
		return this.id;
	}

	public int getCommandId() {
		return this.id;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		View view = getView();
		if (view != null) {
			view.setEnabled(enabled);
		}
	}

	public boolean isSelectable() {
		return this.selectable;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public boolean isDirty() {
		return this.dirty;
	}

	/** Marks the component for layout and drawing again. */
	public void markDirty() {
		this.dirty = true;
		View view = getView();
		if (view != null) {
			view.requestLayout();
		}
	}

	public void refresh() {
		this.dirty = false;
		View view = getView();
		if (view != null) {
			view.invalidate();
		}
	}

	public void activate() {
		requestFocusView();
	}

	/* The platform context menu (MenuKeyHandler): a component that builds its own menu, or uses the
	 * chosen item, returns true and the items below are skipped; a plain component does neither. */
	public boolean onCreateMenu(android.view.Menu menu, View view) {
		return false;
	}

	public boolean onMenuItemSelected(android.view.MenuItem item, View view) {
		return false;
	}

	public boolean onMenuItemLongClick(android.view.MenuItem item, View view) {
		return false;
	}
}
