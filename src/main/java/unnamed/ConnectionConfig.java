/*
 * Holds connection settings given to the constructor and exposes them through the ServerHost
 * accessors, with setters for values added later. Each getter returns a fixed constructor
 * argument: getUserName the first, getPassword the second, getPhone the third and getAddress the
 * fourth. getLabel joins them into a scheme-prefixed address.
 */
package unnamed;

public class ConnectionConfig implements ServerHost {

    public String host;
    public String port;
    private boolean appendFlag = true;
    private String path;

    private boolean secure;
    private String user;
    private String name;
    private boolean useHttp;
    private boolean useSsl;
    private String query;
    private String fragment;
    private int protocolId;
    private boolean enabled = false;

    public ConnectionConfig(String type, String proxyHost, String proxyPort, String username, boolean useHttp, boolean useSsl, int protocolId) {
        this.name = type;
        this.user = proxyHost;
        this.query = proxyPort;
        this.fragment = username;
        this.useHttp = useHttp;
        this.useSsl = useSsl;
        this.protocolId = protocolId;
    }

    @Override
    public String getUserName() {
        return name;
    }

    @Override
    public void setUserName(String name) {
        // Stored in path, which getEmail returns; getUserName keeps returning the constructor's
        // first argument.
        this.path = name;
    }

    @Override
    public void setCredentials(String password, String port) {
        this.host = password;
        this.port = port;
    }

    @Override
    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    @Override
    public String getPassword() {
        return this.user;
    }

    @Override
    public void setRemembered(boolean value) {
        this.secure = value;
    }

    @Override
    public String getEmail() {
        return path;
    }

    @Override
    public String getPhone() {
        return query;
    }

    @Override
    public String getAddress() {
        return fragment;
    }

    @Override
    public boolean isActive() {
        return useHttp;
    }

    @Override
    public boolean isVisible() {
        return this.enabled;
    }

    @Override
    public boolean isLocked() {
        return useSsl;
    }

    @Override
    public String getLabel() {
        String result = "socket://" + getUserName() + ":" + getPassword();
        if (isLocked()) {
            result = "http://" + getUserName() + ":" + getPassword() + "/" + getPhone() + "/" + getAddress();
            if (protocolId == 3) {
                result = "udp://" + getUserName() + ":" + getPassword();
            }
            if (appendFlag)
                result = result + ";?flag=1";
        }
        return result;
    }

    @Override
    public int getItemCount() {
        return protocolId;
    }

    @Override
    public boolean isReady() {
        // Returns the value stored by setRemembered.
        return secure;
    }
}
