/*
 * A setting entry that reads from and writes to a DataStream in one layout: the marker 195, then
 * type, timestamp and flags as longs, then the text.
 */
package unnamed;

public class SettingRecord implements AddressFolder {

	public byte type;

	public String text;

	public byte flags;

	public long timestamp;

	public SettingRecord() {
		type = 2;
		text = "";
		flags = (byte) 0;
	}

	public SettingRecord(DataStream item) {
		type = (byte) 2;
		text = "";
		flags = (byte) 0;

		if (item != null) {
			long itemType = item.getLongAt(0);

			// Streams without the 195 marker keep the defaults. Each long is narrowed to a byte,
			// so 300 becomes 44.
			if (itemType == 195) {
				type = (byte) item.getLongAt(1);
				timestamp = item.getLongAt(2);
				flags = (byte) item.getLongAt(3);
				text = item.getStringAt(0);
			}
		}
	}

	@Override
	public long getTimestamp() {
		return timestamp;
	}

	@Override
	public void setFlags(byte setFlags) {
		// Writes type, not flags; setKind is the method that changes flags.
		type = setFlags;
	}

	@Override
	public void setTimestamp(long newTimestamp) {
		timestamp = newTimestamp;
	}

	@Override
	public void setName(String newName) {
		text = newName;
	}

	@Override
	public void setPayload(DataStream targetStream) {
		targetStream.putLong(195);
		targetStream.putLong((long) type);
		targetStream.putLong(timestamp);
		targetStream.putLong((long) flags);
		targetStream.putString(text);
	}

	@Override
	public String getName() {
		return text;
	}

	@Override
	public void setKind(byte kind) {
		flags = kind;
	}

	@Override
	public byte getKind() {
		return flags;
	}
}
