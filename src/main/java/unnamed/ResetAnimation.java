package unnamed;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Puts a view back at its own position: the counterpart of SlideAnimation, used where a view
 * that was slid away must show in place again.
 */
public class ResetAnimation extends AnimatedItem {
	public ResetAnimation() {
		super();
	}

	public ResetAnimation(int length) {
		super(length);
	}

	@Override
	public void setDuration(long aDuration) {
		// From and to the view's own place, so a slid view snaps back.
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(aDuration);
		animation.setFillAfter(true);
	}
}
