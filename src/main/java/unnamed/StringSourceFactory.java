package unnamed;

/**
 * Builds a StringSource for the given index from a DataStore.
 */
public interface StringSourceFactory {
	StringSource newElement(int index, DataStore p);
}
