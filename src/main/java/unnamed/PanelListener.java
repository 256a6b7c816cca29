package unnamed;

/**
 * Callbacks for pairing, range, item and index changes.
 */
public interface PanelListener {
    void onPair(int x, int y);

    void onRangeChanged(int index, Message before, Message after, int x, int y, int z, boolean canUpdate, RouteView screen);

    void onItemAdded(Message parent);

    void onItemRemoved(Message the);

    void onIndexChanged(int z);

    // The route flow's names (RouteController): a waypoint replaces the panel's place, or is
    // added to it as the target.
    default void setWaypoint(Message waypoint) { onItemRemoved(waypoint); }

    default void addWaypoint(Message waypoint) { onItemAdded(waypoint); }
}
