/*
 * A process-wide, lazily created map from (group, id) pairs to objects. Keys are strings of the
 * form group~id, so a whole group can be dropped by key prefix. put ignores null values, and get
 * returns null for keys that are missing.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ObjectCache {

	private static ObjectCache instance;

  private ObjectCache() {
  }

  public static ObjectCache getInstance() {
    if (instance == null) {
      instance = new ObjectCache();
    }
    return instance;
  }

	private Hashtable entries = new Hashtable();

	public Object get(int group, int id) {
		String key = entryKey(group, id);
		if (entries.containsKey(key)) {
			return entries.get(key);
		}
		return null;
	}

	public void put(int group, int id, Object entry) {
		if (entry != null) {
			entries.put(entryKey(group, id), entry);
		}
	}

	// Allow to delete cache entry by group
	public void removeByGroup(int group) {
		if (!entries.isEmpty()) {
			// Matching keys are collected first and removed afterwards, so the table is not
			// changed while its keys are enumerated.
			Vector entriesHex = new Vector();
			for (Enumeration keys = entries.keys(); keys.hasMoreElements();) {
				String key = (String) keys.nextElement();
				if (key.startsWith(groupPrefix(group))) {
					entriesHex.addElement(key);
				}
			}
			if (!entriesHex.isEmpty()) {
				for (int i = 0; i < entriesHex.size(); i++) {
					String key = (String) entriesHex.elementAt(i);
					if (entries.containsKey(key)) {
						entries.remove(key);
					}
				}
			}
		}
	}

	private String entryKey(int group, int id) {
		return groupPrefix(group) + id;
	}

	/**
	 * The separator keeps groups apart: the prefix for group 1 is "1~", which does not match the
	 * key "12~3" of group 12.
	 */
	private String groupPrefix(int group) {
		return group + "~";
	}
}
