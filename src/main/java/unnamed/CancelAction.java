package unnamed;

/**
 * Invalidation refreshes the given view through ControlPanelView.refreshView.
 */
public class CancelAction
 implements Invalidatable {

   public final ControlPanelView target;


   public CancelAction(ControlPanelView target) {
      this.target = target;
   }

   @Override
   public void invalidate() {
      ControlPanelView.refreshView(this.target);
   }
}
