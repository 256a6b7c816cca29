/*
 * Declares a store of byte-array records keyed by Integer, used between open and close. Every
 * default method forwards unchanged to get, put, remove or close, so an implementer supplies only
 * the eight abstract members and each alias behaves exactly like its target.
 */
package unnamed;

import java.util.Enumeration;

public interface RecordStore {
    void clear();

    byte[] get(Integer index);

    // returns the data stored
    byte[] put(Integer id, byte[] data);

    /**
     * Returns an Integer rather than the removed bytes; delete and deleteRecord pass it through as
     * is.
     */
    Integer remove(Integer id);

    Enumeration keys();

    int size();

    void open();

    void close();
    // the same members under the names some callers use
    default byte[] getRecord(Integer index) { return get(index); }

    default byte[] read(Integer index) { return get(index); }

    default byte[] readBytes(Integer index) { return get(index); }

    default byte[] readRecord(Integer index) { return get(index); }

    default byte[] getValue(Integer index) { return get(index); }

    default byte[] getString(Integer index) { return get(index); }

    default byte[] putRecord(Integer id, byte[] data) { return put(id, data); }

    default byte[] setRecord(Integer id, byte[] data) { return put(id, data); }

    default byte[] write(Integer id, byte[] data) { return put(id, data); }

    default byte[] writeBytes(Integer id, byte[] data) { return put(id, data); }

    default byte[] writeRecord(Integer id, byte[] data) { return put(id, data); }

    default Integer delete(Integer id) { return remove(id); }

    default Integer deleteRecord(Integer id) { return remove(id); }

    // close writes the records back, so these flush them
    default void commit() { close(); }

    default void save() { close(); }
}
