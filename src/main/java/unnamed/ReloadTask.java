/*
 * Refreshes an AutoCompletePopup by passing its updateCompletion result to showFiltered,
 * swallowing any Throwable.
 */
package unnamed;

public class ReloadTask implements Invalidatable{
	
	public final AutoCompletePopup owner;

	public ReloadTask(AutoCompletePopup owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		
		try {
			AutoCompletePopup.showFiltered(owner, owner.updateCompletion(), false);
		} catch(Throwable t) {
			// failures are ignored
		}
	}

}
