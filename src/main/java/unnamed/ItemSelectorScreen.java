/*
 * Drives the selection flow for one PlaceItem (the wager). onEvent must run first, because it
 * stores the wager, the mode and the parent RouteView and creates the ProgressForm that every
 * later call draws on. Mode 1 shows the amount picker, taking the level from the wager's handler
 * or, when there is no handler, asking the server for it. Mode 2 starts paging items. handleEvent
 * turns key codes and ids into level changes, page moves, item picks or a bet request, and each
 * request goes to createItemMeasurer with this screen as the callback. addCell then applies each
 * reply according to its event number.
 */
package unnamed;

import java.util.Vector;

/**
 * Screen for choosing a level from 0 to 5, shown as level * 10, and for paging through the wager's
 * items ten at a time. Every server call goes through the request factory, and the replies come back
 * through addCell.
 */
public class ItemSelectorScreen extends AbstractScreenController implements InputEventHandler, EventListener, CellEditor {
	
	/**
	 * Holds every page loaded so far. It stays null until the first event 3 reply arrives, and
	 * adjustCount and onEvent rely on that null to tell a first load apart from a page move.
	 */
	private Vector items = null;
	private ServerHost host;
	private ProgressForm dialog;
	private PlaceItem wager;
	/**
	 * Start index of the page most recently requested. It is always a multiple of 10 and never
	 * below 0.
	 */
	private int offset = 0;
	/**
	 * The amount sent by the last requestBet. The event 6 reply writes it into the handler and
	 * divides it by 10 to build the confirmation message.
	 */
	private int lastAmount;
	/**
	 * Index into items of the entry most recently opened through selectItem. The previous and next
	 * actions on screen 1010 move it by one.
	 */
	private int selectedIndex = 0;
	/**
	 * Entries from the last event 5 reply. selectItem searches them by code so it can skip a
	 * server request.
	 */
	private Vector pendingItems = null;
	/**
	 * Holds -1 until it is set from the handler amount or by a key. It is always shown as level *
	 * 10, so an amount of 30 gives level 3 and a display of 30.
	 */
	public int level = -1;
	/**
	 * When true, a saved bet returns the wager to the parent as a one-element Vector with mode 2
	 * instead of mode 1.
	 */
	private boolean multiMode;

	public ItemSelectorScreen(AppHost context, ServerHost host) {
		super(context);
		this.host = host;
	}
	
	@Override
	public void onEvent(int mode, PlaceItem item, int value, boolean flag, RouteView container) {
		totalCount = mode;
		parentListener = container;
		currentIndex = value;
		this.wager = item;
		this.multiMode = flag;
		dialog = new ProgressForm(app, this, this);
		if (totalCount == 1) {
			// An existing handler supplies the amount straight away. Without one, a measureItem
			// request is posted and the event 4 reply fills in the handler and the level.
			if (wager.getHandler() != null) {
				level = wager.getHandler().getAmount() / 10;
				dialog.updateProgress(wager.getName(), level * 10);
			} else {
				dialog.showChoice(app.getStrings().getLabel(6058) + " ", 103, container, this);
				CodeGenFactory instance = app.getRequests();
				instance.createItemMeasurer(app, host, this).measureItem(wager.getTimestamp());
			}
		} else if (totalCount == 2) {
			// Clearing items makes adjustCount treat this as a first load and request offset 0.
			offset = 0;
			items = null;
			adjustCount(wager.getTimestamp(), false);
		}
	}
	
	/**
	 * Posts the bet for the amount and records it in lastAmount. The reply arrives as addCell
	 * event 6, which reads that field.
	 */
	public void requestBet(long timestamp, int amount) {
		dialog.showChoice(app.getStrings().getLabel(6053) + " ", 103, parentListener, this);
		CodeGenFactory instance = app.getRequests();
		instance.createItemMeasurer(app, host, this).measureItemAt(timestamp, amount);
		lastAmount = amount;
	}
	
	/**
	 * When a cached entry's code matches itemId, that entry is shown without a request. Otherwise
	 * the range is requested and shown later from event 5. After the loop, item holds the last
	 * entry examined, so it is used only when isPending marks a real match.
	 */
	public void selectItem(long timestamp, long itemId) {
		boolean isPending = false;
		DeviceInfo item = null;
		if (pendingItems != null && pendingItems.size() > 0) {
			for (int i = 0; i < pendingItems.size(); i++) {
				item = (DeviceInfo) pendingItems.elementAt(i);
				if (item.getCode() == itemId) {
					isPending = true;
					break;
				}
			}
		}
		if (isPending) {
			dialog.showPageInfo(wager.getName(), item, selectedIndex, items.size());
		} else {
			dialog.showChoice(app.getStrings().getLabel(6056) + " ", 103, parentListener, this);
			CodeGenFactory instance = app.getRequests();
			instance.createItemMeasurer(app, host, this).measureRange(timestamp, itemId);
		}
	}
	
