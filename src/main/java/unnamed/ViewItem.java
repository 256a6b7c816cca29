package unnamed;

import android.graphics.Color;

public abstract class ViewItem extends AbstractViewComponent implements GameState {
	public int itemId;
	public GameStateGroup parentGroup;
	public AppContext2 context;
	public boolean enabled = true;
	public GameState owner;
	public boolean dirty = true;
	public boolean visible = true;
	public boolean focusable = true;
	private int sizeNormal;
	private int colorNormal;
	private int sizeFocus;
	private int colorFocus;
	public int left;
	public int top;
	public int right;
	public int bottom;
	public int weight;
	public int flags;
	public int tag;
	public MenuEntry[][] items = new MenuEntry[2][];
	public int[] selected = { -1, -1 };
	public int[] index = new int[2];

	public ViewItem(int itemId, AppContext2 context) {
		// A painted item: it keeps AbstractViewComponent's state but has no Android view of its own.
		super(itemId, null, context);
		this.itemId = itemId;
		this.context = context;
		setFlags(context.getLeftAnchor() | context.getTopAnchor());
		setColors(Color.BLACK, Color.WHITE);
		setSizes(-1, -1);
	}

	@Override
	public int getItemIndex() {
		return this.itemId;
	}

	@Override
	public GameStateGroup getParent() {
		return this.parentGroup;
	}

	@Override
	public GameState getParentComponent() {
		return this.owner != null ? this.owner : this.parentGroup;
	}

	@Override
	public boolean isVisible() {
		return this.visible;
	}

	public boolean isAttached() {
		return this.parentGroup == null ? false
				: (this.parentGroup.isAttached()) && (this.parentGroup.getSelectedItem() == this);
	}

	@Override
	public boolean isEnabled() {
		return this.enabled;
	}

	@Override
	public boolean isFocusable() {
		return this.focusable;
	}

	@Override
	public int getLeft() {
		return this.left;
	}

	@Override
	public int getTop() {
		return this.top;
	}

	@Override
	public int getRight() {
		return this.right;
	}

	@Override
	public int getBottom() {
		return this.bottom;
	}

	@Override
	public GameStateGroup getRootOwner() {
		GameStateGroup r = getParent();
		if (r == null) {
			r = this instanceof GameStateGroup ? (GameStateGroup) this : null;
		} else {
			while (r.getParent() != null)
				r = r.getParent();
		}
		return r;
	}

	@Override
	public void markDirty() {
		this.dirty = true;
		if (this.parentGroup != null)
			this.parentGroup.markDirty();
	}

	@Override
	public boolean isDirty() {
		return this.dirty;
	}

	@Override
	public void setSlot(MenuEntry item, int type) {
		if (item == null) {
			clearSlot(type);
		} else {
			this.items[type] = this.context.getMenuResolver().resolve(item, this.itemId);
			this.index[type] = 0;
			this.selected[type] = -1;
			TextCursor event = this.context.createEvent(17, 1, 0, null);
			event.setTarget(this);
			if (getParentComponent() != null)
				getParentComponent().handleEvent(event);
		}
	}

	@Override
	public void setSlots(MenuEntry[] items, int type) {
		if (items == null) {
			clearSlot(type);
		} else {
			this.items[type] = this.context.getMenuResolver().resolve(items, this.itemId);
			this.index[type] = 0;
			this.selected[type] = -1;
			TextCursor event = this.context.createEvent(17, 1, 0, null);
			event.setTarget(this);
			if (getParentComponent() != null)
				getParentComponent().handleEvent(event);
		}
	}

	@Override
	public void setParent(GameStateGroup parent) {
		this.parentGroup = parent;
	}

	@Override
	public void setSizes(int normal, int focus) {
		this.sizeNormal = normal;
		this.sizeFocus = focus;
	}

	@Override
	public void setSlotSize(int menu, int item, int type) {
		this.index[type] = menu;
		this.selected[type] = item;
		TextCursor event = this.context.createEvent(17, 2, 0, null);
		event.setTarget(this);
		if (getParentComponent() != null)
			getParentComponent().handleEvent(event);
	}

