package unnamed;

/**
 * This combines drawing and profile callbacks, and also exposes a separate outline callback.
 */
public interface ClipSource extends RefreshableView, ProfileCallback {
  
  public ProfileCallback getOutline();

  /** The component is its own snapshot. */
  public default GameState getSnapshot() {
    return this;
  }

  /** A view: refreshed as a RefreshableView (laid out again). */
  public default void refresh() {
    RefreshableView.super.refresh();
  }

}
