/*
 * Drives a contact selection screen. notifyAt or notifyWith records the page index, count and
 * parent listener, then loads entries from the popup data source into the list screen. Menu events
 * are turned into showAlternatives calls on that listener. The count given by the caller decides
 * both how the list is drawn and which result code collectSelection reports. The object store maps
 * each listed entry to its row holder so single-item toggles can read the row's check state; it is
 * cleared on every load, so rows must be bound again after loading.
 */
package unnamed;

import java.util.Vector;

public class ContactListController extends AbstractScreenController implements InputEventHandler, EventSink, ListCallback, Finisher {
	private Vector contacts;
	private Vector selectedItems;
	public String moduleName = "ContactModule";
	public boolean ready = false; 
	/**
	 * Upper bound on collected entries; notifyWith replaces it.
	 */
	public int maxItems = 100;
	public PopupController dataSource;
	private ObjectStore service;
	private ItemSelection eventSink;
	private RouteListScreen listController;
	private FinishListener actionHandler;
	
	public ContactListController(AppHost host, ServerHost context, PopupController model, ObjectStore service, ItemSelection eventSink) {
		super( host);
		dataSource = model;
		this.service = service;
		this.eventSink = eventSink;
		
		listController = new RouteListScreen( this, host, this);
		actionHandler = new FinishListener( this, model);
	}
	
