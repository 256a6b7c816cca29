/*
 * Client connection that builds numbered request records, sends them through the inherited
 * sendRequest and parses the replies into session fields. Outgoing calls log events, set the user
 * agent and clear the session. Replies come in through processPacket, which records the status and
 * the device name. They also come in through applyPacket, which reads the credential strings and,
 * for one particular status, the server status code and version via findByKey. The getters only
 * return what earlier replies stored, so they stay null or 0 until a matching reply arrives.
 */
package unnamed;

public class NavResponseParser extends AbstractConnection implements
		EventTracker {
	private String userName;
	private String sessionToken;
	private String version;
	private int statusCode;

	private String appKey;
	private String appSecret;
	private String userId;
	private String sessionId;

	public NavResponseParser(AppHost server, ServerHost dataService,
			CellEditor localEventService) {
		super(server, dataService, localEventService);
	}

	// Reads the server status code and version from the first matching entry
	private void findByKey(DataStream data) {
		// Scans the nested items in order and stops at the first one whose first long is 0xfe or
		// 0xe9 and whose getPosition() is at least 2; a null or empty stream changes nothing.
		if (data != null && data.getCapacity() > 0) {
			int len = data.getCapacity();
			for (int i = 0; i < len; i++) {
				DataStream item = data.skip(i);
				long value = item.getLongAt(0);
				if (value == 0xfe && item.getPosition() >= 2 || value == 0xe9
						&& item.getPosition() >= 2) {
					// Each string keeps only the text after its first '=', so "status=200" gives
					// 200; a non-numeric value leaves statusCode unchanged.
					String status = item.getStringAt(0);
					int pos = status.indexOf("="); //$NON-NLS-1$
					if (pos != -1) {
						status = status.substring(pos + 1);
					}
					try {
						statusCode = Integer.parseInt(status);
					} catch (Exception e) {
					}
					status = item.getStringAt(1);
					pos = status.indexOf("="); //$NON-NLS-1$
					if (pos != -1) {
						status = status.substring(pos + 1);
					}
					version = status;
					return;
				}
			}
		}
	}

	@Override
	public String getAppKey() {
		return appKey;
	}

	@Override
	public String getAppSecret() {
		return appSecret;
	}

	@Override
	public String getUserId() {
		return userId;
	}

	@Override
	public String getSessionId() {
		return sessionId;
	}

	@Override
	public int getStatusCode() {
		return statusCode;
	}

	@Override
	public void clearSession() {
		sendRequest(
				3,
				createRecordDefault(303, (String[]) null, (DataStream[]) null,
						(PlaybackState[]) null, 0).toByteArray(), this, 303);
	}

	@Override
	public String getDeviceId() {
		return userName;
	}

	@Override
	public int logEvent(String screenName, String eventName,
			String interactionType, String buttonName, int expectedStatus,
			int currentStatus, String errorDetail) {
		// The pair is sent as "0","0" only when both statuses are Integer.MIN_VALUE; if just one
		// of them is, it goes out as -2147483648. The method returns 0 on every call.
		String[] params = (Integer.MIN_VALUE == expectedStatus && Integer.MIN_VALUE == currentStatus) ? new String[] {
				screenName, eventName, interactionType, buttonName, "0", "0",
				errorDetail
				}
				: (new String[] { screenName, eventName, interactionType,
						buttonName, String.valueOf(expectedStatus),
						String.valueOf(currentStatus), errorDetail
						});
		sendRequest(
				1,
				createRecordDefault(1, params, (DataStream[]) null,
						(PlaybackState[]) null, 0).toByteArray(), this, 1);

		return 0;
	}

	@Override
	public int logEventWithValue(String screenName, String eventName,
			String interactionType, String buttonName, int expectedStatus,
			int currentStatus, String errorDetail, String param) {
		String[] params = (Integer.MIN_VALUE == expectedStatus && Integer.MIN_VALUE == currentStatus) ? new String[] {
				screenName, eventName, interactionType, buttonName, "0", "0",
				errorDetail, param
				}
				: (new String[] { screenName, eventName, interactionType,
						buttonName, String.valueOf(expectedStatus),
						String.valueOf(currentStatus), errorDetail, param
						});
		sendRequest(
				1,
				createRecordDefault(1, params,
						(DataStream[]) null, (PlaybackState[]) null, 0)
						.toByteArray(), this, 1);
		return 0;
	}

	@Override
	public int logEventDetailed(String screenName, String eventName,
			String interactionType, String buttonName, int expectedStatus,
			int currentStatus, String errorDetail, String param,
			boolean automaticAction) {
		String[] params = (Integer.MIN_VALUE == expectedStatus && Integer.MIN_VALUE == currentStatus) ? new String[] {
				screenName, eventName, interactionType, buttonName, "0", "0",
				errorDetail, param, (automaticAction ? "1" : "0")
				}
				: (new String[] { screenName, eventName, interactionType,
						buttonName, String.valueOf(expectedStatus),
						String.valueOf(currentStatus), errorDetail, param,
						(automaticAction ? "1" : "0")
						});
		sendRequest(
				1,
				createRecordDefault(1, params,
						(DataStream[]) null, (PlaybackState[]) null, 0)
						.toByteArray(), this, 1);
		return 0;
	}

	@Override
	public int processPacket(DataStream response, int requestType) {

		int status = -1;
		// Long 1 selects the command and long 2 holds the status. The status is returned for every
		// command, but only commands 1, 0x12d and 0x12f store it in the inherited status.
		int command = (int) response.getLongAt(1);

		status = (int) response.getLongAt(2);
		switch (command) {
		case 1:
			super.status = status;
			break;

		case 0x12d:
			super.status = status;
			break;

		case 0x12f:
			super.status = status;

			// Try to find device id
			if (response.getCapacity() > 0) {
				DataStream tlv = response.skip(0);
				if (tlv.getPosition() > 0) {
					userName = tlv.getStringAt(0);
					sessionToken = tlv.getStringAt(1);
				}
			}
		    break;

		default:
			break;

		}
		return status;
	}

	@Override
	public void setUserAgent(String userAgent) {
		sendRequest(
				2,
				createRecordDefault(0x12d, new String[] { userAgent },
						(DataStream[]) null, (PlaybackState[]) null, 0).toByteArray(),
				this, 0x12d);
	}

	@Override
	public String getVersion() {
		return version;
	}

	@Override
	public boolean applyPacket(DataStream response, int requestType) {
		if (response == null) {
			return false;
		}
		// The four strings are read into the credential fields when getPosition() is at least 3;
		// otherwise the previous values stay.
		if (response != null && response.getPosition() >= 3) {
			appSecret = response.getStringAt(0);
			appKey = response.getStringAt(1);
			userId = response.getStringAt(2);
			sessionId = response.getStringAt(3);
		}
		
		int requestCode = (int) response.getLongAt(0);
		int status = (int) response.getLongAt(2);
		// Only a reply with request code 0 and status 0x41 updates the inherited status, the
		// status code and the version; the return value always comes from the superclass.
		if (requestCode == 0 && status == 0x41) {
			super.status = status;
			findByKey(response);
		}
		return super.applyPacket(response, requestType);
	}
}
