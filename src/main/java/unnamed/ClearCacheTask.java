package unnamed;

/**
 * Resets the popup's filter text.
 */
public class ClearCacheTask implements Invalidatable {
	public final AutoCompletePopup store;

	public ClearCacheTask(AutoCompletePopup store) {
		this.store = store;
	}

	/** Filters the popup with an empty string; failures are ignored. */
	@Override
	public void run() {
		// Any exception is swallowed, so this task never throws into whatever runs it.
		try {
			AutoCompletePopup.showFiltered(store, "", false);
		} catch (Exception e) {
		}
	}
}
