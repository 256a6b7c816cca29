package unnamed;

/**
 * A transport made for one server endpoint by the comm factory; close() releases its connection.
 */
public interface StreamReader {
	void close();
}
