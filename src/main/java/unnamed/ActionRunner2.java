package unnamed;

 /**
  * Task that re-anchors the given AutoCompletePopup when run.
  */
 public class ActionRunner2 implements Invalidatable {


  public final AutoCompletePopup target;


  public ActionRunner2(AutoCompletePopup a_target) {
   super();
   this.target = a_target;
  }


  @Override
  public void run() {
   AutoCompletePopup.refreshAnchor(target);
  }


 }
