package unnamed;

/**
 * Marks the map module (MapNavigationModule) as a host of the navigation flow; callers use no
 * members of it.
 */
public interface NavigationHost {
}
