package unnamed;

import android.content.Context;

import java.util.Vector;

/**
 * Implementation of components requiring custom drawing.
 */
public abstract class BaseComponent implements MapOverlay {

  private String key;
  public boolean enabled;
  public Vector children;
  public int width = 0;
  public int height = 0;
  public int paddingX = 0;
  public int paddingY = 0;
  public Context context;
  public AppContext2 model;

  /**
   * Constructor.
   *
   * @param key String key for contract.
   * @param context The Android context.
   * @param model The app model.
   */
  public BaseComponent(String key, Context context, AppContext2 model) {
    this.key = key;
    this.context = context;
    this.model = model;
    children = new Vector();
  }

  /**
   * Getter for content width.
   *
   * @return The width of the content.
   */
  @Override
  public int getWidth() {
    return width;
  }

  /**
   * Add another node to component.
   *
   * @param node The sub node to add.
   */
  @Override
  public void addChild(ComponentCondition node) {
    children.add(node);
  }

  /**
   * Draw the content.
   *
   * @param renderer The renderer.
   * @param i The x.
   * @param j The y.
   */
  public abstract void drawContent(RenderSink renderer, int i, int j);

  /**
   * Onscreen flag changed.
   *
   * @param enabled The new flag.
   */
  @Override
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * Size changed; does nothing here.
   *
   * @param width The new width.
   * @param height The new height.
   */
  @Override
  public void onSizeChanged(int width, int height) {
  }

  /**
   * Draw this component.
   *
   * @param graphics The renderer.
   * @param x The horizontal location.
   * @param y The vertical location.
   */
  @Override
  public void drawIfEnabled(RenderSink graphics, int x, int y) {
    // Content is drawn only while enabled; the position is passed through unchanged.
    if (enabled) {
      drawContent(graphics, x, y);
    }
  }

  /**
   * Getter for content height.
   *
   * @return The height of content.
   */
  @Override
  public int getHeight() {
    return height;
  }

  /**
   * Getter for drawable key.
   *
   * @return The drawable's key.
   */
  @Override
  public String getKey() {
    return key;
  }

  /**
   * See if component is valid.
   *
   * @return True if valid.
   */
  @Override
  public boolean isValid() {
    // Valid only when enabled and at least one child matches the key; once a child matches, later
    // non-matching children cannot reset it. Disabled or childless components are never valid.
    boolean valid = false;
    if (enabled) {
      if (children.size() == 0) {
        return false;
      }
      for (int count = 0; count < children.size(); count++) {
        if (valid || ((ComponentCondition) children.get(count)).matches(key)) {
          valid = true;
        } else {
          valid = false;
        }
      }
    }
    return valid;
  }

  /**
   * See if components are the same.
   *
   * @param obj The comparison item.
   * @return True if equal.
   */
  @Override
  public boolean equals(Object obj) {
    // Any MapOverlay with the same key counts as equal, whatever its class; a null key is never
    // equal to anything, itself included.
    if (!(obj instanceof MapOverlay)) {
      return false;
    }
    return (key != null) && (key.equals(((MapOverlay) obj).getKey()));
  }

  /**
   * Getter for enabled state.
   *
   * @return True if enabled.
   */
  @Override
  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Where the overlay sits on the map view; the view translates to it before drawing.
   */
  public int getOffsetX() {
    return paddingX;
  }

  public int getOffsetY() {
    return paddingY;
  }

  public void setPosition(int x, int y) {
    paddingX = x;
    paddingY = y;
  }

  /**
   * A touch released on this overlay; true when it used it. Plain overlays don't.
   */
  public boolean handleRelease() {
    return false;
  }

  // the module a tappable overlay reports to (PopupRenderer: the street plate)
  protected MapEventListener listener;

  public void setListener(MapEventListener listener) {
    this.listener = listener;
  }
}
