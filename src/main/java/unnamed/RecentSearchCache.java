/*
 * Caches search data for the process. createInstance builds the single instance around an AppHost,
 * and getInstance returns null until then. Recent entries (record 10002), settings values (record
 * 31) and suggestions (record 216) are each loaded from the host store on first use and kept until
 * reset clears them. addRecentItem keeps the recent list most-recent-first and writes it back.
 * findRecentMatches and findSuggestions do capped prefix lookups. matchedItems and appliedFlags
 * hold only what callers put there.
 */
package unnamed;

import java.util.Stack;
import java.util.Vector;

public class RecentSearchCache {
    private static Object lock = new Object();
    
    private static volatile RecentSearchCache instance;
    private DataStream settingsResult;
    private Vector recentItems;
    private String cachedVersion;
    

    /**
     * loadSettingsResult sets this even when record 31 is missing, so the -1 and "" defaults stay
     * until reset.
     */
    private boolean loaded = false;
    private int cachedLevel = -1;
    private String cachedName = "";
    private Vector suggestions = new Vector();
    

    private Vector matchedItems = null;
    
    private Stack appliedFlags = new Stack();
    
    public AppHost app;

    private RecentSearchCache(AppHost app) {
        this.app = app;
    }

    public static RecentSearchCache getInstance() {
        return instance;
    }

    public static RecentSearchCache createInstance(AppHost app) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new RecentSearchCache(app);
                }
            }
        }
        return instance;
    }

    private void loadRecentItems() {
        recentItems = new Vector();
        DataStream recs = app.getStore().getRecordAt(10002);
        if (recs != null) {
            // Reads strings 0 to getPosition()-1; a missing record leaves an empty list.
            for (int i=0;i < recs.getPosition();i++) {
                recentItems.addElement(recs.getStringAt(i));
            }
        }
    }

    private void loadSettingsResult() {
        settingsResult = app.getStore().getRecordAt(31);
        // Only the first entry is read: string 0 is the name and long 1 is the level.
        DataStream result = settingsResult != null ? settingsResult.getEntry(0) : null;

        if (result != null) {
            cachedLevel = (int)result.getLongAt(1);
            cachedName = result.getStringAt(0);
        }

        loaded = true;
    }
    
    public SerializableData findItemById(long id) {
        SerializableData retVal = null;
        
        if (matchedItems != null) {
            for (int i=0;i < matchedItems.size();i++) {
                SerializableData tmp = (SerializableData)matchedItems.elementAt(i);
                
                // Linear scan where the first match wins; null when nothing matches or
                // matchedItems was never set.
                if (tmp.getLongD() == id) {
                    retVal = tmp;
                    break;
                }
            }
        }
        
        return retVal;
    }

    public Vector findRecentMatches(String prefix, int max) {
        Vector select = new Vector();

        if (prefix.length() != 0) {

            Vector list = getRecentItems();
            // The prefix itself is the first element and counts toward max. Example: prefix "ab",
            // max 3, recent abc, xyz, abd, abe gives ab, abc, abd.
            select.addElement(prefix);

            for (int i=0;i < list.size();i++) {
                String entry = (String)list.elementAt(i);

                if (entry.startsWith(prefix)) {
                    // Duplicates, including an entry equal to the prefix, are skipped.
                    if (select.contains(entry)) {
                        continue;
                    } else {
                        select.addElement(entry);
                    }
                }

                if (select.size() >= max) {
                    break;
                }
            }
        }

        return select;
    }

    public void recordFlag(int flag, int value, String seperator) {
        // Only values with bit 8 set are recorded, as separator followed by the flag number;
        // hasFlag matches these ignoring case.
        boolean state = ((value & 8) != 0);
        if (state) {
            appliedFlags.addElement(seperator + flag);
        }
    }

    public void addRecentItem(String item) {
        Vector items = getRecentItems();
        // Only the first equal entry is removed before the item moves to the front; the list is
        // not trimmed.
        for (int i=0;i < items.size();i++) {
            if (((String)items.elementAt(i)).equals(item)) {
                items.removeElementAt(i);
                break;
            }
        }

        items.insertElementAt(item, 0);

        // The whole list is written into the preferences buffer, then stored as record 10002 and
        // flushed.
        DataStream result = app.getPrefs().getBuffer();
        for (int i=0;i < items.size();i++) {
            result.putString((String)items.elementAt(i));
        }

        app.getStore().putRecord(10002, result);
        app.getStore().flush();
    }

    public void setMatchedItems(Vector matched) {
        matchedItems = matched;
    }

    public boolean hasFlag(int code, String seperator) {
        for (int i=0;i < appliedFlags.size();i++) {
            if (((String)appliedFlags.elementAt(i)).equalsIgnoreCase(seperator + code)) {
                return true;
            }
        }

        return false;
    }

    public Vector findSuggestions(String prefix, int max) {
        Vector select = new Vector();

        if (prefix.length() != 0) {
            // Suggestions load only while the list is empty.
            if (suggestions.isEmpty()) {
                ensureSuggestions();
            }

            for (int i=0;i < suggestions.size();i++) {
                String entry = (String)suggestions.elementAt(i);

                if (entry.startsWith(prefix)) {
                    if (select.contains(entry)) {
                        continue;
                    } else {
                        select.addElement(entry);
                    }
                }

                if (select.size() >= max) {
                    break;
                }
            }
        }

        return select;
    }

    public void reset() {
        loaded = false;
        settingsResult = null;
        recentItems = null;
        cachedLevel = -1;
        cachedName = "";
        suggestions = new Vector();
        // An empty version makes the next ensureSuggestions load.
        cachedVersion = "";
        matchedItems = null;
        appliedFlags = new Stack();
    }

    public DataStream getSettingsResult() {
        if (!loaded) {
            loadSettingsResult();
        }

        return settingsResult;
    }

    public int getCachedLevel() {
        if (!loaded) {
            loadSettingsResult();
        }

        return cachedLevel;
    }

    public String getCachedName() {
        if (!loaded) {
            loadSettingsResult();
        }

        return cachedName;
    }

    public Vector getRecentItems() {
        if (recentItems == null) {
            loadRecentItems();
        }

        return recentItems;
    }

    public void ensureSuggestions() {
        String version = app.getStore().getString((byte)3,(byte)19);
        // Loads when no version is cached or when the cached one equals the stored version string;
        // loadSuggestions then rebuilds only if the record's version differs.
        if (cachedVersion == null || cachedVersion.trim().length() == 0 || cachedVersion.equalsIgnoreCase(version)) {
            loadSuggestions();
        }
    }

    public void loadSuggestions() {
        DataStream result = app.getStore().getRecordAt(216);

        if (result != null) {
            String version = result.getStringAt(0);
            // String 0 of the record is its version. The list is rebuilt and the version saved
            // when that version is null or differs ignoring case.
            if (version == null || !version.equalsIgnoreCase(cachedVersion)) {
                cachedVersion = version;
                app.getStore().putString((byte)3,(byte)19, cachedVersion);
                
                suggestions = new Vector(result.getEntryCount());
                for (int i=0;i < result.getEntryCount();i++) {
                    DataStream entry = result.getEntry(i);
                    // Each entry contributes its first string, and a fixed extra entry is appended
                    // after the loop.
                    suggestions.addElement(entry.getStringAt(0));
                }
                

                suggestions.add("Sample Carrier");
            }
        }
    }
    
    public DataStream getPreferences() {
        // Returns a buffer from the same preferences source that addRecentItem writes through.
        return app.getPrefs().getBuffer();
    }
}
