package unnamed;

public class ViewInvalidator implements Invalidatable {
   public final ImageFieldView view;

   /**
    * The target is fixed at construction, and every invalidate goes to it.
    */
   public ViewInvalidator(ImageFieldView target) {
      this.view = target;
   }

   @Override
   public void invalidate() {
      this.view.invalidate();
   }
}
