package unnamed;

/**
 * Class for handling refresh notification.
 */
public class InvalidateListener implements Invalidatable {

  public final CheckBoxView view;

  /**
   * Constructor.
   *
   * @param view
   *          The view to refresh.
   */
  public InvalidateListener(CheckBoxView view) {
    this.view = view;
  }

  /**
   * Invalidates the view.
   */
  @Override
  public void run() {
    // Only marks the view invalid; Android redraws it on a later draw pass.
    view.invalidate();
  }
}
