package unnamed;

/**
 * Action that invalidates the given view each time it runs.
 */
public class ViewInvalidator5 implements Action {
   public final DrawView view;

   public ViewInvalidator5(DrawView view) {
      this.view = view;
   }

   @Override
   public void invalidate() {
      this.view.invalidate();
   }
}
