/*
 * Task that recomputes the owner's completion and shows it filtered, swallowing any exception that
 * is raised.
 */
package unnamed;

public class Refresher implements Invalidatable {
	public final AutoCompletePopup owner;

	public Refresher(AutoCompletePopup owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			AutoCompletePopup.showFiltered(owner, owner.updateCompletion(),
					true);
		} catch (Exception ex) {

		}
	}
}
