/*
 * Describes an entry with a name, one index, an int array of indices and a count.
 */
package unnamed;

public interface IndexedEntry {
    int getCount();

    void setName(String str);

    void setIndex(int i);

    void setIndices(int[] iArr);

    String getName();

    int[] getIndices();
}
