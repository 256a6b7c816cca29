package unnamed;

/**
 * A street look-up at a map position, as the map module receives it when done: the point found,
 * or null when the look-up found none.
 */
public interface LookupTask extends Reporter {
	RoutePoint getPoint();
}
