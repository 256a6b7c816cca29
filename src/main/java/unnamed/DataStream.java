package unnamed;

/**
 * A protocol and record node: encoded long values, strings, child nodes and one binary blob,
 * serialized as a whole (TxNode is the implementation).
 */
public interface DataStream {

	// number of long values
	public int getSize();

	public long getLongAt(int index);

	// adds a child node at the end; returns this node
	public DataStream append2(Object child);

	public void putLong(long value);

	public void putString(String str);

	// stores str at message slot pos, padding with null slots
	public void putTagged(String str, int pos);

	public void putBytes(byte[] bytes);

	// number of strings
	public int getPosition();

	public String getStringAt(int index);

	// child node at index, or null
	public DataStream skip(int index);

	// the binary blob
	public byte[] getBytes();

	// number of child nodes
	public int getCapacity();

	public byte[] toByteArray();
	// the same members under the names some callers use
	public default long getLong(int index) { return getLongAt(index); }

	public default long getValue(int index) { return getLongAt(index); }

	public default String getString(int index) { return getStringAt(index); }

	public default DataStream getChild(int index) { return skip(index); }

	public default DataStream get(int index) { return skip(index); }

	public default DataStream getEntry(int index) { return skip(index); }

	public default int getChildCount() { return getCapacity(); }

	public default int getEntryCount() { return getCapacity(); }

	public default int count() { return getCapacity(); }

	public default int size() { return getSize(); }

	public default int getFieldCount() { return getPosition(); }

	public default void append(DataStream child) { append2(child); }

	public default void addChild(DataStream child) { append2(child); }

	public default void addNode(DataStream child) { append2(child); }

	public default void addLong(long value) { putLong(value); }

	public default void writeLong(long value) { putLong(value); }

	public default void addString(String str) { putString(str); }

	public default void writeString(String str) { putString(str); }

	public default void setString(String str, int pos) { putTagged(str, pos); }

	public default byte[] toBytes() { return toByteArray(); }

	public default byte[] getData() { return getBytes(); }

	public default void putNode(DataStream child) { append2(child); }

	public default void putEntry(DataStream child) { append2(child); }
}