	/**
	 * A true flag pages back by 10 and a false flag pages forward by 10. When no items are loaded
	 * yet, offset is forced to 0. For example, paging back from 20 gives 10, and paging back from
	 * 0 gives -10, which is clamped to 0 and requested again.
	 */
	public void adjustCount(long timestamp, boolean flag) {
		if (items != null) {
			if (flag) {
				offset -= 10;
			} else {
				offset += 10;
			}
			// When the wager has a handler, landing exactly on the handler's limit sends no
			// request.
			if (wager.getHandler() != null && offset == wager.getHandler().getLimit()) return;
			if (offset < 0) offset = 0;
		} else {
			offset = 0;
		}
		if (offset == 0) {
			dialog.showChoice(app.getStrings().getLabel(6054) + " ", 103, parentListener, this);
		} else {
			dialog.showChoice(app.getStrings().getLabel(6055) + " ", 103, parentListener, this);
		}
		CodeGenFactory instance = app.getRequests();
		// Requests 10 entries starting at offset. The reply comes back as addCell event 3.
		instance.createItemMeasurer(app, host, this).measureItemAtSlot(timestamp, offset, 10);
	}
	
	@Override
	public void setCellColors(RenderContext cell, byte foreground, byte background) {
		if (parentListener != null) {
			parentListener.setZoom(foreground, background);
		}
	}

	@Override
	public void setCellValue(RenderContext cell, int value) {
		cell.getLevel();
		String message = cell.getNote();
		dialog.showStringAt(message, 9901, 5);
	}
	
	@Override
	public void setCellPosition(RenderContext cell, int state, int direction) {
		// While the app is online, a position change with direction 12 is dropped here and never
		// reaches the superclass.
		if (direction == 12 && app.isOnline()) return;
		super.setCellPosition(cell, state, direction);
	}

	@Override
	public boolean handleEvent(TextCursor event) {
		// A cancel code arriving with width 7 is left unhandled, before the superclass gets a
		// chance at it.
		if (event.getWidth() == 7 && event.getCode() == app.getAppContext().getCancelCode()) return false;
		if (super.handleInput(event)) return true;
		AppContext2 context = app.getAppContext();
		FormScreen box = (FormScreen) event.getAnchor();
		int containerId = box.getScreenId();
		int primary = event.getWidth();
		int id = event.getCode();
		int secondary = event.getHeight();
		// In primary 1 branches the decision rests on the id, and in primary 2 branches mostly on
		// the key value held in secondary. A primary of 4 is never handled here.
		if (primary == 4) return false;
		// Ids 103, 102 and 111 to 115 behave the same on every screen, so they are checked before
		// the per-screen switch. For example, id 113 sets level 3 and shows 30.
		if (id == 103) {
			parentListener.refresh();
			app.getNavigator().start();
			return true;
		} else if (id == 102) {
			boolean disposing = super.goBack();
			if (!disposing) {
				parentListener.showAlternatives(currentIndex, 1, null);
			}
			return true;
		} else if (id > 110 && id < 116) {
			level = id - 110;
			dialog.updateProgress(wager.getName(), level * 10);
			return true;
		}
		switch(containerId) {
		case 1008:
			if (primary == 1) {
				if (100 == id) {
					// Posts the bet for the level currently shown, for example level 2 gives an
					// amount of 20.
					requestBet(wager.getTimestamp(), level * 10);
				} else if (id > 110 && id < 116) {
					level = id - 110;
					dialog.updateProgress(wager.getName(), level * 10);
				}
				return true;
			} else if (primary == 2) {
				secondary = event.getHeight();
				// A key strictly between the first and last keys sets the level to its distance
				// from the first key. The up and down keys below step the level but keep it within
				// 0 to 5.
				if (id > context.getFirstKey() && id < context.getLastKey()) {
					level = id - context.getFirstKey();
					dialog.updateProgress(wager.getName(), level * 10);
					return true;
				} else if (secondary == context.getUpKeyA() || secondary == context.getUpKeyB()) {
					if (level < 5) {
						level ++;
						dialog.updateProgress(wager.getName(), level * 10);
					}
					return true;
				} else if (secondary == context.getDownKeyA() || secondary == context.getDownKeyB()) {
					if (level > 0) {
						level --;
						dialog.updateProgress(wager.getName(), level * 10);
					}
					return true;
				}
			}
			break;
		case 30006:
			if (primary == 1) {
				if (id == 104) {
					level = wager.getHandler() == null ? 0 : wager.getHandler().getAmount() / 10;
					dialog.updateProgress(wager.getName(), level * 10);
					return true;
				}
			} else if (primary == 2) {
				secondary = event.getHeight();
				// Paging back needs offset above 0. Paging forward needs a handler and fewer
				// loaded items than the handler's limit.
				if (secondary == context.getDownKeyB() && offset > 0) {
					adjustCount(wager.getTimestamp(), true);
					return true;
				} else if ((secondary == context.getUpKeyB() || secondary == context.getDownKeyA()) && wager.getHandler() != null && items.size() < wager.getHandler().getLimit()) {
					adjustCount(wager.getTimestamp(), false);
					return true;
				} else if (secondary == context.getSelectKey()) {
					// Opens the entry at the first child's count. pendingItems is replaced with an
					// empty Vector, so selectItem never finds a cached match and always posts a
					// fresh request.
					Toggleable macro = (Toggleable) box.getChild(0);
					int index = macro.getCount();
					selectedIndex = index;
					pendingItems = null;
					pendingItems = new Vector();
					Descriptor entry = (Descriptor) items.elementAt(index);
					selectItem(wager.getTimestamp(), entry.getTimestamp());
					return true;
				}
			}
			break;
		case 1010:
			if (primary == 1) {
				if (id == 120) {
					if (selectedIndex > 0) {
						selectedIndex --;
						Descriptor entry = (Descriptor) items.elementAt(selectedIndex);
						selectItem(wager.getTimestamp(), entry.getTimestamp());
						return true;
					}
				} else if (id == 121){
					// Next stops at the last loaded entry and does not load another page.
					if (items == null || selectedIndex == items.size() - 1) return true;
					selectedIndex ++;
					Descriptor entry = (Descriptor) items.elementAt(selectedIndex);
					selectItem(wager.getTimestamp(), entry.getTimestamp());
					return true;
				}
			} else if (primary == 2) {
				if (secondary == context.getUpKeyB()) {
					if (items == null || selectedIndex == items.size() - 1) return true;
					if (containerId == 1010) {
						selectedIndex ++;
						Descriptor entry = (Descriptor) items.elementAt(selectedIndex);
						selectItem(wager.getTimestamp(), entry.getTimestamp());
						return true;
					}
				} else if (secondary == context.getDownKeyB()) {
					if (containerId == 1010 && selectedIndex > 0) {
						selectedIndex --;
						Descriptor entry = (Descriptor) items.elementAt(selectedIndex);
						selectItem(wager.getTimestamp(), entry.getTimestamp());
						return true;
					}
					// Pressing the down key on the first entry leaves this view.
					super.goBack();
					return true;
				}
			}
			break;
		}
		return false;
	}

