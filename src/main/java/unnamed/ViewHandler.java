/*
 * Declares callbacks for selecting a tile by row, column and zoom level, a unit by route id with a
 * flag for saving to history, or an object, plus activity, bounds, reset and refresh calls.
 */
package unnamed;

public interface ViewHandler {
    void onTileSelect(RenderSink canvas, int row, int column, int zoomLevel);

    void onUnitSelect(RenderSink canvas, ConfigState2 historyManager, int routeId, boolean saveToHistory);

    void onObjectSelect(Settings settings, RenderSink canvas);

    boolean isActive();

    void reset();

    void onUnitChange(RenderSink canvas, ConfigState2 historyManager, int routeId, boolean saveToHistory);

    int[] getBounds();

    void refresh();
}