	@Override
	public boolean handleEvent(TextCursor event) {
		boolean succ = false;
		
		// The base controller gets the first chance, and only events it leaves unhandled reach the
		// menu logic.
		if (super.handleInput(event)) {
			succ = true;
		} else {
			int kind, code, extra;
			
			FormScreen menu = (FormScreen)event.getAnchor();
			int menuId = menu.getScreenId();
			kind = event.getWidth();
			code = event.getCode();
			extra = event.getHeight();
			
			// Back steps one page back in history. When no page is left, it reports result code 0
			// with no data to the parent.
			if (kind == 50 || code == -2) {
				//back
				if (!navigateBack( 1, true))
					parentListener.showAlternatives(currentIndex, 0, null);
        succ = true;
			} else if (kind == 1 && code == -1) {
				// Cancels the pending finisher, then asks the parent to refresh.
				actionHandler.cancel();
				parentListener.refresh();
        succ = true;
			} else {
				switch (menuId) {		
				
					case -1: {
						
						if (kind == 1) {
							SceneHost menuItem = (SceneHost)menu.getItem(0);
							Integer mode;
							// Codes -7 and -8 force result modes 1 and 2, and -5 toggles. Any
							// other code leaves the event unhandled.
							switch (code) {
							case -7:
								mode = new Integer(1);
								break;
							case -8:
								mode = new Integer(2);
								break;
							case -5:
								//decided below from the list state
								mode = null;
								break;
							default:
								return succ;
							}
							
							if (menuItem.getPayload() != null) {
								Config2 item = findItem(((IndexedItem)menuItem.getPayload()).getItemIndex());
								Vector result = new Vector();
								// On a toggle, a checked row yields mode 1 and an unchecked or
								// unbound one yields mode 2. findItem returns null for an unknown
								// index, and isSelected treats that as unchecked.
								if (mode == null) {
									if (isSelected(item))
										mode = new Integer(1);
									else
										mode = new Integer(2);
								}
								// Sends the pair [entry, mode] with result code 3.
								result.addElement(item);
								result.addElement(mode);
								parentListener.showAlternatives(currentIndex, 3, result);
							}
							// The event is consumed even when the row carries no payload.
							return true;
						}
					} break;
				
					case 20000: {
						
						if (kind == 1) {
							SceneHost menuItem = (SceneHost)menu.getItem(0);
						switch (code) {						

						case -4:
							//add favorite (update list also)
							if (menuItem.getPayload() == null) {
								break;
							}
							ValueHolder tempListItem = (ValueHolder) menuItem.getPayload();
			            	listController.styleEntry(tempListItem);
							break;
							
						case -5:
			    			return collectSelection(menuItem);
							
						case -3:
							//add favorite (update list also)
							if (menuItem.getPayload() == null) {
								break;
							}
							ValueHolder tempListItem2 = (ValueHolder) menuItem.getPayload();
			            	listController.styleEntry(tempListItem2);
							break;
							
						default:
							return succ;
						}
						
					return true;
					} else if (kind == 2 && extra == app.ui().selectKey()) { //screen shown
						
						// A screen-shown event is consumed when the first item is a SceneHost.
						// Otherwise the break leaves the switch and false is returned.
						if (menu.getItem(0) instanceof SceneHost) {
							SceneHost menuItem = (SceneHost)menu.getItem(0);
							
							if (menuItem.getPayload() == null) {
								return true;
							}
							ValueHolder tempListItem2 = (ValueHolder) menuItem.getPayload();
							return true;
						}
						break;
		            }
					// Reached only by events not handled above; kinds 40 and 41 restyle the row's
					// entry.
					if ((kind == 40 || kind == 41) && menu.getItem(0) instanceof SceneHost) {
						SceneHost menuItem = (SceneHost)menu.getItem(0);
						//add favorite (update list also)
						if (menuItem.getPayload() == null) {
							return true;
						}
						ValueHolder tempListItem2 = (ValueHolder) menuItem.getPayload();
		            	listController.styleEntry(tempListItem2);
						return true;
					}
					
					} break;
						
				} //inner switch
			}
		} //not handled earlier
		
		return succ;
	}

	
	/**Collects the checked items of the list and passes them to the parent listener.
	@param menuItem - selection options menu*/
	private boolean collectSelection( SceneHost menuItem) {
		// Walks the rows and keeps those whose holder reports busy. An entry of style 1 expands
		// into getCount() positioned sub-entries, e.g. a checked style-1 entry with count 3 adds
		// three values, while any other entry adds itself.
		Vector itemPool = menuItem.getItems();
		Vector values = new Vector(4);
		
		if (totalCount == 4) {
			
		if (itemPool != null && itemPool.size() > 0) {
			for (int i = 0; i < itemPool.size(); i++) {
				ValueHolder tempComponent = (ValueHolder)itemPool.elementAt(i);
				
				if (tempComponent.isBusy()) {
					Config2 tempItem = (Config2)tempComponent.getValue();
					
					if (tempItem.getStyle() == 1) {
						int tripCount = tempItem.getCount();
						
						for (int i2 = 0; i2 < tripCount; i2++) {
							Config2 subItem = tempItem.withPosition(i2);
							values.addElement( subItem);
						}
						
					} else {
						values.addElement( tempItem);
					}
				}
			}
		}
		
		} else {
		if (itemPool != null && itemPool.size() > 0) {
			for (int i = 0; i < itemPool.size(); i++) {
				ValueHolder tempComponent = (ValueHolder)itemPool.elementAt(i);
				
				if (tempComponent.isBusy()) {
					Config2 tempItem = (Config2)tempComponent.getValue();
					
					if (tempItem.getStyle() == 1) {
						int tripCount = tempItem.getCount();
						
						for (int i2 = 0; i2 < tripCount; i2++) {
							Config2 subItem = tempItem.withPosition(i2);
							values.addElement( subItem);
						}
						
					} else {
						values.addElement( tempItem);
					}
				}
			}
		}
		
		}
		
		// Over the limit, only a message is shown and nothing is reported, e.g. 101 values against
		// the default 100.
		if (values.size() > maxItems) {
			listController.showMessage( app.getStrings().getString( 7338));
		} else {
		// Counts 2 and 4 report [values, empty Vector] under a result code equal to the count.
		// Other counts report nothing, yet the method still returns true.
		switch (totalCount) {
			
			case 2: {
				
				Vector result = new Vector();
				result.addElement(values);
				result.addElement(new Vector());
				parentListener.showAlternatives(currentIndex, 2, result);
				
			} break;
			
			case 4: {
				Vector result = new Vector();
				result.addElement(values);
				result.addElement(new Vector());
				parentListener.showAlternatives(currentIndex, 4, result);
			} break;

				
		}
	}
		return true;
	}
	
