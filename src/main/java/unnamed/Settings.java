/*
 * Settings record with getters and setters for a name, flag, code, limit and two int arrays, plus
 * default aliases that give the same fields map-object names, and fixed touch constants.
 */
package unnamed;

 public interface Settings extends ConfigState2 {

  void setName(String bubbleTitle);

  void setFlag(boolean mute44to88);

  void setValues(int[] values);

  void setExtra(int[] notes);

  void setCode(byte a_code);

  void setLimit(int a_purchased);

  byte getCode();

  int getLimit2();

  String getName();

  int[] getValues();

  int[] getExtra();

  boolean isFlag();

  int getCount6();
 

  /* The map-object names (type 19/20 markers) for the members above. */
  default byte getKind() { return getCode(); }
  default int[] getScreenPosition() { return getExtra(); }
  default boolean isAlternate() { return isFlag(); }
  default String getTitle() { return getName(); }
  /**
   * getId and getSlot both read getLimit2, so they always return the same value.
   */
  default int getId() { return getLimit2(); }
  default int getSlot() { return getLimit2(); }
  default int[] getRawPosition() { return getValues(); }
  default void setScreenPosition(int[] position) { setExtra(position); }
  default int getHitRadius() { return getCount6(); }
  /**
   * isHighlighted, isAlternate and isFlag share one flag, so setHighlighted changes all three.
   */
  default boolean isHighlighted() { return isFlag(); }
  default void setHighlighted(boolean highlighted) { setFlag(highlighted); }

  /* Touch behaviour of the map view (BoardView), fixed for this build. */
  int defaultHitRadius = 20;
  /**
   * Interface fields are implicitly public static final, so these values cannot change at run
   * time.
   */
  int zoomRepeatDelay = 300;
  boolean touchScreen = true;
  boolean markerMode = false;
  boolean disablePausedPan = false;
  boolean drawZoomOnCache = true;
  boolean drawStatusOnCache = true;
  boolean touchCrosshair = false;
  boolean alwaysCrosshair = false;
  boolean showMarkerWhileDragging = true;
  boolean calloutOnRelease = true;
  boolean actOnRelease = true;
  boolean blinkEnabled = true;
}
