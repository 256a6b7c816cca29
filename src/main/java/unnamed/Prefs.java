package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The carrier's feature switches, kept in record store 19: each switch is a record under its
 * name's hashCode holding "1" (on) or "0" (off), as RouteController marks them. A feature or
 * action turned off for one region or slot is the record "F<feature>_<region>" or
 * "A<kind>_<slot>" holding "0".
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

	private RecordStore store;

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

	/** Reads every switch from the store; strings are the caller's string table. */
	public void load(RecordStore store, Object strings) {
		this.store = store;
		this.apply();
	}

	/** Writes a server response table (name to Boolean or "0"/"1") into the store. */
	public void load(Hashtable table) {
		for(Enumeration e = table.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			Object v = table.get(key);
			boolean on = Boolean.TRUE.equals(v) || "1".equals(v) || "true".equals(v);
			this.store.put(Integer.valueOf(key.toString().hashCode()), (on ? "1" : "0").getBytes());
		}
		this.apply();
	}

	public void reload() {
		this.apply();
	}

	/** Writes the store's records back. */
	public void save() {
		this.store.save();
	}

	/** Takes every switch field from the store's records. */
	public void apply() {
		for(int set = 0; set < KEYS.length; set++) {
			for(int i = 0; i < KEYS[set].length; i++) {
				try {
					Prefs.class.getField(KEYS[set][i]).setBoolean(this, "1".equals(this.value(KEYS[set][i])));
				} catch(ReflectiveOperationException e) {
				}
			}
		}
	}

	/** Whether a feature is on in a region. */
	public boolean isEnabled(int feature, int region) {
		return !"0".equals(this.value("F" + feature + "_" + region));
	}

	/** Whether a feature is on (not turned off for every region). */
	public boolean isEnabled(int feature) {
		return !"0".equals(this.value("F" + feature));
	}

	/** Turns on the features a server record names (one string each) and reads the switches again. */
	public void update(DataStream features) {
		for(int i = 0; features != null && i < features.getPosition(); i++) {
			this.store.put(Integer.valueOf(features.getStringAt(i).hashCode()), "1".getBytes());
		}
		this.apply();
	}

	public void update() {
		this.reload();
	}

	/** Whether the switch of this name is on. */
	public boolean isOn(String name) {
		return "1".equals(this.value(name));
	}

	/** What the build and account may use (the screens' feature checks). */
	public boolean isTrafficSupported() { return this.showTraffic; }
	public boolean isFollowEnabled() { return this.isOn("follow"); }
	public boolean isRouteViewEnabled() { return this.isOn("routeView"); }
	public boolean isDisplayInfoEnabled() { return this.showDetail; }
	public boolean isTrackingAvailable() { return this.isOn("tracking"); }
	public boolean isAvailable() { return this.enabled; }
	public boolean hasFullAccess() { return !this.limited && !this.blocked; }
	public boolean hasLimitedAccess() { return this.limited; }
	public boolean isUnrestricted() { return !this.limited; }
	public boolean isEnabled() { return this.enabled; }
	/* The access pair ActionDialog's auto-dial test reads (setting 19 decides while they agree,
	 * else the second alone), the same pair DetailsScreen's setting-19 rule reads: first = limited,
	 * second = full access. */
	public boolean isFirstSet() { return hasLimitedAccess(); }
	public boolean isSecondSet() { return hasFullAccess(); }

	/** The display the account gets: simple, premium (message view), active (share choice). */
	public boolean isSimple() { return this.simpleDisplay; }
	public boolean isPremium() { return this.isOn("premium"); }
	public boolean isActive() { return this.isOn("display"); }

	/** Whether an action kind is allowed for a slot. */
	public boolean isAllowed(int kind, int slot) {
		return !"0".equals(this.value("A" + kind + "_" + slot));
	}

	private String value(String name) {
		byte[] b = this.store == null ? null : this.store.get(Integer.valueOf(name.hashCode()));
		return b == null ? null : new String(b);
	}
}