	@Override
	public void addCell(RenderContext cell, int event) {
		LayoutContext row = (LayoutContext) cell;
		if (event == 4) {
			wager.setListener(row.getStyle2());
			// The handler set from the reply is read back immediately, so the reply must carry one
			// for this line to work.
			level = wager.getHandler().getAmount() / 10;
			dialog.updateProgress(wager.getName(), level * 10);
		} else if (event == 3) {
			if (items == null) {
				items = row.getSections();
			} else {
				// New pages are appended, so items holds every page loaded so far, while offset
				// marks the one requested. A page already loaded is not added again.
				if (offset >= items.size()) {
					items.addAll(row.getSections());
				}
			}
			// When no items are available, the screen shows marker 14001 and returns the parent to
			// mode 1.
			if (items == null || items.isEmpty()) {
				dialog.addMarker(14001, 9901, 5);
				parentListener.showAlternatives(currentIndex, 1, null);
			} else {
				dialog.showResultList(wager, items, offset, offset);
			}
		} else if (event == 5) {
			pendingItems = row.getChildren2();
			if (pendingItems != null && !pendingItems.isEmpty()) {
				// Shows the last entry of the reply, together with the selected position and the
				// total loaded, as page information.
				dialog.showPageInfo(wager.getName(), (DeviceInfo) pendingItems.lastElement(), selectedIndex, items.size());
			}
		} else if (event == 6) {
			int code = row.getOffsetX();
			// A negative value saves nothing and shows nothing.
			if (code >= 0) {
				RatingRecord handler = wager.getHandler();
				if (handler != null) {
					handler.setAmount(lastAmount);
					handler.setOffset(code);
					wager.setData(handler.getData());
					// The handler's count goes up only when the wager is not yet ready.
					if (!wager.isReady()) {
						handler.setCount(handler.getCount() + 1);
					}
				}
				WagerStore store = app.getWagerStore();
				store.save(wager);
				// For example, a lastAmount of 30 gives 3 and uses label 6052, while 10 gives 1
				// and uses label 6051. The number is inserted into the label through the
				// formatter.
				int numBets = lastAmount / 10;
				DataStore strings = app.getStrings();
				String label = (numBets > 1) ? strings.getLabel(6052) : strings.getLabel(6051);
				StringSource builder = app.getFormatter();
				String message = builder.format(label, new String[] {numBets + ""});
				dialog.showMessage(message);
				if (multiMode) {
					Vector petitions = new Vector();
					petitions.addElement(wager);
					parentListener.showAlternatives(currentIndex, 2, petitions);
				} else {
					parentListener.showAlternatives(currentIndex, 1, null);
				}
			}
		}
	}

}
