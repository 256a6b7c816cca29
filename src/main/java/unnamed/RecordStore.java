package unnamed;

import java.util.Enumeration;

/**
 * Keyed byte records, with an explicit open and close lifecycle.
 */
public interface RecordStore {
    void clear();

    byte[] getRecord(Integer index);

    byte[] putRecord(Integer id, byte[] data);

    Integer nextId(Integer id);

    Enumeration keys();

    int size();

    void open();

    void close();
}
