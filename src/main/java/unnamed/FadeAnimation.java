/*
 * A fade-in animation item whose animation is built when its duration is set.
 */
package unnamed;

import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;

public class FadeAnimation extends AnimatedItem {
    public FadeAnimation() {
    }

    public FadeAnimation(int n) {
        super(n);
    }

    @Override
    public void setDuration(long l) {
        // Each call replaces the animation with a new one that goes from transparent to opaque. It
        // decelerates toward the end and keeps the final state.
        this.animation = new AlphaAnimation(0.0f, 1.0f);
        this.animation.setDuration(l);
        this.animation.setDuration(l);
        this.animation.setFillAfter(true);
        this.animation.setInterpolator(new DecelerateInterpolator());
    }
}
