package unnamed;

/**
 * The route request the map module is opened with: the route surface, the start coordinates and
 * whether the route has been saved.
 */
public interface HudPanel {
	Surface getSurface();

	int getX();

	int getY();

	boolean isSaved();
}
