package unnamed;

/**
 * Forwards invalidate() to the wrapped view so it redraws.
 */
public class ViewInvalidator8 implements Invalidatable {
   public final ClickableImageView view;

   public ViewInvalidator8(ClickableImageView view) {
      this.view = view;
   }

   @Override
   public void run() {
      this.view.invalidate();
   }
}
