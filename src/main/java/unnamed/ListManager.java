package unnamed;

import java.util.Vector;

/**
 * Contract for a named record collection that can be added to, searched, merged, reloaded and
 * saved; BookmarkManager is the implementation (favorites, history and addresses). The raw Vectors
 * carry no element type, so callers must cast.
 */
public interface ListManager
{
    void addEntry(final RecordInfo record);
    
    void removeName(final RecordInfo record, final String name);
    
    void replaceEntries(final Vector records, final int count);
    
    void handleSync(final DataStream stream, final int count);
    
    void addNewAddress(final AddressFolder info);
    
    void removeAddress(final AddressFolder info, final boolean flag);
    
    void clear();
    
    boolean hasAddress(final String name);
    
    boolean renameAddress(final AddressFolder info, final String name);
    
    Vector findEntries(final String name, final boolean flag);
    
    RecordInfo getCurrent();
    
    Vector getFavorites();
    
    Vector getHistory();
    
    Vector getAddresses();
    
    void mergeAddresses(final Vector first, final Vector second);
    
    void mergeEntries(final Vector first, final Vector second, final boolean flag);
    
    void load();
    
    boolean removeEntry(final RecordInfo record);
    
    boolean containsName(final RecordInfo record, final String name);
    
    void save();
    
    void setCurrent(final RecordInfo record);
    
    void markSeen(final PlaceItem settings);
    
    // the current record under the names TownInfoScreen uses
    default RecordInfo getCurrentRecord() {
        return getCurrent();
    }
    
    default void setCurrentRecord(final RecordInfo record) {
        setCurrent(record);
    }

    /** PreferenceScreen's details page (form 7) drops the current record with invalidate(null). */
    default void invalidate(final RecordInfo record) {
        setCurrent(record);
    }
}
