package unnamed;

public class RouteOptions {
    public boolean avoidTolls;
    public boolean avoidHighways;
    public UnitData preference;
    public final TaskScheduler2 routeType;

    private RouteOptions(TaskScheduler2 itemState) {
        this.routeType = itemState;
    }

    /**
     * listState is ignored. Only routeType is set, and the other fields start false or null.
     */
    public RouteOptions(TaskScheduler2 itemState, Object listState) {
        this(itemState);
    }
}
