/*
 * Handles a NavigationScreen event when its key code is -10000 or -10001 with getWidth 1, or 1
 * with getWidth 5: it sends the nav tracker's stage command and returns true; any other event
 * returns false.
 */
package unnamed;

public class KeyHandler implements InputEventHandler {

  public final NavigationScreen owner;

  public KeyHandler(NavigationScreen owner) {
    this.owner = owner;
  }

  @Override
  public boolean handleEvent(Event evt) {
    int kcode = evt.getKeyCode();
    int type = evt.getWidth();
    boolean selected = false;
    if (((kcode == -10000) && (type == 1)) || ((kcode == -10001) && (type == 1))) {
      NavigationScreen.getNavTracker(owner).sendStageCommand();
      // In nav mode 3 the redraw is skipped, but the command above was already sent.
      if (NavigationScreen.getNavMode(owner) != 3) {
        owner.redraw();
      }
      selected = true;
    } else if ((kcode == 1) && (type == 5)) {
      NavigationScreen.getNavTracker(owner).sendStageCommand();
      if (NavigationScreen.getNavMode(owner) != 3) {
        owner.redraw();
      }
      selected = true;
    }
    return selected;
  }
}
