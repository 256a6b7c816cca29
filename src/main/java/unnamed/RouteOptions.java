package unnamed;

public class RouteOptions {
    public boolean avoidTolls;
    public boolean avoidHighways;
    public BusinessInfo preference;
    public final ItemState routeType;

    private RouteOptions(ItemState itemState) {
        this.routeType = itemState;
    }

    /**
     * listState is ignored. Only routeType is set, and the other fields start false or null.
     */
    public RouteOptions(ItemState itemState, ListState listState) {
        this(itemState);
    }
}
