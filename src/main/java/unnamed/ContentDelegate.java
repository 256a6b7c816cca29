package unnamed;

/**
 * The sensor service ServiceLocator hands out; no caller uses a member of it yet.
 */
public interface ContentDelegate {
}
