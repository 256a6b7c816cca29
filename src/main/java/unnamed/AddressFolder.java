package unnamed;

/**
 * A folder record: kind, name, timestamp and flags, written to a DataStream by setPayload;
 * SettingRecord is the implementation.
 */
public interface AddressFolder {
	long getTimestamp();

	void setFlags(byte flags);

	void setTimestamp(long timestamp);

	void setName(String name);

	void setPayload(DataStream stream);

	String getName();

	void setKind(byte kind);

	byte getKind();
}
