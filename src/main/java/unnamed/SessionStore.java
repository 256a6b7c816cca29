package unnamed;

import java.util.Hashtable;

/**
 * Strings are addressed by a table byte and key byte; records by byte key or int index.
 */
public interface SessionStore {
    String getString(byte table, byte key);

    DataStream getRecord(byte key);

    DataStream getRecordAt(int index);

    void putString(byte table, byte key, String value);

    void putRecord(int index, DataStream dataStream);

    void loadTable(Hashtable hashtable);

    void setFlag(boolean flag);

    int[] getIndexes();

    void saveTable(Hashtable hashtable);

    void setEnabled(boolean enabled);

    boolean isReady();

    boolean isClosed();

    void flush();

    void open();

    void close();

    // the same members under the names some callers use
    default DataStream findRecord(int index) { return getRecordAt(index); }

    default DataStream load(int index) { return getRecordAt(index); }
    default DataStream get(int index) { return getRecordAt(index); }
    // records with int ids (218, 10015) live in the store, under the int key
    default DataStream getRecord(int index) { return getRecordAt(index); }
    default DataStream getCommand(int index) { return getRecordAt(index); }
    default DataStream getTrack(byte key) { return getRecord(key); }
    default String get(byte table, byte key) { return getString(table, key); }
    default void put(int index, DataStream record) { putRecord(index, record); }
    // the session's ready flag (setFlag) tells that it was loaded
    default boolean isLoaded() { return isReady(); }
    default boolean isValid() { return isReady(); }

    default void store(int index, DataStream record) { putRecord(index, record); }

    default void save(int index, DataStream record) { putRecord(index, record); }

    default void send(int index, DataStream record) { putRecord(index, record); }

    default DataStream createStream(byte key) { return getRecord(key); }

    default String getText(byte table, byte key) { return getString(table, key); }

    default String getValue(byte table, byte key) { return getString(table, key); }

    default String readField(byte table, byte key) { return getString(table, key); }

    default String readString(byte table, byte key) { return getString(table, key); }

    default void setValue(byte table, byte key, String value) { putString(table, key, value); }

    /**
     * A fresh table of setting values by setting id (AppContainer seeds the display config with it
     * when nothing is stored yet, and sets ids 1, 19 and 29); all 0 until set. The settings the
     * code reads go up to id 42.
     */
    default int[] getFlags() { return new int[64]; }

    // close writes the records back
    default void commit() { close(); }

    default void save() { close(); }
    // the ready flag is the session's active flag; invalidating drops the cached record sizes
    default void setActive(boolean active) { setFlag(active); }
    default void invalidate() { flush(); }
    // reading the saved slots back from the record store again
    void loadSlots();
    default void reload() { loadSlots(); }
    // MapNavigationModule's cancel (1010) re-reads the saved slots, so what the cancelled step
    // changed in memory is dropped
    default void refresh() { reload(); }
}
