/*
 * Wraps a ProgressDialog so that running it clears the dialog's items.
 */
package unnamed;

public class ActionWrapper implements Invalidatable {
	public final ProgressDialog target;

  public ActionWrapper(ProgressDialog arg) {
    this.target = arg;
  }

  public void run() {
    target.clearItems();
  }
}
