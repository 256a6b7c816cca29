/*
 * Answers feature-permission queries from numeric flags kept as record 115 in a RecordStore. Flags
 * load lazily into two parallel arrays, keys and string values, either from storage through
 * ensureLoaded or from a DataStream passed to save, which also persists that stream. When settings
 * report state 0, each allows* query depends on its own flag; with any other state every allows*
 * query except allowsAlerts returns true.
 */
package unnamed;

public class FlagStore implements SessionBase {
    private int[]  flagKeys;
    private String[] flagValues;
    private StreamFactory parser;
    private RecordStore storage;
    private ScrollState settings;
    
    public FlagStore (StreamFactory parser, RecordStore storage, ScrollState settings) {
        this.parser = parser;
        this.storage = storage;
        this.settings = settings;
    }
    
    /**
     * A missing key, no loaded data, or a null value all count as enabled, and only a stored value
     * other than "1" (case ignored) disables. For example, keys [3, 6] with values ["0", null]
     * give flag 3 false, flag 6 true and flag 2 true.
     */
    private boolean isFlagEnabled (int flagValue) {
        if (flagKeys == null)
            ensureLoaded ();
        
        if (flagKeys != null) {
            for (int i = 0; i < flagKeys.length; i ++) {
                if (flagKeys [i] == flagValue)
                    return flagValues [i] == null || flagValues [i].equalsIgnoreCase ( "1" );
            }
        }
        
        return true;
    }
    
    private void loadFlags (DataStream flags) {
        if (flags != null) {
            // Each save replaces the arrays with the new stream's contents, so keys absent from it
            // stop being known.
            flagKeys = new int [ flags.getSize () ];
            flagValues = new String [ flags.getSize () ];
            
            for (int i = 0; i < flags.getSize (); i ++) {
                int k = (int) flags.getLongAt (i);
                String s = flags.getStringAt (i);
                
                flagKeys [ i ] = k;
                flagValues [ i ] = s;
            }
        }
    }
    
    private boolean isDefaultSettings () {
        return settings.getState () == 0;
    }
    
    @Override
    public void save (DataStream flags) {
        if (flags != null) {
            loadFlags (flags);
            byte[] b = flags.toByteArray ();
            storage.putRecord (new Integer (115), b);
        }
        // Storage is closed on every call, including when flags is null and nothing is written.
        storage.close ();
    }
    
    @Override
    public boolean allowsVoice () {
        return !isDefaultSettings () || isFlagEnabled (3);
    }
    
    @Override
    public boolean allowsTraffic () {
        return !isDefaultSettings () || isFlagEnabled (6);
    }
    
    @Override
    public boolean allowsSpeedCameras () {
        return !isDefaultSettings () || isFlagEnabled (4);
    }
    
    @Override
    public boolean isCustomized () {
        return !isDefaultSettings ();
    }
    
    @Override
    public boolean allowsLanes () {
        return !isDefaultSettings () || isFlagEnabled (2);
    }
    
    @Override
    public boolean allowsAlerts () {
        return isFlagEnabled (1);
    }
    
    @Override
    public boolean isModified () {
        return !isDefaultSettings ();
    }
    
    @Override
    public void ensureLoaded () {
        // When record 115 is missing, flagKeys stays null, so the read is tried again on the next
        // query.
        if (flagKeys == null) {
            byte[] b = storage.getRecord (new Integer (115));
            
            if (b != null) {
                DataStream flags = parser.createFromBytes (b, 0);
                loadFlags (flags);
            }
        }
    }
}
