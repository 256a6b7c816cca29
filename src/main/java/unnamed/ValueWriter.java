/*
 * Writes a DataStream value for the given level number.
 */
package unnamed;

public interface ValueWriter {

	void write(int lvl, DataStream value);
}
