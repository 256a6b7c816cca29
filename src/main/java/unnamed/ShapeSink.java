/*
 * Declares an interface that adds no members beyond those it inherits from RouteView.
 */
package unnamed;

public interface ShapeSink extends RouteView {
}
