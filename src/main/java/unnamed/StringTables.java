package unnamed;

/**
 * Records are stored by index, and strings are read and written per record field.
 */
public interface StringTables {
	public DataStream getRecord(byte index);

	public DataStream[] getAllRecords();

	public void putRecord(int index, DataStream item);

	public String getString(byte recordIndex, byte fieldName);

	public void putString(byte recordIndex, byte fieldName, String text);
}
