package unnamed;

import android.view.View;

/**
 * Runnable task that later re-runs the owner's focus switch to the stored screen and view, holding
 * the owner's lock so the switch does not interleave with other code synchronized on it.
 */
public class DeferredDraw implements Invalidatable {
    public final Presenter owner;
    public final FormScreen target;
    public final View view;

    public DeferredDraw(Presenter owner, FormScreen target, View view) {
        this.owner = owner;
        this.target = target;
        this.view = view;
    }

    @Override
    public void run() {
        // The lock comes from Presenter.lockOf, so other code that synchronizes on the same object
        // is serialized with this switch.
        synchronized (Presenter.lockOf(owner)) {
            owner.switchFocus(target, view, false);
        }
    }
}
