/*
 * An animated item that slides its view left by its own width.
 */
package unnamed;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

public class SlideAnimation extends AnimatedItem {
	public SlideAnimation() {
		super();
	}

	public SlideAnimation(int length) {
		super(length);
	}

	@Override
	public void setDuration(long aDuration) {
		// Builds a new animation on every call; fill-after holds the view at its end position, and
		// the decelerating interpolator slows the slide as it finishes.
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f);

		animation.setDuration(aDuration);
		animation.setFillAfter(true);
		animation.setInterpolator(new DecelerateInterpolator());
	}

}
