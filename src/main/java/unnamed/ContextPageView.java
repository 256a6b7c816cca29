/*
 * A row that shows a title with the chosen one of a list of values; the menu key opens a context
 * menu to pick another. handleEvent sets pendingContext before showing the menu. onCreateMenu then
 * lists the values in group 6; otherwise it lists the row's own entries (group 2) and the parent
 * form's default items (group 5). A group 6 pick goes to setCount, which clamps the index, shows
 * the value as the subtitle and tells the parent with a type 20 event. Picks from other groups
 * except 1 go to the parent form's listener as type 1 events.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.util.Vector;

public class ContextPageView extends PopupBubble implements
		IndexedCounter {

	/**
	 * Index into items of the value now shown; setCount keeps it in range.
	 */
	private int selected;
	private String title = "";
	private TargetKey iconKey = ConstantsHolder.EMPTY_ID;
	/**
	 * Set only when the menu key opens the menu and cleared after every onCreateMenu, so a menu
	 * opened any other way shows the entry lists, not the values.
	 */
	private boolean pendingContext = false;
	private Vector items;
	/**
	 * Values whose toString text is listed here are left out of the picker but still take up their
	 * indexes.
	 */
	private Vector hiddenItems;

	public ContextPageView(String title, Vector items, Vector hiddenItems,
			TextMetrics metrics, int maxColumns, Context context,
			AppContext2 formState) {
		super(title, null, null, metrics, maxColumns, context, formState);
		this.title = title;
		this.items = items;
		this.hiddenItems = hiddenItems;
		primaryIcon = CommandIds.ID_10007;
		secondaryIcon = CommandIds.ID_10006;
		setMode(MODE_BITMAP);
		setTextPaint(formState.getTextPaint(5));
		setTitle("<bold>" + title + "</bold>");
		// the setting's name leads the row, its value beside it (drawContent's side text)
		setIcon("<bold>" + title + "</bold>");
	}

	@Override
	public int getCount() {
		return selected;
	}

	@Override
	public void setCount(int aItemIndex) {
		// With 3 items, 5 becomes 2 and -1 becomes 0. With no items, a negative index becomes 0,
		// any other is kept, and no subtitle is set.
		if (aItemIndex >= items.size() && items.size() != 0)
			aItemIndex = items.size() - 1;
		else if (aItemIndex < 0)
			aItemIndex = 0;
		if (items.size() > 0)
			setSubtitle(items.elementAt(aItemIndex).toString());
		selected = aItemIndex;
		// Resetting the scroll makes the new value show from its start.
		scrollOffset = 0;
		contentView.refresh();
		if (getParentComponent() != null) {
			// The type 20 event carries this row's id, so the parent can react to the change.
			TextCursor evt = AppContext.createEvent(20, id,
					-1, null);
			getParentComponent().onEventUnhandled(evt);
		}
	}

	@Override
	public void addContextItems(ContextMenu contextMenu) {
		// A resolvable iconKey replaces the stored title, for this header and later ones.
		if (iconKey != null) {
			String title2 = ResourceResolver.getInstance().resolve(iconKey);
			if (title2 != null)
				title = title2;
		}
		// The bold tags added in the constructor are stripped from the header text.
		contextMenu.setHeaderTitle(title.replaceAll("<bold>", "")
				.replaceAll("</bold>", ""));
		onCreateMenu(contextMenu, getView());
	}

	@Override
	public boolean onCreateMenu(Menu menu, View view) {
		if (pendingContext) {
			for (int i = 0; i < items.size(); i++) {
				String title = items.elementAt(i).toString();
				boolean visible = hiddenItems != null ? !hiddenItems
						.contains(title) : true;
				if (visible) {
					// The value's index is its item id, so a pick goes straight to setCount;
					// hidden values leave gaps in the ids.
					menu.add(6, i, i, title);
				}
			}
		} else {
			MenuEntry[] items = getMenuItems(0);
			int bas = getValue(0) + 1;

			FormScreen targ = getParentItem();
			MenuEntry[] mapItems = MenuKeyHandler.getInstance().buildDefaultItems(targ);

			if (items != null) {
				for (int i = 0; i < items.length; i++) {
					MenuEntry entry = items[i];
					if (entry != null) {
						MenuItem item = menu.add(2, entry.getItemIndex(), i,
								entry.getName());
						if (!entry.isVisible())
							item.setVisible(false);
						if (entry.getIcon() != null) {
							item.setIcon(new BitmapDrawable((Bitmap) entry.getIcon().getBitmap()));
						}
					}
				}
			}
			if (mapItems != null) {
				for (int i = 0; i < mapItems.length; i++) {
					MenuEntry entry = mapItems[i];
					if (entry != null) {
						MenuItem item = menu.add(5,
								entry.getItemIndex(), i, entry.getName());
						if (!entry.isVisible())
							item.setVisible(false);
						if (entry.getIcon() != null) {
							item.setIcon(new BitmapDrawable((Bitmap) entry.getIcon().getBitmap()));
						}
					}
				}
			}
		}
		pendingContext = false;
		return true;
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item, View view) {
		// Group 1 picks are refused with false; any other group becomes a type 1 event with the
		// item id, sent to the parent form's listener.
		if (item.getGroupId() == 6) {
			setCount(item.getItemId());
		} else {
			if (item.getGroupId() == 1)
				return false;
			else {
				FormScreen targ = getParentItem();
				TextCursor c = AppContext.createEvent(
						1, item.getItemId(),
						0, targ);
				targ.getListener().handleEvent(c);
			}
		}
		return true;
	}

	/** The item picker has something to show: the view is enabled and holds items. */
	public boolean canShowMenu() {
		return enabled && items != null && items.size() > 0;
	}

	/** The key goes to the picker only while its view has the focus. */
	public boolean isFocused() {
		View view = getView();
		return view != null && view.isFocused();
	}

	@Override
	public boolean handleEvent(TextCursor event) {
		boolean result = false;
		// Only key events (width 2) carrying the menu code are handled, and only while the view
		// holds items and has the focus.
		if (canShowMenu() && isFocused()) {
			switch (event.getWidth()) {
			case 2:
				// the key handler (MenuKeyHandler.onKeyDown) puts the menu key in the key code
				if (event.getKeyCode()== AppContext.getMenuKey()) {
					// Retyped as 44, the event gives the parent form the first chance at the menu
					// key; the picker opens only if the parent declines. The key is consumed
					// either way.
					event.setWidth(44);
					if (!getParentItem().onEventUnhandled(event)) {
						pendingContext = true;
						getView().showContextMenu();
						return true;
					} else
						return true;
				}
				break;
			}
		}
		return result;
	}

	@Override
	public boolean onMenuItemLongClick(MenuItem item, View view) {
		if (item.getGroupId() == 6) {
			setCount(item.getItemId());
		} else {
			if (item.getGroupId() == 1)
				return false;
			else {
				FormScreen targ = getParentItem();
				TextCursor c = AppContext.createEvent(
						1, item.getItemId(),
						0, targ);
				targ.getListener().handleEvent(c);
			}
		}
		return true;
	}
}
