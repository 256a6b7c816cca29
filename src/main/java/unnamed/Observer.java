package unnamed;

/**
 * Watches session entries for statistics; registered with SessionCallbacks. The connection
 * node runs it as its request lifecycle (ServerManager.createNodeWith).
 */
public interface Observer extends Lifecycle {
}
