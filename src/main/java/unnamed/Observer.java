package unnamed;

/**
 * Watches session entries for statistics; registered with SessionCallbacks.
 */
public interface Observer {
}
