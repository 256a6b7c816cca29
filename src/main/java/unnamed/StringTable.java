/*
 * Maps string keys to lists of RouteInfo entries, stored in a RecordStore under each key's
 * hashCode and cached in a Hashtable once decoded. loadEntries is the shared read path: each
 * lookup calls it, then scans the list or projects a field from it. save rewrites the records from
 * a nested DataStream. It clears the cache first, sends the stream's first string to the
 * SessionStore, and closes the store when it finishes.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Loads entries from a record store by the hash of their key and caches them.
 *
 */
public class StringTable implements ResourceLookup
{

	/**
	 * Holds only non-empty lists, so a key with no entries re-reads the store on every call.
	 */
	private Hashtable entryCache;//entries already loaded, by key
	private RecordStore store; //will be used to store/retreive entries
	private StreamFactory parser;
    /**
     * Used only by save.
     */
    private SessionStore writer;	
	
	public StringTable(RecordStore store, SessionStore writer, StreamFactory parser)
	{
		this.entryCache = new Hashtable();
		this.store= store;
        this.parser= parser;
        this.writer = writer;
		
	}
	
	/***
	 * Returns the entries stored under the key, reading them from the
	 * record store and caching them on first use.
	 */
	private Vector loadEntries(String key)
	{
        Vector entries = new Vector();
        
        // A null store, null key or empty key yields a fresh empty Vector that is not cached.
        if (store == null || key == null || key.length() ==0 ) {
            return entries;
        }
        
        // Returns the cached Vector itself, so every caller of this key shares one instance.
        if (entryCache.containsKey(key)) {
            entries = (Vector) entryCache.get(key);
            return entries;
        }
        
        
        // Records are keyed by the boxed hashCode, so distinct keys with equal hash codes read and
        // write the same record.
        byte[] idBytes = store.readRecord(new Integer(key.hashCode()));
        
        if (idBytes != null && idBytes.length > 0) {
            DataStream data = parser.createFromBytes(idBytes,0);
            if (data != null){
                for (int i =0; i < data.getCapacity(); i++){
                    DataStream p = data.skip(i);
                    // Skips children that are null or entirely empty: position 0, capacity 0 and
                    // no bytes.
                    if (p == null || p.getPosition() ==0 && p.getCapacity() == 0 &&  p.getPosition() ==0 && p.getBytes() == null) continue;
                    entries.addElement(RenderFactory.getInstance().toDrawable(p));
                }
            }
        }
    	
	
        if (entries.isEmpty() ==false)  entryCache.put(key, entries);

        return entries;
	}

    
    @Override
    public String findValue(String key, String name)
	{

        String str = null;

        Vector transportList = loadEntries(key);

        // Matches the description case-insensitively and returns the first match's name. It
        // returns null when nothing matches or the list is empty.
        for (int i=0; i < transportList.size(); i++) {
             RouteInfo entry = (RouteInfo) transportList.elementAt(i);
             if (entry.getDescription() != null && entry.getDescription().equalsIgnoreCase(name)){
            	 str =entry.getName();
            	 break;
            }
        }

        return str;
	}
	
    

	@Override
	public Vector getValues(String key )
	{ 
        Vector tempVector = new Vector();
        
        Vector transportList = loadEntries(key);

        for (int i=0; i < transportList.size(); i++) {
             RouteInfo entry = (RouteInfo) transportList.elementAt(i);
             // Descriptions come back in stored order and may include nulls.
             tempVector.addElement(entry.getDescription());
        }

        return tempVector;
    }

    @Override
    public void save(DataStream stream){

        if (stream == null || store ==null) return; 

        // Cleared before writing so that later reads decode the new records instead of returning
        // old cached lists.
        this.entryCache.clear();

        String val = stream.getStringAt(0);
        writer.putString((byte)3, (byte)11, val);
        int count = stream.getCapacity();
        if (count > 0){
            for (int i =0; i < count; i++){
                DataStream p= stream.skip(i);
                if (p == null) continue;
                // Each child's first string is its key. The child's non-empty sub-streams are
                // appended into a fresh buffer, which is written under that key's hash.
                String key = p.getStringAt(0);
                DataStream buffer = this.parser.getBuffer();
                 
                for (int j =0; j < p.getCapacity(); j++){
                    DataStream t = p.skip(j);
                    //make sure object isnt null
                    if (t == null ) continue;
                    if (t.getPosition() ==0 && t.getCapacity() == 0 &&  t.getPosition() ==0 && t.getBytes() == null) continue;
                    buffer.append2(t);
                }
                 Integer intKey = new Integer (key.hashCode());
                store.writeRecord(intKey, buffer.toByteArray());
            }
        }
        
        // Runs even when the stream has no children.
        store.close();
    }
	

	@Override
	public RouteInfo findEntry(String key, String name)
	{
        String str = name;

        // Without a name, use the part of the key after the first underscore
        if (str == null || str.length() == 0) {
            // With no name, a key such as "bus_42" gives "42". A key without an underscore leaves
            // str null or empty, so no name matches and the fallback below applies.
            int idx = key.indexOf("_");
            if ( idx != -1) {
                str = key.substring(idx+1);
            }
        } 

        Vector transportList = loadEntries(key); //will return list

        for (int i=0; i < transportList.size(); i++) {
             RouteInfo entry = (RouteInfo) transportList.elementAt(i);
             if (entry.getName() != null && entry.getName().equals(str)){
                return entry;
            }
        }

        // With no name match, the first entry is returned; null comes back only for an empty list.
        if (transportList.size() > 0 ) return (RouteInfo) transportList.elementAt(0);
        return null;
	}
	
	@Override
	public Vector getNames(String key)
	{
        Vector tempVector = new Vector();
        Vector transportList = loadEntries(key);

        for (int i=0; i < transportList.size(); i++) {
             RouteInfo entry = (RouteInfo) transportList.elementAt(i);
             tempVector.addElement(entry.getName());
        }

        return tempVector;
    }


}
