package unnamed;

/**
 * The session token the server hands out (reply section 33) for the running connection;
 * RouteController sets it when one arrives and clears it when the server drops it (code 42). The
 * session keeps its own copy as record 33.
 */
public class TokenStore {
	private String token;

	public synchronized void setToken(String token) {
		this.token = token;
	}

	public synchronized void clearToken() {
		this.token = null;
	}
}
