package unnamed;

/**
 * The map's main view: draws the map with its overlays, legend, labels and the pending info
 * panel, and holds the paging and traffic controls shown over it. It is the map host's input
 * view (ScreenController.setInput), like ScreenCanvas; the hooks below are its names for
 * TextInputView's.
 */
public interface MainView extends TextInputView {
	void updateLocation(int x, int y, boolean movement);

	void addOverlay(MapOverlay overlay);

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

	/** Told which part of the view was tapped (the buttons, the HUD, the label). */
	void setDataSource(OverlayTapListener source);

	void setTrafficEnabled(boolean enabled);

	void setTrafficButtonVisible(boolean visible);

	void setPreviousPageEnabled(boolean enabled);

	void setNextPageEnabled(boolean enabled);

	void setPreviousItemEnabled(boolean enabled);

	void setNextItemEnabled(boolean enabled);

	void redraw();

	void setListener(MapNavigationModule listener);

	default boolean tryDrawFrame(RenderSink sink) {
		return shouldDraw(sink);
	}

	default boolean tryDrawCaption(RenderSink sink, String text) {
		return shouldDrawLabel(sink, text);
	}

	default void drawCounter(RenderSink sink, int index, int total) {
		onDrawIndicator(sink, index, total);
	}

	default void drawMarker(RenderSink sink, int x, int y) {
		onDrawBackground(sink, x, y);
	}

	default void setHighlight(int[] values) {
		setInsets(values);
	}

	default void showMarker(int x, int y, boolean visible) {
		updateLocation(x, y, visible);
	}

	default void setRequest(GameConfig request) {
		setController(request);
	}

	/** An overlay view added over the map is one more overlay. */
	default void addView(MapOverlay view) {
		addOverlay(view);
	}

	/** A background drawable is an overlay too, added before the others. */
	default void setBackground(MapOverlay background) {
		addOverlay(background);
	}

	default void setDrawable(MapOverlay background) {
		addOverlay(background);
	}

	default void setState(GameConfig controller) {
		setController(controller);
	}
}
