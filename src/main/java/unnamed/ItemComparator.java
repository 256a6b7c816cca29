/*
 * Compares two data streams at a given index, with a value writer, returning an int order.
 */
package unnamed;

public interface ItemComparator {
    int compare(ValueWriter valueWriter, int index, DataStream first, DataStream second);
}
