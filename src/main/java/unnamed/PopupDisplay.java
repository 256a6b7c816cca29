package unnamed;

import android.app.Activity;
import android.widget.PopupWindow;

/**
 * Shows the owner's popup at the owner's stored position.
 */
public class PopupDisplay implements Invalidatable {
  public final PopupBubble owner;
  
  public PopupDisplay(PopupBubble owner) {
    super();
    this.owner = owner;
  }
  
  @Override
  public void run() {
    PopupWindow popup = PopupBubble.getPopupWindow(this.owner);
    Activity activity = (Activity)this.owner.context;
    // Gravity 0 takes popupX and popupY as given. The decor view only supplies the window.
    popup.showAtLocation(activity.getWindow().getDecorView(), 0, this.owner.popupX, this.owner.popupY);
  }
}
