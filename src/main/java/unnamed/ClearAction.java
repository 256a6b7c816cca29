/*
 * Resets the owner dialog's label to the dialog title, gives both label colours the same value and
 * calls reset on the label's view through Snapshotter.
 */
package unnamed;

public class ClearAction implements Invalidatable {
    public final ProgressDialog owner;

    public ClearAction(final ProgressDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ProgressDialog.getLabel(this.owner).setText(ProgressDialog.getTitle(this.owner), false);
        ProgressDialog.getLabel(this.owner).setColors(16777215, 16777215);
        ((Snapshotter) ((AbstractViewComponent) ProgressDialog.getLabel(this.owner)).getView()).reset();
    }
}
