package unnamed;

/**
 * Action that invalidates the given view each time it runs.
 */
public class ViewInvalidator5 implements Action {
   public final OwnedImageView view;

   public ViewInvalidator5(OwnedImageView view) {
      this.view = view;
   }

   @Override
   public void run() {
      this.view.invalidate();
   }
}
