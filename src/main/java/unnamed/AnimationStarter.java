/*
 * Holds a view and an animation so that a later call to run starts that animation on that view.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

public final class AnimationStarter implements Invalidatable
{
    private View view;

    private Animation animation;

    public AnimationStarter(View view, Animation animation)
    {
        this.view = view;

        this.animation = animation;
    }

    @Override
    public void run()
    {
        // Does nothing if either reference is null.
        if((this.view != null) && (this.animation != null))
            this.view.startAnimation(this.animation);
    }
}
