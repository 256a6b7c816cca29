/*
 * Action whose run calls invalidate on the held ModelView.
 */
package unnamed;

public class InvalidateTask implements Action {
    public final ModelView view;

    public InvalidateTask(ModelView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.invalidate();
    }
}
