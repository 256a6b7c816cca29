package unnamed;

 /**
  * Task that re-anchors the given AutoCompletePopup when run.
  */
 public class AnchorRefreshTask implements Invalidatable {


  public final AutoCompletePopup target;


  public AnchorRefreshTask(AutoCompletePopup a_target) {
   super();
   this.target = a_target;
  }


  @Override
  public void run() {
   AutoCompletePopup.refreshAnchor(target);
  }


 }
