/*
 * Callback that makes the held SpriteView redraw by invalidating it when run.
 */
package unnamed;

public class InvalidatingCallback implements Invalidatable {

    public final SpriteView view;

    public InvalidatingCallback(SpriteView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.invalidate();
    }
}
