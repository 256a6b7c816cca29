/*
 * A Runnable that, when run, refreshes the control panel view it holds.
 */
package unnamed;

public class CancelAction
 implements Runnable {

   public final ControlPanelView target;


   public CancelAction(ControlPanelView target) {
      this.target = target;
   }

   @Override
   public void run() {
      ControlPanelView.refreshView(this.target);
   }
}
