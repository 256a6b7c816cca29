package unnamed;

/**
 * Access to a session's size and the helper objects tied to it.
 */
public interface Session {

    MessageFormatter getLayout();

    public Object getHandle();

    Device getTheme();

    int getWidth();

    int getHeight();

    SlotHolder getTouchHandler();

    Timer getSoundPlayer();
}
