package unnamed;

import java.util.Hashtable;

/**
 * The carrier's feature switches, read from the config store (store 19): each switch is a row
 * whose first string is the switch's name and whose next value is 0 or 1. Rows named "F<feature>"
 * or "A<kind>" list the regions or slots where that feature or action is turned off.
 */
public class Prefs {
	/** Switch names by key set: 0 locks, 1 display, 8 access. */
	private static final String[][] KEYS = {
		{"alertsLocked", "languageLocked", "poiLocked", "resetLocked", "timeSyncLocked"},
		{"compactMenu", "compactMode", "simpleDisplay", "hideNotices", "showAdvanced", "showDetail", "showExtra", "showTraffic", "followHidden", "a", "d", "f", "g"},
		{"blocked", "limited", "limitedTools", "noRangeLimit", "forceDefault", "enabled"}
	};
	private static Prefs instance;

	public boolean alertsLocked, languageLocked, poiLocked, resetLocked, timeSyncLocked;
	public boolean compactMenu, compactMode, simpleDisplay, hideNotices, showAdvanced, showDetail, showExtra, showTraffic, followHidden;
	public boolean blocked, limited, limitedTools, noRangeLimit, forceDefault, enabled;
	// Switches of the settings details screen
	public boolean a, d, f, g;

	private KeyValueStore store;
	private Hashtable values = new Hashtable();

	public static synchronized Prefs getInstance() {
		if(instance == null) {
			instance = new Prefs();
		}
		return instance;
	}

	public static Prefs get() {
		return getInstance();
	}

	public static Prefs a() {
		return getInstance();
	}

	/** Names of the switches in key set 0 (locks), 1 (display) or 8 (access). */
	public String[] getKeys(int set) {
		return KEYS[set == 8 ? 2 : set == 0 ? 0 : 1];
	}

	/** Reads every switch from the store; strings are the string table of the caller. */
	public void load(KeyValueStore store, Object strings) {
		this.store = store;
		this.reload();
	}

	/** Takes the switches from a server response table (name to Boolean or "0"/"1"). */
	public void load(Hashtable table) {
		this.values = table;
		this.apply();
	}

	public void reload() {
		if(this.store == null) {
			return;
		}
		Hashtable read = new Hashtable();
		for(int set = 0; set < KEYS.length; set++) {
			for(int i = 0; i < KEYS[set].length; i++) {
				DataStream row = this.store.getValueByKey(KEYS[set][i]);
				if(row != null && row.getPosition() > 1) {
					read.put(KEYS[set][i], row.getLongAt(1) != 0 ? "1" : "0");
				}
			}
		}
		this.values = read;
		this.apply();
	}

	/** Marks each switch in the store under its name's hashCode, as RouteController does. */
	public void save() {
		if(this.store == null) {
			return;
		}
		for(int set = 0; set < KEYS.length; set++) {
			for(int i = 0; i < KEYS[set].length; i++) {
				this.store.put(Integer.valueOf(KEYS[set][i].hashCode()), (this.isOn(KEYS[set][i]) ? "1" : "0").getBytes());
			}
		}
	}

	/** Copies the loaded values into the switch fields. */
	public void apply() {
		for(int set = 0; set < KEYS.length; set++) {
			for(int i = 0; i < KEYS[set].length; i++) {
				try {
					Prefs.class.getField(KEYS[set][i]).setBoolean(this, this.isOn(KEYS[set][i]));
				} catch(ReflectiveOperationException e) {
				}
			}
		}
	}

	/** Whether a feature is on in a region. */
	public boolean isEnabled(int feature, int region) {
		return !this.listed("F" + feature, region);
	}

	/** Whether an action kind is allowed for a slot. */
	public boolean isAllowed(int kind, int slot) {
		return !this.listed("A" + kind, slot);
	}

	private boolean isOn(String name) {
		Object v = this.values.get(name);
		return Boolean.TRUE.equals(v) || "1".equals(v) || "true".equals(v);
	}

	private boolean listed(String key, int value) {
		DataStream row = this.store == null ? null : this.store.getValueByKey(key);
		for(int i = 1; row != null && i < row.getPosition(); i++) {
			if(row.getLongAt(i) == value) {
				return true;
			}
		}
		return false;
	}
}
