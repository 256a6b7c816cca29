/*
 * Turns a deep-link URL into query parameters, accepts only the actions navTo, directions, map and
 * search, authenticates the "k" key through AuthClient, then stores the parsed fields for the
 * getters. Each failure reports a status through the callback and then calls notifyChanged; on
 * success a flag map goes to PluginData. Fields live in the shared singleton and persist between
 * requests unless the next request overwrites them.
 */
package unnamed;

import java.util.HashMap;

/**
 * Validates and parses incoming deep-link requests (navTo, directions, map, search).
 */
public class DeepLinkHandler implements DeepLinkRequest {
	
	/**
	 * volatile lets the double-checked locking in getInstance publish a fully constructed instance
	 * to other threads.
	 */
	private static volatile DeepLinkHandler instance;
	private static Object lock = new Object();
	/**
	 * Must be set before handle, because every failure path calls it.
	 */
	private DeepLinkResponder callback;
	private String action, address, label, startAddress, destAddress;
	private int latE6, lngE6, errorCode;
	private String term;
	private boolean promptUser;
	private AuthClient validator = new AuthClient();
	
	private DeepLinkHandler() {
		validator.setUrl(ServerManager.getAuthUrl());
	}
	
	public static DeepLinkHandler getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new DeepLinkHandler();
				}
			}
		}
		return instance;
	}

	/**
	 * A missing or unknown action (compared ignoring case) reports status 4000. A known action
	 * with no key or a rejected key reports the validator's own code and message.
	 */
	private boolean validateRequest(HashMap params) {
		boolean result;
		String[] actions = new String[]{"navTo", "directions", "map", "search"};
		String action = (String) params.get("action");
		boolean foundAction = false;
		for (int i = 0; i < actions.length; i++) {
			if (actions[i].equalsIgnoreCase(action)) {
				foundAction = true;
				break;
			}
		}
		
		if (foundAction) {
			String key = (String) params.get("k");
			if (key != null && validator.authenticate(key)) {
				result = true;
			} else {
				int code = validator.getCode();
				callback.notifyEvent("status", "" + code);
				callback.notifyEvent("status_msg", validator.getMessage());
				result = false;
			}
		} else {
			callback.notifyEvent("status", "4000");
			result = false;
		}
		return result;
	}

	private boolean parseParams(HashMap params) {
		action = (String) params.get("action");
		if ("navTo".equalsIgnoreCase(action)) {
			address = (String) params.get("addr");
			if (address == null || address.length() == 0) { 
				callback.notifyEvent("status", "4000");
				return false;
			}
			label = (String) params.get("lbl");
			String promptStr = (String) params.get("prompt");
			// Prompting is on by default and only "no", in any case, turns it off.
			promptUser = true;
			if ("no".equalsIgnoreCase(promptStr)) {
				promptUser = false;
			}
		} else if ("directions".equalsIgnoreCase(action)) {
			startAddress = (String) params.get("addr1");
			destAddress = (String) params.get("addr2");
			// Only the destination is required, so addr1 may be absent.
			if (destAddress == null || destAddress.length() == 0) { 
				callback.notifyEvent("status", "4000");
				return false;
			}
			label = (String) params.get("lbl");
		} else if ("map".equalsIgnoreCase(action) || "search".equalsIgnoreCase(action)) {
			address = (String) params.get("addr");
			double lat = 0d;
			double lng = 0d;
			String latStr = (String) params.get("lat");
			String lngStr = (String) params.get("lon");
			// A malformed lat throws before lon is read, leaving both at 0; a malformed lon keeps
			// the parsed lat.
			try {
				if (latStr != null) lat = Double.parseDouble(latStr);
				if (lngStr != null) lng = Double.parseDouble(lngStr);
			} catch (NumberFormatException ex) {}
			// Degrees are scaled by 1e5 and truncated toward zero, so "52.52" gives 5252000 and
			// "-0.000009" gives 0.
			latE6 = (int) (lat * 1e5);
			lngE6 = (int) (lng * 1e5);
			String errStr = (String) params.get("err");
			try {
				// When err is absent or malformed, errorCode keeps the value from an earlier
				// request.
				if (errStr != null) errorCode = Integer.parseInt(errStr);
			} catch (NumberFormatException ex) {}
			term = (String) params.get("term");
		}
		
		return true;
	}

	public void handle(String url) {
		HashMap params = UrlParser.parseQuery(url);
		if (!validateRequest(params)) {
			callback.notifyChanged();
			return;
		}
		if (!parseParams(params)) {
			callback.notifyChanged();
			return;
		}
		// validateRequest already limited action to these four names, so every request reaching
		// here gets the login flag.
		final String action = (String) params.get("action");
		HashMap e = new HashMap();
		if ("navTo".equalsIgnoreCase(action) 
		 || "directions".equalsIgnoreCase(action)
		 || "map".equalsIgnoreCase(action)
		 || "search".equalsIgnoreCase(action)) {
			e.put("maitai_need_login", "true");
		}
		e.put("maitai", "true");
		// handed over like the plugin data of a launching intent (PluginData), before initActivity
		PluginData.getInstance().setData(e);
	}
	
	public void setCallback(DeepLinkResponder callback) {
		this.callback = callback;
	}
	
	public DeepLinkResponder getCallback() {
		return callback;
	}

	@Override
	public String getTerm() {
		return term;
	}
	
	@Override
	public String getAction() {
		return action;
	}

	@Override
	public String getAddress() {
		return address;
	}
	
	@Override
	public String getDestAddress() {
		return destAddress;
	}
	
	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public int getLatE6() {
		return latE6;
	}

	@Override
	public int getLngE6() {
		return lngE6;
	}

	@Override
	public String getStartAddress() {
		return startAddress;
	}

	@Override
	public boolean shouldPrompt() {
		return promptUser;
	}
	
}
