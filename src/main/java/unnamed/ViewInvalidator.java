package unnamed;

/**
 * Forwards invalidate to the wrapped GameView.
 */
public class ViewInvalidator
   implements Invalidatable
{
   public final GameView view;

   public ViewInvalidator(GameView view)
   {
      this.view = view;
   }

   @Override
   public void invalidate()
   {
      view.invalidate();
   }
}
