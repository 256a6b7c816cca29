package unnamed;

/**
 * Marks the map module (MapNavigationModule) as a receiver of map events; callers use no members
 * of it.
 */
public interface MapEventListener {
}