	@Override
	public void setAnimationTarget(ValueProvider e) {
	}

	@Override
	public void onDetachView() {
		markDirty();
	}

	@Override
	public void onRemove() {
		markDirty();
	}

	@Override
	public boolean handleEvent(TextCursor event) {
		return false;
	}

	@Override
	public void setColors(int normal, int focus) {
		this.colorNormal = normal;
		this.colorFocus = focus;
	}

	@Override
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public int sizeFor(boolean normal) {
		return normal ? this.sizeNormal : this.sizeFocus;
	}

	public int getFlags() {
		return this.flags;
	}

	@Override
	public MenuEntry[] getItems(int type) {
		return this.items[type];
	}

	@Override
	public void setParentComponent(GameState owner) {
		this.owner = owner;
	}

	@Override
	public void setEnabled(boolean enabled) {
		if (enabled != this.enabled)
			markDirty();
		this.enabled = enabled;
	}

	@Override
	public void onLayout() {
	}

	public void setBottom(int c) {
		this.bottom = c;
	}

	@Override
	public void setFocusable(boolean focusable) {
		if (focusable != this.focusable) {
			this.focusable = focusable;
			if (this.parentGroup != null) {
				this.parentGroup.resetFocus();
				this.parentGroup.setLayoutDirty(true);
				if (!focusable)
					getRootOwner().updateFocus();
				else
					this.parentGroup.updateFocus();
			} else {
				markDirty();
			}
		}
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	@Override
	public int getColor(boolean focused) {
		return focused ? this.colorNormal : this.colorFocus;
	}

	public void setTag(int i) {
		this.tag = i;
	}

	@Override
	public void onReset() {
	}

	@Override
	public void setRight(int right) {
		this.right = right;
	}

	public int advanceSelection(int type) {
		if ((this.items[type] != null) && (this.index[type] >= 0)) {
			if (this.index[type] >= this.items[type].length)
				this.index[type] = (this.items[type].length - 1);
			int s = this.index[type];
			do {
				if (this.items[type][this.index[type]].isEnabled())
					break;
				this.index[type] += 1;
				if (this.index[type] >= this.items[type].length)
					this.index[type] = 0;
			} while (this.index[type] != s);
		}
		return this.index[type];
	}

	public int getTag() {
		return this.tag;
	}

	public int getWeight() {
		return this.weight;
	}

	@Override
	public void setId(int ti) {
		this.itemId = ti;
	}

	public void setLeft(int left) {
		this.left = left;
	}

	public void setTop(int top) {
		this.top = top;
	}

	@Override
	public void clearSlot(int type) {
		this.items[type] = null;
	}

	/** Painted by its group (drawContent), so there is no Android view. */
	@Override
	public android.view.View getView() {
		return null;
	}

	/* The owner is the group that holds the item (parentGroup), and the menu slots are items. */
	@Override
	public GameStateGroup getOwner() {
		return this.parentGroup;
	}

	@Override
	public void setOwner(GameStateGroup owner) {
		this.parentGroup = owner;
	}

	@Override
	public MenuEntry[] getSlot(int type) {
		return this.items[type];
	}

	@Override
	public int getValue(int type) {
		return this.index[type];
	}

	/* The box is left/top (position) and right/bottom (width and height). */
	@Override
	public int getPosX() {
		return this.left;
	}

	@Override
	public int getPosY() {
		return this.top;
	}

	@Override
	public int getWidth2() {
		return this.right;
	}

	@Override
	public int getHeight2() {
		return this.bottom;
	}

	@Override
	public void setX(int x) {
		this.left = x;
	}

	@Override
	public void setY(int y) {
		this.top = y;
	}

	@Override
	public void setWidth(int width) {
		this.right = width;
	}

	@Override
	public void setHeight(int height) {
		this.bottom = height;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}
}
