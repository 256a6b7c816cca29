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
	private int[] borderColors = new int[2];
	private GameState parentComponent;
	protected NavigationState2 owner;
	private ValueProvider animationTarget;
	protected MenuEntry[][] slots = new MenuEntry[2][];
	protected int[] slotWidths = new int[2];
	protected int[] slotHeights = new int[2];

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

	public void setOwner(NavigationState2 owner) {
		this.owner = owner;
	}

	public NavigationState2 getOwner() {
		return this.owner;
	}

	/** The topmost owner, or null when the component has none. */
	public NavigationState2 getRootOwner() {
		NavigationState2 root = this.owner;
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
		this.slots[index] = entry == null ? null : new MenuEntry[] { entry };
	}

	public void setSlots(MenuEntry[] entries, int index) {
		this.slots[index] = entries;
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

	public void setAnimationTarget(ValueProvider target) {
		this.animationTarget = target;
	}

	public void setAnchor(int anchor) {
		this.anchor = anchor;
	}

	/** Events are TextCursors; subclasses handle them in handleEvent(TextCursor). */
	public boolean handleEvent(Event event) {
		return event instanceof TextCursor && handleEvent((TextCursor) event);
	}

	/** The base handles no event. */
	public boolean handleEvent(TextCursor event) {
		return false;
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

	public int getHeight2() {
		View view = getView();
		return view == null ? 0 : view.getHeight();
	}

	public int getWidth2() {
		View view = getView();
		return view == null ? 0 : view.getWidth();
	}
}
