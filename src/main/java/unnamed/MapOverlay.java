package unnamed;

/**
 * A map overlay drawn onto a RenderSink (BaseComponent and its subclasses): keyed, sized,
 * enabled or not, and hit-tested by its bounds.
 */
public interface MapOverlay {
	String getKey();

	int getWidth();

	int getHeight();

	boolean isValid();

	boolean isEnabled();

	void setEnabled(boolean enabled);

	void onSizeChanged(int width, int height);

	void drawIfEnabled(RenderSink sink, int x, int y);

	/** The hit box {left, top, right, bottom} that OverlayView tests touches against. */
	int[] getBounds();

	void addChild(ComponentCondition child);

	/** Where the overlay sits; GameView translates to it before drawing. */
	int getOffsetX();

	int getOffsetY();

	void setPosition(int x, int y);

	/** A touch released on it; false when it does not use it. */
	boolean handleRelease();

	/** The map module that hears a tap on the overlay (onOverlayClicked with its key). */
	void setListener(MapEventListener listener);

	/** Showing an overlay is enabling it. */
	default void setVisible(boolean visible) {
		setEnabled(visible);
	}

	default void setActive(boolean active) {
		setEnabled(active);
	}

	default void draw(RenderSink sink, int x, int y) {
		drawIfEnabled(sink, x, y);
	}
}
