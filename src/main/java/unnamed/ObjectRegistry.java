package unnamed;

/**
 * Entries are reachable both by short id (getById, put) and by int index.
 */
public interface ObjectRegistry {
    int getIndexById(short id);

    Group2 getByIndex(int index);

    void add(CommandTarget target);

    void setIndices(int[] indices);

    void addEntry(Settings2 settings);

    void put(short id, int index);

    Settings2[] getEntries();

    Settings2 getById(short id);

    void clear();

    Group2[] getGroups();

    Settings2[] getRange(int count);
}
