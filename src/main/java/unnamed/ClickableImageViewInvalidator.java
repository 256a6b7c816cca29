package unnamed;

/**
 * Forwards invalidate() to the wrapped view so it redraws.
 */
public class ClickableImageViewInvalidator implements Invalidatable {
   public final ClickableImageView view;

   public ClickableImageViewInvalidator(ClickableImageView view) {
      this.view = view;
   }

   @Override
   public void run() {
      this.view.invalidate();
   }
}
