/*
 * Holds one shared record, created lazily by getInstance. setResponse stores the DataStream and
 * parses it at once: active comes from the long at index 1, and each of the two strings is read
 * only when the stream position is beyond its index.
 */
package unnamed;

// keeps an active flag and two strings parsed from a data record
public class SessionInfo {
    private static SessionInfo instance;

    public static SessionInfo getInstance() {
        if (instance == null) {
            instance = new SessionInfo();
        }

        return instance;
    }

    private boolean active = false;
    private String userId = "";
    private String userName = "";
    private DataStream response;

    private SessionInfo() {
    }

    private void parseResponse(DataStream user) {
        // A null stream leaves the earlier values untouched.
        if (user != null) {
            active = user.getLongAt(1) == 11;

            if (user.getPosition() > 0) {
                userId = user.getStringAt(0);
            }

            if (user.getPosition() > 1) {
                userName = user.getStringAt(1);
            }
        }
    }

    public void setResponse(DataStream user) {
        response = user;
        parseResponse(user);
    }

    public boolean isActive() {
        return active;
    }
}
