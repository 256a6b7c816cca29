package unnamed;

/**
 * The map view's projection as the map module uses it: the map orientation and the projection of
 * points to the screen.
 */
public interface MapEngine {
	int getOrientation();

	void setOrientation(int orientation);

	void project(int[] points, boolean useDepth, int zoom, int row, int col);
}
