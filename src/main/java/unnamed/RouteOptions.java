/*
 * Holds route preferences and a fixed route type selector; the public constructor ignores its
 * second argument.
 */
package unnamed;

public class RouteOptions {
    public boolean avoidTolls;
    public boolean avoidHighways;
    public UnitData preference;
    public final BestRouteSelector routeType;

    private RouteOptions(BestRouteSelector itemState) {
        this.routeType = itemState;
    }

    public RouteOptions(BestRouteSelector itemState, Object listState) {
        this(itemState);
    }
}
