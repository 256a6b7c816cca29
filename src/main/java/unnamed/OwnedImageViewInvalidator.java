package unnamed;

/**
 * Action that invalidates the given view each time it runs.
 */
public class OwnedImageViewInvalidator implements Action {
   public final OwnedImageView view;

   public OwnedImageViewInvalidator(OwnedImageView view) {
      this.view = view;
   }

   @Override
   public void run() {
      this.view.invalidate();
   }
}
