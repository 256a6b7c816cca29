package unnamed;

import java.util.HashMap;

/**
 * The data another app handed in with the launching intent (extra com.fenvovel.plugin.data): the
 * one-box text and the chosen plugin item (AC, MAP, BIZ or SHA).
 */
public class PluginData {
	private static PluginData instance = new PluginData();
	private HashMap data = new HashMap();

	public static PluginData getInstance() {
		return instance;
	}

	/** Replaces the data of an earlier intent. */
	public synchronized void setData(HashMap data) {
		this.data = data;
	}

	/** The one-box text; for a commute alert this carries the alert's parameters. */
	public synchronized String getRouteName() {
		return (String) data.get("one_box_address");
	}

	/** True while the data is a request another app made through a deep link (key "maitai"). */
	public synchronized boolean isEmbedded() {
		return "true".equals(data.get("maitai"));
	}

	/** True once, for a deep link that waits for the log-in (key maitai_need_login). */
	public synchronized boolean takeLoginWait() {
		return "true".equals(data.remove("maitai_need_login"));
	}

	/** The address plug-in's choice (key selected_menu_item: AC, MAP, BIZ or SHA), taken once. */
	public synchronized String takeMenuItem() {
		return (String) data.remove("selected_menu_item");
	}

	/** Replaces the one-box text (cleared once a screen has taken it). */
	public synchronized void setRouteName(String text) {
		data.put("one_box_address", text);
	}
}
