package unnamed;

/**
 * Builds a StringSource for the given index from a DataStore.
 */
public interface ViewFactory8 {
	StringSource newElement(int index, DataStore p);
}
