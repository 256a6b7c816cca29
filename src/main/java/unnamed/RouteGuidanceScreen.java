package unnamed;

/**
 * The guidance screen as the route flow, its helpers and the feedback form see it
 * (NavigationScreen): activation with a route, view modes, locking and the recorded track.
 */
public interface RouteGuidanceScreen {
	void setUnitTarget(int unitType, Message routeEvent, int mode, int serverType, boolean useCache,
			boolean reverseMode, boolean staticRender, boolean trackMode, int parentIndex, RouteView parentListener);

	void setCellState(int cell, int cellColor, boolean pushToMenu);

	void setLocked(boolean locked);

	void setActive(boolean set);

	void setHighlight(boolean fromFinish);

	void reset();

	void clearSelection();

	void resetView();

	void refreshLayout();

	void redraw();

	boolean isReady();

	Enableable getPanel();

	Surface getBoard();

	int getWidth();

	int getHeight();

	PlaybackState[][] getTiles();
}
