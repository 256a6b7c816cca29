/*
 * Task that, when run, makes the held edit field update its key listener.
 */
package unnamed;

public class CloseTask
implements Invalidatable {
    public final EditTextField editTextField;

    public CloseTask(EditTextField editTextField) {
        this.editTextField = editTextField;
    }

    @Override
    public void run() {
        this.editTextField.updateKeyListener();
    }
}
