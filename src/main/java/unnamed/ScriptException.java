package unnamed;

/**
 * Raised by the script tree loader when an external call or script step cannot be carried out.
 */
public class ScriptException extends Exception {
	public ScriptException(String message) {
		super(message);
	}
}
