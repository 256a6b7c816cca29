package unnamed;

import java.util.Vector;

/**
 * The routes of a route exchange: their segments and waypoints (MessageExchange).
 */
public interface RouteResultSet {

	// counts the routes of the last reply and returns the count
	public int countRoutes(boolean shared, int length);

	public Vector getSegments();

	public Vector getWaypoints();
}
