package unnamed;

/**
 * The map layer session AppModuleFactory.createSessionService builds (MapTileLayer). Nothing calls
 * a member of it, so it declares none.
 */
public interface MapLayer {
}
