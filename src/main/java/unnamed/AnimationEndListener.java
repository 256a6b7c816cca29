package unnamed;

import android.view.animation.Animation;

/**
 * Ends the transition lock of the shared key handler when a screen's incoming animation is over.
 */
public class AnimationEndListener implements Animation.AnimationListener {
	public AnimationEndListener() {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		ContextMenuHandler handler = ContextMenuHandler.getInstance();
		if (handler instanceof OverlayController) {
			((OverlayController) handler).setAnimating(false);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
