package unnamed;

/**
 * A server endpoint of the app (host, ports, login) as the comm factory makes it: the
 * connection settings plus the secondary port and the account state.
 */
public interface ActivityHost extends ServerHost {
	void setSecondaryPort(String port);

	/** Whether an account is registered for this endpoint. */
	boolean hasAccount();

	/** Whether a user name and password are set. */
	boolean hasCredentials();

	/** Connects without credentials. */
	void setAnonymous(boolean anonymous);
}
