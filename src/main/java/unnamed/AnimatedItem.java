/*
 * Abstract holder of an Android Animation: both constructors pass a duration to the subclass's
 * setDuration, 150 by default, and getValue returns the animation field.
 */
package unnamed;

import android.view.animation.Animation;

public abstract class AnimatedItem implements ValueProvider {
   public Animation animation;

   public AnimatedItem() {
      this(150);
   }

   public AnimatedItem(int duration) {
      this.setDuration(duration);
   }

   @Override
   public Object getValue() {
      return this.animation;
   }

   public abstract void setDuration(long duration);
}
