package unnamed;

/**
 * Marks the guidance screen as a screen the flow calls back; callers use no members of it.
 */
public interface ScreenCallback {
}
