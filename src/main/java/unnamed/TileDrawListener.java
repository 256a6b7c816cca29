/*
 * Callbacks fired when a single tile is drawn and when a set of labels is drawn.
 */
package unnamed;

public interface TileDrawListener {
    void onTileDrawn(int index, RouteView view, Track track, long value, int mode);

    void onLabelsDrawn(int index, String[] labels, int count, RouteView view, ActionListener listener,
                       ConfigSource config, boolean enabled, Message options, int mode, RouteGuidanceScreen board);
}
