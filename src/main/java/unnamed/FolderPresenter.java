package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The controller behind the address-folder screens (AddressInfoPage, job 12): the folders with the
 * favourites (20004, 20009 for page type 8), a folder's places (20003, 20011 for page type 7). It
 * remembers which record each row stands for, and holds the page type, folder, search text and
 * address names the pages read. A place's actions go to the parent as its destination events
 * (RouteController.handleDestinationEvent): Drive To (row command 18, the row's select in mode 0)
 * as 2, the map (11, the select in mode 1) as 4, each with the place's record; the call (19)
 * dials the place's number; close and back leave with 0.
 */
public class FolderPresenter extends AbstractScreenController implements FolderScreen, InputEventHandler {
	/** Row view to the record (RecordInfo, or an AddressFolder) it was built for. */
	public Hashtable cache = new Hashtable();
	/** Mode 1 puts the secondary row action before the primary one. */
	public int mode;
	private int pageType;
	private String folderName;
	private String searchText;
	private String currentSearchText = "";
	private Vector addressNames = new Vector();
	private AddressInfoPage page;

	public FolderPresenter(AppHost host, RecordStore store, LayerOptions options, ServerHost service) {
		super(host);
	}

	/** Opens the folders page of the given type; the parent gets the chosen place under index. */
	public void start(int pageType, int index, RouteView parent) {
		clearHistory();
		this.pageType = pageType;
		this.currentIndex = index;
		this.parentListener = parent;
		this.page = new AddressInfoPage(this.app, this, this);
		this.page.showAddressPage();
	}

	/** Links a row to its record so later actions on the row can look the record up. */
	public void cacheItem(SettingsView row, Object record) {
		cache.put(row, record);
	}

	public int getPageType() {
		return pageType;
	}

	public String getFolderName() {
		return folderName;
	}

	public String getSearchText() {
		return searchText;
	}

	/** Never null: the details page compares it with "". */
	public String getCurrentSearchText() {
		return currentSearchText;
	}

	public Vector getAddressNames() {
		return addressNames;
	}

	@Override
	public boolean handleEvent(TextCursor event) {
		if (super.handleInput(event)) {
			return true;
		}
		int type = event.getWidth(), code = event.getCode();
		boolean select = type == 2 && event.getHeight() == this.app.ui().getSelectCode();
		if ((type == 1 && code == 1) || type == 50 || (type == 2 && code == this.app.ui().getBackCode())) {
			if (!goBack()) {
				this.parentListener.showAlternatives(this.currentIndex, 0, null);
			}
			return true;
		}
		Object record = rowRecord(event);
		if (record instanceof AddressFolder && (select || (type == 1 && code == 102))) {
			// a folder opens its list
			this.folderName = ((AddressFolder) record).getName();
			this.page.showAddressList(this.folderName, false);
			return true;
		}
		if (!(record instanceof RecordInfo)) {
			return false;
		}
		RecordInfo place = (RecordInfo) record;
		if (select) {
			code = this.mode == 1 ? 11 : 18;
		} else if (type != 1) {
			return false;
		}
		Vector items = new Vector();
		items.addElement(place);
		if (code == 18) {
			this.parentListener.showAlternatives(this.currentIndex, 2, items);
		} else if (code == 11) {
			this.parentListener.showAlternatives(this.currentIndex, 4, items);
		} else if (code == 19 && place.getSettings() != null) {
			this.app.getOrigin().launch(place.getSettings().getLabel());
		} else {
			return false;
		}
		return true;
	}

	/** The record of the row the event is on: its target, else the focused row. */
	private Object rowRecord(TextCursor event) {
		Object record = event.getTarget() == null ? null : this.cache.get(event.getTarget());
		for (java.util.Enumeration rows = this.cache.keys(); record == null && rows.hasMoreElements();) {
			Object row = rows.nextElement();
			if (row instanceof AbstractViewComponent && ((AbstractViewComponent) row).getView() != null
					&& ((AbstractViewComponent) row).getView().hasFocus()) {
				record = this.cache.get(row);
			}
		}
		return record;
	}
}
