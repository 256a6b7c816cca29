/*
 * Declares a registry of OptionEntry records and integer indices keyed by short id, with
 * OptionGroup access by position. Each default method forwards to exactly one abstract member, so
 * an implementation supplies only the abstract ones.
 */
package unnamed;

public interface ObjectRegistry {
    int getIndexById(short id);

    OptionGroup getByIndex(int index);

    void add(DataStream target);

    void setIndices(int[] indices);

    void addEntry(OptionEntry settings);

    void put(short id, int index);

    OptionEntry[] getEntries();

    OptionEntry getById(short id);

    void clear();

    OptionGroup[] getGroups();

    OptionEntry[] getRange(int count);
    // the same members under the names some callers use
    default int getInt(short id) { return getIndexById(id); }

    default int readInt(short id) { return getIndexById(id); }

    default void putValue(short id, int value) { put(id, value); }

    default void setValues(int[] values) { setIndices(values); }

    default OptionEntry getSettings(short id) { return getById(id); }

    /**
     * Returns the OptionEntry from getById, not an OptionGroup.
     */
    default OptionEntry getGroup(short id) { return getById(id); }

    default OptionEntry[] getSettings() { return getEntries(); }

    default void setInt(short id, int value) { put(id, value); }

    /**
     * Returns the index stored for the id, through getIndexById.
     */
    default int getIcon(short id) { return getIndexById(id); }
    // clear persists the values; add stores the server's config record (record 101)
    default void save() { clear(); }
    default void update(DataStream config) { add(config); }
}
