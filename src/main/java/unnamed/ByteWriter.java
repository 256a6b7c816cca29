package unnamed;

/**
 * Stores one small value (a selected option) for later sessions.
 */
public interface ByteWriter {
	void setValue(int ordinal);
}
