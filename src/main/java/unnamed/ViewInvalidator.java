package unnamed;

import android.widget.ImageView;

/**
 * Forwards invalidate to the wrapped view (a GameView or an ImageFieldView).
 */
public class ViewInvalidator
   implements Invalidatable
{
   public final ImageView view;

   /**
    * The target is fixed at construction, and every invalidate goes to it.
    */
   public ViewInvalidator(ImageView view)
   {
      this.view = view;
   }

   @Override
   public void run()
   {
      view.invalidate();
   }
}
