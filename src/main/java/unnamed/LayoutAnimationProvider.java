/*
 * Builds a layout animation once, at construction. Each child fades in over 50 ms while sliding
 * down over 150 ms from one own height above its place. getValue returns that same controller on
 * every call.
 */
package unnamed;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

public class LayoutAnimationProvider implements ExtendedListener {
    public LayoutAnimationController layoutController;

    public LayoutAnimationProvider() {
        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        long alphaTime = 50;
        animation.setDuration(alphaTime);
        set.addAnimation(animation);

        long slideTime = 150L;
        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
                0.0f);
        animation.setDuration(slideTime);
        set.addAnimation(animation);

        // The delay is a fraction of the animation's duration: 0.5 of 150 ms, the longer of the
        // two, starts each child about 75 ms after the previous one.
        float animationDelay = 0.5f;
        layoutController = new LayoutAnimationController(set, animationDelay);
    }

    @Override
    public Object getValue() {
        return layoutController;
    }
}
