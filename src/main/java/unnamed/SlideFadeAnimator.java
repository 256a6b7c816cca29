/*
 * Builds the layout animation for a view group: each child slides down into place from one of its
 * own heights above over 100 ms, while fading in over the first 50 ms.
 */
package unnamed;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

public class SlideFadeAnimator extends LayoutAnimationHolder {
  public SlideFadeAnimator() {
    super();
  }
  
  @Override
  public void applyDuration(float delay) {
    AnimationSet set = new AnimationSet(true);
    // Slide in from one height above while fading in.
    Animation slide = new TranslateAnimation(1, 0f, 1, 0f, 1, -1f, 1, 0f);
    slide.setDuration(100);
    set.addAnimation(slide);
    Animation fade = new AlphaAnimation(0f, 1f);
    fade.setDuration(50);
    set.addAnimation(fade);
    // delay is the stagger between successive children, as a fraction of the animation's duration.
    this.animation = new LayoutAnimationController(set, delay);
  }
}
