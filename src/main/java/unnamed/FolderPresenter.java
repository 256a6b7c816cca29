package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The controller behind the address-folder screens (AddressInfoPage, job 12): it remembers which
 * record each row stands for, and holds the page type, folder, search text and address names the
 * pages read. Nothing in the code starts the folder flow (createVoiceScreen has no caller), so it
 * keeps only what the pages use.
 */
public class FolderPresenter extends AbstractScreenController implements FolderScreen {
	/** Row view to the record (RecordInfo, or a folder's RecordInfo2) it was built for. */
	public Hashtable cache = new Hashtable();
	/** Mode 1 puts the secondary row action before the primary one. */
	public int mode;
	private int pageType;
	private String folderName;
	private String searchText;
	private String currentSearchText = "";
	private Vector addressNames = new Vector();

	public FolderPresenter(ScreenHost2 host, RecordStore store, LayerOptions options, PreferenceStore2 service) {
		super(host);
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
}
