/*
 * Only a ComponentGroup target animates; null or any other FormScreen is ignored. Fill-after keeps
 * the view at 90 degrees once the 300 ms run ends, and SpinEndListener receives the view for the
 * animation's events.
 */
package unnamed;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

/**
 * 컴포넌트의 뷰를 0도에서 90도까지 회전시키는 애니메이션을 시작한다.
 */
public class FlipAnimator {

	public static void flipIn(FormScreen target) {
		if (target != null && target instanceof ComponentGroup) {
			ComponentGroup p = (ComponentGroup) target;
			Animation an = new FlipAnimation(0f, 90f, p.getContentWidth() / 2,
					p.getContentHeight() / 2, 150f, false);
			an.setDuration(300);
			an.setFillAfter(true);
			an.setInterpolator(new DecelerateInterpolator());
			an.setAnimationListener(new SpinEndListener(p.getView()));
			p.getView().startAnimation(an);
		}

	}

}
