package unnamed;

/**
 * The login's choices that outlive a dropped token: keepSession keeps the session open when the
 * server drops the token (RouteController, code 42). No screen in the code sets it, so it is off.
 */
public class LoginState {
	private static LoginState instance;

	public boolean keepSession;

	public static synchronized LoginState getInstance() {
		if (instance == null) {
			instance = new LoginState();
		}
		return instance;
	}
}
