package unnamed;

import java.util.Vector;

/**
 * Used to pick an address from a list of addresses found for a search value.
 */
public class AddressPickerScreen extends AbstractScreenController implements
        InputEventHandler {

    private ServerHost address;
    
    /** presenter for address */
    private ListModel presenter;
    
    /** list view for addresses */
    private OptionsMenu listView;
    
    private Vector items;
    
    public final int firstButtonId = 50001;
    public final int secondButtonId = 50002;
    
	public AddressPickerScreen(AppHost context,
			ServerHost address) {
		super(context);
		this.address = address;
		listView = new OptionsMenu(this, context, this);
		presenter = Services.getLookupFactory().createListModel(context,
				address, this);
	}
	
	private void showItems() {
		
		// A single result is selected directly, without showing the menu.
		if (items.size() == 1)
			selectItem((Message) items.elementAt(0));
		else
			listView.buildMenu(1018, items);
	}
	
	private void selectItem(Message item) {
		Vector acs = new Vector();
		acs.add(item);
		// Codes sent to the parent: 0 selected item, 1 back, 2 from setCellPosition, 3 with a
		// message or note.
		parentListener.showAlternatives(currentIndex, 0, acs);
	}
	
	public void start(int index, RouteView parent, String value) {
		currentIndex = index;
		parentListener = parent;
		
		addItem("", -1, null, this);
		
		presenter.lookup(value);
	}
	
	/**
	 * Passes the note of the sender to the parent.
	 */
	@Override
	public void setCellValue(RenderContext sender, int value) {
		Vector acs = new Vector();
		acs.add(sender.getNote());
		parentListener.showAlternatives(currentIndex, 3, acs);
	}

	@Override
	public void setCellPosition(RenderContext sender, int value2, int value) {
		parentListener.showAlternatives(currentIndex, 2, null);		
	}

	public void onLoaded(ListModel sender, int value) {
		
		Vector addresses = sender.getAddressLines();
		items = sender.getResults();
		
		showAddresses(addresses, items);
	}
	

	public void showAddresses(Vector addresses, Vector acs) {

		// With address lines, a listing is shown with soft keys. Without them, the results go
		// straight to showItems.
		if (addresses != null && addresses.size() > 0) {

			extras = this;
			
			// Get objects to create listing view
			AppContext2 app = Services.getAppContext();
			DataStore skin = Services.getDataStore();
			
			
			ListingView listing = app.createListing(0, true, true);
			listing.setLabel((String) addresses.elementAt(0));

			// Add soft keys to the view 
			if (acs != null && acs.size() != 0) {
				listing.setModel(app.createBinder(firstButtonId,
						skin.getString(32), null, null));
				listing.setModel(app.createBinder(secondButtonId,
						skin.getString(33), null, null));
			} else
				listing.setModel(app.createBinder(secondButtonId,
					skin.getString(32), null, null));
			
			// Add this as a listener for events over embedded listing view and soft keys
			listing.setModel(this);
			
			ScreenPage screen = getHistory().getCurrent();

			if (screen == null)
				screen = getHistory().getFirst();
			
			if (screen instanceof FormScreen)
				((FormScreen) screen).openDialog(listing);
			
		} else {
			showItems();
		}
	}

	@Override
	public boolean handleEvent(TextCursor cursor) {
		
		FormScreen player = (FormScreen) cursor.getAnchor();
		int id = cursor.getWidth();
		int count = cursor.getCode();
		
		AppContext2 app = Services.getAppContext();
		
		// Back key, cancel, or touch on the back key
		if (id == 1 && count == 12
				|| id == 50 || id == 2
						&& count == app.getBackCode()) {
			
			parentListener.close();
			// Send a back event to the parent to return
			
			parentListener.showAlternatives(currentIndex, 1, null);
				
			return true;
		}
		
		// The second soft key reports that the address doesn't match
		if (id == 1 && count == secondButtonId) {
			
			Services.getRouteState().clearAll(); 			

			parentListener.refresh();
			Vector acs = new Vector();
			acs.add("Address doesn't match");
			parentListener.showAlternatives(currentIndex, 3, acs);
			return true;			
		}
		
		// This does not return here. It falls through to return false, since 10 is not
		// firstButtonId.
		if (id == 1 && count == firstButtonId) {
			showItems();
		}
		
		// Send the selected item to the parent
		if (id == 1 && count == 10) {
			
			parentListener.close();
			// The selected position indexes items directly, so it relies on the menu listing items
			// in the same order.
			int index = ((Toggleable) player.getItem(0)).getCount();
			selectItem((Message) items.elementAt(index));
			return true;	
		}
		
		return false;
	}

	@Override
	public void addCell(RenderContext sender, int value) {
		// refresh runs before onLoaded so the reload starts from an empty state.
		refresh();
		onLoaded((ListModel) sender, value);		
	}
}
