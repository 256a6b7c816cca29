package unnamed;

import java.util.Vector;

/**
 * Contract for a named record collection that can be added to, searched, merged, reloaded and
 * saved. The raw Vectors carry no element type, so callers must cast.
 */
public interface ListManager
{
    void add(final RecordInfo record);
    
    void add(final RecordInfo record, final String name);
    
    void addAll(final Vector records, final int count);
    
    void addData(final DataStream stream, final int count);
    
    void addInfo(final RecordInfo2 info);
    
    void addInfo(final RecordInfo2 info, final boolean flag);
    
    void clear();
    
    boolean contains(final String name);
    
    boolean containsInfo(final RecordInfo2 info, final String name);
    
    Vector findEntries(final String name, final boolean flag);
    
    RecordInfo getCurrent();
    
    Vector getNames();
    
    Vector getPending();
    
    Vector getRecords();
    
    void merge(final Vector first, final Vector second);
    
    void merge(final Vector first, final Vector second, final boolean flag);
    
    void reload();
    
    boolean remove(final RecordInfo record);
    
    boolean remove(final RecordInfo record, final String name);
    
    void save();
    
    void save(final RecordInfo record);
    
    void setSettings(final SettingsStore2 settings);
}
