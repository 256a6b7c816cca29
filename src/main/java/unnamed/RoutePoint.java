package unnamed;

/**
 * A point the map module hands on (map centre, street plate, looked-up address): coordinates
 * and a label.
 */
public interface RoutePoint {
	void setX(int x);

	void setY(int y);

	void setLabel(String label);
}