	/**
	 * Linear search for the first contact whose getTimeout equals the index. Returns null when
	 * contacts is unset or nothing matches.
	 */
	private Config2 findItem(int code) {
		if (contacts != null) {
			for (int i = 0; i < contacts.size(); i++) {
				Config2 addrOnly = (Config2)contacts.elementAt(i);
				if (addrOnly.getTimeout() == code)
					return addrOnly;
		}
		
		}
		return null;
	}
	
	private void loadData() {
		// Drops every row binding before the list is rebuilt.
		service.clear();
		RangeController config = app.getRangeController();
		// Without a range controller the message path below is skipped, so a data source that is
		// not visible then leads to nothing being shown.
		boolean canLeaveCity = (config != null && config.getOffset( 3) != 997);
		
		if (dataSource.isVisible()) {
			contacts = dataSource.getItems();
			refreshList();
		} else {
			
			// When the data source is not visible, shows a message with this controller and the
			// parent attached, then queues the finisher on the event sink.
			if (canLeaveCity) {
			listController.showMessage( app.getStrings().getString( 7314), this, parentListener);
			eventSink.append( actionHandler);
			}
		} 
	}
	
	public void refreshList() {
		// Count 6 shows a plain list. Other counts show it with the selected items, which stay
		// null unless notifyWith supplied them.
		if (totalCount == 6) {
			listController.showList(contacts);			
		} else {
			listController.showListWithNotes(contacts, selectedItems);
		}
	}
	
	@Override
	public void notifyAt(int pageIndex, int count, RouteView listener) {
		currentIndex = pageIndex;
		totalCount = count;
		parentListener = listener;
		loadData();
		
	}
	
	@Override
	public void notifyWith(int pageIndex, int count, RouteView listener, int maxCursor, Vector orderList) {
		// Selection and limit are stored first because notifyAt loads and draws the list, which
		// reads them.
		selectedItems = orderList;
		maxItems = maxCursor;
		notifyAt( pageIndex, count, listener);
	}
	
	
	public void put(Object key, Object value) {
		try {
			// Store failures are swallowed, so a put that fails leaves no binding.
			service.put(key, value);
		} catch (Throwable t) {}
	}
	
	public boolean navigateBack(int steps, boolean truncate) {
		SlotHolder localRenderer = getHistory();
		boolean succ = true;
		// Clamps steps to the history size, e.g. steps 3 with 2 entries calls getFirst twice, then
		// reads the page that getSecond exposes.
		int distance = (steps > localRenderer.count() ? localRenderer.count() : steps);
		
		for (int v = 0; v < distance; v++)
			localRenderer.getFirst();
		ScreenPage stateFrame = localRenderer.getSecond();
		
		// No page means nothing to go back to. With truncate set, that page is written back
		// through setSecond.
		if (stateFrame == null)
			succ = false;
		else {
			if (truncate)
				localRenderer.setSecond(stateFrame);
		}
		return succ;
	}
	
	/**
	 * Keeps the row built for each listed entry (loadData clears them), so isSelected can read the
	 * row's check state back.
	 */
	public void bindEntry(ValueHolder holder, Config2 entry) {
		try {
			service.put(entry, holder);
		} catch (Exception e) {
		}
	}

	// True when the row bound to the entry is checked
	private boolean isSelected(Config2 entry) {
		ValueHolder holder = entry == null ? null : (ValueHolder) service.get(entry);
		return holder != null && holder.isBusy();
	}

	@Override
	public void reload() {
		// Re-reads the items without checking visibility or clearing the bindings, unlike
		// loadData.
		contacts = dataSource.getItems();
		refreshList();
	}
	
}
