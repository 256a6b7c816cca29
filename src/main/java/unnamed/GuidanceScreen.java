package unnamed;

/**
 * Marks the guidance screen (NavigationScreen): RouteController runs task 13 (clear the caches it
 * draws from, ComponentCache 0 among them) before showing it again.
 */
public interface GuidanceScreen {
}
