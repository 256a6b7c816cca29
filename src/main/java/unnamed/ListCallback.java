package unnamed;

/**
 * Marks the screens that drive a list (menu and contact lists).
 */
public interface ListCallback {
}
