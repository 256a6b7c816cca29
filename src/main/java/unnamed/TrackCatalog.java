/*
 * Holds a loaded catalog: ordered tracks, RuleMatcher entries indexed by position and by name, and
 * a MenuModel of named Slots and BaseSetting records, plus title, source path and status flags.
 * The names vector records which Slot names exist, so putItem and registerName add one Slot per
 * new name, and putItem updates existing slots in place. The getters hand out the collections
 * themselves, so callers share and can change them.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class TrackCatalog {
    private String title;
    private String sourcePath;
    private boolean loaded = false;
    private boolean ready = false;
    private Vector pending = new Vector ();
    public RecordList settings = new RecordList ();
    private Vector entries = new Vector ();
    private Vector tracks = new Vector ();
    private Vector names = new Vector ();
    private MenuModel items = new MenuModel ();
    private Hashtable entryMap = new Hashtable ();
    public DataStream header;
    public String       encoding;
    public boolean   compressed;
    public int     version;
    public boolean   dirty;
    
    public Hashtable getEntryMap () {
        return entryMap;
    }
    
    /**
     * An index outside 0..getTrackCount()-1 makes Vector.elementAt throw
     * ArrayIndexOutOfBoundsException.
     */
    public NamedStream getTrack (int trackIndex) {
        return (NamedStream) tracks.elementAt (trackIndex);
    }
    
    public void addItem (Slot list) {
        items.addEntry (list);
    }
    
    /**
     * The priority is the entry's position at insertion, so the first entry gets 0. entryMap is
     * keyed by name, so a later entry with the same name replaces the earlier one in the map while
     * both stay in the list; a null name makes Hashtable.put throw NullPointerException.
     */
    public void addEntry (RuleMatcher pu) {
        pu.setPriority (entries.size ());
        entries.addElement (pu);
        entryMap.put ( pu.name, pu);
    }
    
    public void setSourcePath (String sourcePath) {
        this.sourcePath = sourcePath;
    }
    
    /**
     * The value is decoded into an image through context before it is stored. names.contains is case-sensitive,
     * but the update loop matches case-insensitively and sets every slot with that name.
     */
    public void putItem (String name, byte[] value, AppContext2 context) {
        if (names.contains (name)) {
            for (int i = 0; i < items.getEntryCount (); i ++) {
                Slot list = items.getEntry (i);
                
                if (list.getName () != null)
                    if (list.getName ().equalsIgnoreCase (name))
                        list.setValue ( context.decodeImage (value) );
            }
        } else {
            // A new name gets exactly one Slot, appended to items with its decoded value.
            names.addElement (name);
            Slot list = new Slot (name);
            list.setValue (context.decodeImage (value));
            addItem (list);
        }
    }
    
    public void addTrack (NamedStream track) {
        tracks.addElement (track);
    }
    
    public void setReady (boolean ready) {
        this.ready = ready;
    }
    
    public boolean addRecord (BaseSetting record) {
        boolean success = false;
        
        // A null record is ignored and false returned; any other is added and true returned.
        if (record != null) {
            items.addItem (record);
            success = true;
        }
        
        return success;
    }
    
    public Slot getItem (int entryIndex) {
        return items.getEntry (entryIndex);
    }
    
    public void setTitle (String title) {
        this.title = title;
    }
    
    public void setLoaded (boolean loaded) {
        this.loaded = loaded;
    }
    
    public boolean isReady () {
        return ready;
    }
    
    public BaseSetting getRecord (int recordIndex) {
        return items.getItem (recordIndex);
    }
    
    public BaseSetting getRecordByName (String name) {
        return items.findItemByName (name);
    }
    
    public void clearTracks () {
        tracks.removeAllElements ();
    }
    
    public int getTrackCount () {
        return tracks.size ();
    }
    
    /**
     * Like putItem for a new name, but the Slot's value stays unset; a name already known does
     * nothing.
     */
    public void registerName (String name) {
        if (! names.contains (name)) {
            names.addElement (name);
            Slot list = new Slot (name);
            addItem (list);
        }
    }
    
    public boolean isLoaded () {
        return loaded;
    }
    
    public String getSourcePath () {
        return sourcePath;
    }
    
    public String getTitle () {
        return title;
    }
    
    public MenuModel getItems () {
        return items;
    }
    
    /**
     * Slots (addItem, getItem) and records (addRecord, getRecord) go through different MenuModel
     * methods, so these two counts are taken with different calls.
     */
    public int getItemCount () {
        return items.getEntryCount ();
    }
    
    public int getRecordCount () {
        return items.getItemCount ();
    }
    
    /**
     * Only the list is emptied; entryMap keeps its name mappings, and later entries restart their
     * priorities at 0.
     */
    public void clearEntries () {
        entries.removeAllElements ();
    }
    
    public Vector getEntries () {
        return entries;
    }
}
