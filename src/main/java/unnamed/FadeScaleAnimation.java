/*
 * Builds one AnimationSet with a shared interpolator, combining a 50 ms fade-in with a 250 ms
 * scale from 10% to full size about the view's own centre, and exposes it through getValue or
 * starts it directly; the fade ends well before the scale.
 */
package unnamed;

import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

public class FadeScaleAnimation implements ValueProvider {
    public AnimationSet animationSet = new AnimationSet(true);
    
    public FadeScaleAnimation() {
        AlphaAnimation fadeAnimation = new AlphaAnimation(0f, 1f);
        fadeAnimation.setDuration(50);
        animationSet.addAnimation(fadeAnimation);
        
        ScaleAnimation scaleAnimation = new ScaleAnimation(
            0.1f, 1f,
            0.1f, 1f,
            ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
            ScaleAnimation.RELATIVE_TO_SELF, 0.5f
        );
        scaleAnimation.setDuration(250);
        animationSet.addAnimation(scaleAnimation);
    }

    @Override
    public Object getValue() {
        return animationSet;
    }
    
    public void start() {
        animationSet.start();
    }
}
