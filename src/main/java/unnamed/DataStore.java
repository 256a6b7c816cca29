package unnamed;

public interface DataStore {

	/**
	 * Interface fields are static and final, so HOLDER is one shared array whose element stays
	 * writable.
	 */
	String[] HOLDER = new String[1];

	String getLabel();

	String getLabelAt(int id);

	void setLabelAt(int id, String value);

	void setData(int type, byte bytes[]);

	void setLabel(String value);

	void store(byte bytes[], ObjectStore primary,
			ObjectStore secondary);

	byte[] load(ObjectStore primary,
			ObjectStore secondary);

	String resolve(String value);

	void clear();

	byte[] getData(int type);
}
