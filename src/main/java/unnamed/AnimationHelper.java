/*
 * Swaps one selectable component for another by running an outgoing animation on the current view
 * and an incoming one on the target view. Each animation is posted as its own task to the UI task
 * runner, and each falls back to a display-factory provider when the component supplies none.
 */
package unnamed;

import android.view.animation.Animation;

public class AnimationHelper {
    public static void crossFade(Selectable current, Selectable target) {
        Animation in, out;

        ((ComponentGroup) current).getView().clearAnimation();

        if (current.getDefault() != null) {
            out = (Animation) current.getDefault().getValue();
        } else {
            out = (Animation) ((WidgetFactory) DisplayFactory.getInstance())
                    .getIndexProvider(400)
                    .getValue();
        }

        if (target.getCurrent() != null) {
            in = (Animation) target.getCurrent().getValue();
        } else {
            in = (Animation) ((WidgetFactory) DisplayFactory.getInstance())
                    .getSlotProvider(400)
                    .getValue();
        }
        // Only the incoming animation gets an end listener, so completion is observed on the
        // target side; the overlay controller's animating flag is set before either task is
        // queued.
        in.setAnimationListener(new AnimationEndListener());

        ContextMenuHandler rr = ContextMenuHandler.getInstance();
        if (rr instanceof OverlayController) {
            ((OverlayController) rr).setAnimating(true);
        }

        AnimationStarter oa = new AnimationStarter(((ComponentGroup) current).getView(), out);
        UiTaskRunner.getInstance().submit(oa);

        AnimationStarter ia = new AnimationStarter(((ComponentGroup) target).getView(), in);
        UiTaskRunner.getInstance().submit(ia);
    }
}
