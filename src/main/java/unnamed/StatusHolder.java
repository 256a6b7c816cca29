/*
 * Keeps one lazily created holder that parses a status response and exposes whether it succeeded.
 */
package unnamed;

public class StatusHolder {
	private DataStream response;

	private boolean success = false;
	private String detail = "";
	private String extra = "";

	private static StatusHolder instance;

	private StatusHolder() {

	}

	public static StatusHolder getInstance() {
		if (instance == null) {
			instance = new StatusHolder();
		}
		return instance;
	}

	private void parseStatus(DataStream response) {
		// success is true only when long 1 equals 11. Strings missing from the response, or a null
		// response, leave the earlier values.
		if (response != null) {
			success = (response.getLongAt(1) == 11) ? true : false;
			if (response.getPosition() > 0) {
				detail = response.getStringAt(0);
			}
			if (response.getPosition() > 1) {
				extra = response.getStringAt(1);
			}
		}
	}

	public void setResponse(DataStream response) {
		this.response = response;
		parseStatus(response);
	}

	public boolean isSuccess() {
		return success;
	}
}
