package unnamed;

/**
 * This combines drawing and profile callbacks, and also exposes a separate outline callback.
 */
public interface ClipSource extends Drawable2, ProfileCallback {
  
  public ProfileCallback getOutline();

  /** The component is its own snapshot. */
  public default GameState getSnapshot() {
    return this;
  }

  /** A view: refreshed as a Drawable2 (laid out again). */
  public default void refresh() {
    Drawable2.super.refresh();
  }

}
