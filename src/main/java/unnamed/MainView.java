package unnamed;

/**
 * The map's main view: draws the map with its overlays, legend, labels and the pending info
 * panel, and holds the paging and traffic controls shown over it.
 */
public interface MainView {
	void updateLocation(int x, int y, boolean movement);

	void addOverlay(Drawable3 overlay);

	void removeOverlay(String key);

	void onDrawBackground(RenderSink gc, int x, int y);

	void onDrawIndicator(RenderSink gc, int x, int y);

	boolean shouldDraw(RenderSink gc);

	boolean shouldDrawLabel(RenderSink gc, String labelKey);

	void setController(GameConfig controller);

	void setPendingInfo(LayerInfo info);

	void setPendingInfo(LayerInfo info, int offset);

	void clearPendingInfo();

	void setInsets(int[] values);

	void resetRenderer();

	void updateCache();

	void setEnabled10(boolean enabled);

	void setSelectable(boolean value);

	void setShowOverlay(boolean value);

	void setShowLegend(boolean value);

	void setDrawLabels(boolean value);

	void setDrawIcons(boolean value);

	void setTrafficEnabled(boolean enabled);

	void setTrafficButtonVisible(boolean visible);

	void setPreviousPageEnabled(boolean enabled);

	void setNextPageEnabled(boolean enabled);

	void setPreviousItemEnabled(boolean enabled);

	void setNextItemEnabled(boolean enabled);

	void redraw();

	void setListener(MapNavigationModule listener);

	/** An overlay view added over the map is one more overlay. */
	default void addView(Drawable3 view) {
		addOverlay(view);
	}

	/** A background drawable is an overlay too, added before the others. */
	default void setBackground(Drawable3 background) {
		addOverlay(background);
	}

	default void setDrawable(Drawable3 background) {
		addOverlay(background);
	}

	default void setState(GameConfig controller) {
		setController(controller);
	}
}
