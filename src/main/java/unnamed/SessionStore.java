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
}
