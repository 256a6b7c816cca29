/*
 * Animation item whose setDuration rebuilds the animation: a decelerating slide from one own-width
 * to the right into place, holding its end position.
 */
package unnamed;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

public class SlideInAnimation extends AnimatedItem {
    public SlideInAnimation() {
    }

    public SlideInAnimation(int i) {
        super(i);
    }

    @Override
    public void setDuration(long j) {
        this.animation = new TranslateAnimation(1, 1.0f, 1, 0.0f, 1, 0.0f, 1, 0.0f);
        this.animation.setDuration(j);
        this.animation.setFillAfter(true);
        this.animation.setInterpolator(new DecelerateInterpolator());
    }
}
