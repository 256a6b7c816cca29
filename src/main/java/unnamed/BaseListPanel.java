package unnamed;

import android.content.Context;

/**
 * Base of the list panels (ContainerPanel with its paged lists, FilterableList,
 * SearchableListView): a group whose children are the list items, with a selected index, an
 * optional page size, and a layout container that places the item views.
 */
public abstract class BaseListPanel extends ComponentGroup implements Toggleable {
	/** Rows per page; 0 when the list is not paged. */
	public int pageSize;
	/** While set, the items are numbered 1 to 9 (ContainerPanel.refreshItemIndices). */
	public boolean enabled2;
	/** The selection is not highlighted while set. */
	public boolean hideSelection;
	/** Anchor bits given to each item added; none while not positive (PagedGrid's -1), the item keeping its own. */
	public int itemAnchor;
	/** Places the item views. */
	public ViewState layoutView;
	public Context androidContext;
	/** While set, the text rows added afterwards wrap over several lines (setMultiline). */
	public boolean multiline;

	public BaseListPanel(int style, Context context, AppContext2 owner) {
		this(style, 0, context, owner);
	}

	public BaseListPanel(int style, int rows, Context context, AppContext2 owner) {
		super(style, context, owner);
		this.pageSize = rows;
		this.androidContext = context;
	}

	public void setLayout(int anchor) {
		this.itemAnchor = anchor;
	}

	public void setHideSelection(boolean hide) {
		this.hideSelection = hide;
	}

	public void setColumns(int columns) {
		this.pageSize = columns;
	}

	/** Toggleable.setEnabled: a selectable list, whose rows are numbered (enabled2). */
	@Override
	public void setEnabled(boolean enabled) {
		this.enabled2 = enabled;
		super.setEnabled(enabled);
	}

	public void setMultiline(boolean multiline) {
		this.multiline = multiline;
	}

	/** The container becomes the group's owner layout, so it places the items. */
	public void setLayoutContainer(ViewState layout) {
		this.layoutView = layout;
		setOwner(layout);
	}

	/** Adds an item with the list's anchoring; subclasses restyle the list around it first. */
	public void applyStyle(GameState item) {
		if (this.itemAnchor > 0) {
			item.setAnchor(this.itemAnchor);
		}
		if (this.multiline && item instanceof PopupBubble) {
			((PopupBubble) item).setMultiLine(true);
		}
		// The rows of a selectable list take the focus, so a tap or the arrow keys select them; so
		// does a row that carries its own select-key entry (slot 3: the settings page's groups).
		if ((this.enabled2 || item instanceof PopupBubble && ((PopupBubble) item).getSlot(3) != null) && item instanceof PopupBubble) {
			item.setFocusable(true);
		}
		super.addItem(item);
	}

	@Override
	public void addItem(GameState item) {
		applyStyle(item);
	}

	public int getItemCount() {
		return size();
	}

	/** Selects the item: it takes the focus. Paged lists map the index to their page first. */
	public void setSelectedIndex(int index) {
		select(index);
	}

	/** True when the selection is shown and an item has the focus. */
	public boolean isHighlighted() {
		return !this.hideSelection && getSelectedItem() != null;
	}

	@Override
	public void setIndex(int index) {
		setSelectedIndex(index);
	}

	@Override
	public Object getValue() {
		return getSelectedItem();
	}

	/** The selected position (the lists' getCount: PagedGrid pages by it, the screens index their rows with it). */
	@Override
	public int getCount() {
		return getSelectedIndex();
	}

	/* Paging hooks the lists override (PagedGrid: isCheckable turns back a page at a page's first
	 * item, onSelect turns forward); true when the hook used the key. */
	public boolean isCheckable() {
		return false;
	}

	public boolean onSelect() {
		return false;
	}

	public boolean canSwipe() {
		return false;
	}

	public boolean onBack() {
		return false;
	}

	/** Shows the list's layout at full size, or collapses it, as ToggleItemView does. */
	@Override
	public void setChecked(boolean shown) {
		if (this.layoutView instanceof BaseViewLayout) {
			((BaseViewLayout) this.layoutView).setScale(shown ? 1.0F : 0.0F);
		}
	}
}
