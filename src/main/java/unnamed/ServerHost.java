package unnamed;

/**
 * setCredentials takes the user name and password together, and getPassword returns it as a
 * String.
 */
public interface ServerHost {
    String getUserName();

    void setUserName(String username);

    void setCredentials(String username, String password);

    void setEnabled(boolean flag);

    String getPassword();

    void setRemembered(boolean remember);

    String getEmail();

    String getPhone();

    String getAddress();

    boolean isActive();

    boolean isVisible();

    boolean isLocked();

    String getLabel();

    int getItemCount();

    boolean isReady();

    // the secondary port to fall back to; endpoints that keep one (ActivityHost.setSecondaryPort)
    // override this, others have none
    default String getFallbackPort() { return null; }
}
