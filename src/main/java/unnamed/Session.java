/*
 * Exposes a session's layout, theme engine, size, touch handler, sound player and handle.
 */
package unnamed;

public interface Session {

    StringSource getLayout();

    public Object getHandle();

    MapRenderEngine getTheme();

    int getWidth();

    int getHeight();

    SlotHolder getTouchHandler();

    Object getSoundPlayer();
}
