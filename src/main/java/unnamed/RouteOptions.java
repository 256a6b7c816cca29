package unnamed;

public class RouteOptions {
    public boolean avoidTolls;
    public boolean avoidHighways;
    public UnitData preference;
    public final ItemState routeType;

    private RouteOptions(ItemState itemState) {
        this.routeType = itemState;
    }

    /**
     * listState is ignored. Only routeType is set, and the other fields start false or null.
     */
    public RouteOptions(ItemState itemState, Object listState) {
        this(itemState);
    }
}
