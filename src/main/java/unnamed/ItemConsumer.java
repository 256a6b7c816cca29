/*
 * A callback that receives a RouteView together with its integer index.
 */
package unnamed;

public interface ItemConsumer {
    void accept(int index, RouteView route);
}
