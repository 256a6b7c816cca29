package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

/**
 * Animation listener that starts the second half of a flip animation
 * when the first half ends.
 */
public class SpinEndListener implements Animation.AnimationListener {
   
    private View view;
    
    public SpinEndListener(View startView) {
       view = startView;
    }

    /***
     * Starts the second half of the flip animation
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        // Turns from 270 to 360 degrees around the view's centre, measured when the first half
        // ends. A 200x100 view pivots at (100, 50).
        Animation rotation = new FlipAnimation(270.0F, 360.0F, view.getWidth() / 2, view.getHeight() / 2, 310.0F, false);
        rotation.setDuration(300L);
        // Keeps the view at its final angle after the animation ends.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new DecelerateInterpolator());
        view.startAnimation(rotation);
    }


    @Override
    public void onAnimationRepeat(Animation animation) {}


    @Override
    public void onAnimationStart(Animation animation) {}
}
