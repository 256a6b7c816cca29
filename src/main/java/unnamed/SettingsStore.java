/*
 * Keeps settings records and flags in a RecordStore, mirroring the records held by the delegate of
 * device. Each level's record is written under baseKey plus the level, and the constructor's call
 * to loadSlots pulls the stored records back into the delegate. setFlag and setEnabled mark a flag
 * by writing the bytes of "YES" under flagKeyA or flagKeyC, or by deleting that entry, and isReady
 * and isClosed check for non-empty bytes there. loadTable and saveTable collect the byte lengths
 * of table values and write them, encoded as a short string, into level 3 under metrics 0 and 1.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public class SettingsStore implements SessionStore {
	

	public static final Integer flagKeyB;
	private static final int[] levelCounts;
	public static final Integer flagKeyA;
	public static final Integer flagKeyC;
	/**
	 * Store key for each delegate record level, baseKey plus the level; loadSlots sets it, and
	 * because it is static, a later instance replaces it.
	 */
	public static Integer[] slotIds;
	public static int baseKey;

	public RecordFactory factory;
	private StatusListener owner;
	public RecordStore store;
	public Delegating device;
	
	/**
	 * Byte lengths gathered by saveTable; they accumulate across calls until open clears them.
	 */
	private Hashtable otherSizes;
	/**
	 * Byte lengths gathered by loadTable; they accumulate across calls until flush clears them.
	 */
	private Hashtable byteSizes;

	/**
	 * Without a store nothing is written; isReady reads this flag back.
	 */
	@Override
	public void setFlag(boolean ready) {
		if (store != null) {
			if (ready) {
				store.write(flagKeyA, "YES".getBytes());
			} else {
				store.delete(flagKeyA);
			}
		}
	}

	/**
	 * Same scheme as setFlag but with flagKeyC, read back by isClosed.
	 */
	@Override
	public void setEnabled(boolean closed) {
		if (store != null) {
			if (closed) {
				store.write(flagKeyC, "YES".getBytes());
			} else {
				store.delete(flagKeyC);
			}
		}
	}

	/**
	 * Writes the encoded sizes to level 3, metric 0 and closes the store only when byteTable has
	 * entries.
	 */
	@Override
	public void loadTable(Hashtable byteTable) {
		copySizes(byteTable, this.byteSizes);
		if (byteTable.size() > 0) {
			putString((byte) 3, (byte) 0, serializeSizes(this.byteSizes));
			close();
		}
	}

	/**
	 * Without a store nothing is read and slotIds is not rebuilt.
	 */
	public void loadSlots() {
		if (store == null) {
			return;
		}
		int slotCount = device.getDelegate().getAllRecords().length;
		slotIds = new Integer[slotCount];
		for (int i = 0; i < slotCount; i++) {
			slotIds[i] = new Integer(baseKey + i);
		}
		boolean needSave = false;
		for (int i = 0; i < slotCount; i++) {
			byte[] raw = store.read(slotIds[i]);
			if (raw == null) {
				continue;
			}
			DataStream stored = factory.createFromBytes(raw, 0);
			// A stored record with no delegate counterpart, or shorter than the delegate's, is
			// written in string by string: 3 stored strings over a delegate record of 5 overwrite
			// strings 0 to 2 and keep 3 and 4. Otherwise the stored record replaces the
			// delegate's.
			if (device.getDelegate().getAllRecords()[i] == null
					|| stored.getPosition() < device.getDelegate().getAllRecords()[i].getPosition()) {
				needSave = true;
				for (int j = 0; j < stored.getPosition(); j++) {
					device.getDelegate().putString((byte) i, (byte) j,
							stored.getStringAt(j));
				}
			} else {
				device.getDelegate().putRecord(i, stored);
			}
		}
		// The store is closed only after a merge, not after plain replacements.
		if (needSave) {
			close();
		}
	}

	/**
	 * Records the length of each byte[] value under its key, which must be an Integer; other
	 * values are skipped, and a null source does nothing.
	 */
	private void copySizes(Hashtable source, Hashtable sizes) {
		if (source == null) {
			return;
		}
		Enumeration keys = source.keys();
		while (keys.hasMoreElements()) {
			Integer k = (Integer) keys.nextElement();
			Object v = source.get(k);
			if (v instanceof byte[]) {
				byte[] bytes = (byte[]) v;
				sizes.put(k, new Integer(bytes.length));
			}
		}
	}

	/**
	 * Uses i itself as the store key, not slotIds; getRecordAt reads the same key.
	 */
	@Override
	public void putRecord(int i, DataStream k1) {
		byte[] raw = k1.toByteArray();
		store.write(new Integer(i), raw);
	}

	@Override
	public void open() {
		otherSizes.clear();
	}

	@Override
	public void close() {
		store.close();
	}

	@Override
	public void flush() {
		byteSizes.clear();
	}

	@Override
	public String getString(byte level, byte metric) {
		return device.getDelegate().getString(level, metric);
	}

	@Override
	public DataStream getRecordAt(int i) {
		byte[] raw = store.read(new Integer(i));
		return raw != null ? factory.createFromBytes(raw, 0) : null;
	}

	@Override
	public DataStream getRecord(byte level) {
		return device.getDelegate().getRecord(level);
	}

	@Override
	public void saveTable(Hashtable byteTable) {
		copySizes(byteTable, this.otherSizes);
		if (byteTable.size() > 0) {
			putString((byte) 3, (byte) 1, serializeSizes(this.otherSizes));
			close();
		}
	}

	/**
	 * Updates the delegate first, then writes that level's whole record to its slot key.
	 */
	@Override
	public void putString(byte level, byte metric, String name) {
		device.getDelegate().putString(level, metric, name);
		DataStream stream = device.getDelegate().getRecord(level);
		if (store != null) {
			byte[] raw = stream.toByteArray();
			store.write(slotIds[level], raw);
		}
	}

	/**
	 * Encodes which positions are non-zero plus the sum of all values: {10, 0, 0, 0, 0, 3} gives
	 * mask 33 (bits 0 and 5) and sum 13, so "33,13".
	 */
	public String buildKey(int[] keys) {
		int[] flags = toBitmask(keys);
		long digest = 0;
		for (int i = 0; i < keys.length; i++) {
			digest += keys[i];
		}
		return encodeKey(flags, digest);
	}

	static {
		levelCounts = new int[] { 1, 1, 2, 3, 0, 0, 0, 0, -1, 0, 0 };
		flagKeyA = new Integer(40005);
		flagKeyB = new Integer(40006);
		flagKeyC = new Integer(40007);
		baseKey = 30000;
	}

	public SettingsStore(RecordFactory factory2, StatusListener baseModel,
			RecordStore store2, Delegating annotationStore) {
		this.otherSizes = new Hashtable();
		this.byteSizes = new Hashtable();
		this.factory = factory2;
		this.owner = baseModel;
		this.store = store2;
		this.device = annotationStore;
		loadSlots();
	}

	/**
	 * Puts each size at the index given by its key, growing the array as needed, then encodes the
	 * array with buildKey; null or empty input gives an empty string.
	 */
	private String serializeSizes(Hashtable sizes) {
		String result = "";
		if (sizes != null && sizes.size() != 0) {
			Enumeration keys = sizes.keys();
			int[] levels = new int[sizes.size()];
			while (keys.hasMoreElements()) {
				Integer key = (Integer) keys.nextElement();
				int level = key;
				levels = withValueAt(levels, ((Integer) sizes.get(key))
						.intValue(), level);
			}
			result = buildKey(levels);
		}
		return result;
	}

	/**
	 * One bit per position, packed into (length >> 5) + 1 words of 32 bits; null or empty input
	 * gives null.
	 */
	private static int[] toBitmask(int[] values) {
		int[] flags = null;
		if (values != null && values.length > 0) {
			flags = new int[(values.length >> 5) + 1];
			for (int i = 0; i < values.length; i++) {
				if (values[i] != 0) {
					flags[i >> 5] |= 1 << (i & 31);
				}
			}
		}
		return flags;
	}

	private String encodeKey(int[] flags, long digest) {
		StringBuffer builder = new StringBuffer();
		for (int i = 0; i < flags.length; i++) {
			builder.append(flags[i]);
			builder.append(",");
		}
		builder.append(digest);
		return builder.toString();
	}

	/**
	 * An index past the end grows the array to twice that index: length 2 with index 5 gives
	 * length 10.
	 */
	private int[] withValueAt(int[] array, int count, int index) {
		int[] result = array;
		if (index >= array.length) {
			result = new int[index * 2];
			for (int i = 0; i < array.length; i++) {
				result[i] = array[i];
			}
		}
		result[index] = count;
		return result;
	}

	@Override
	public boolean isReady() {
		boolean sessionFlag = false;
		if (store != null) {
			byte[] b = store.read(flagKeyA);
			if (b != null && b.length > 0) {
				sessionFlag = true;
			}
		}
		return sessionFlag;
	}

	@Override
	public boolean isClosed() {
		boolean sessionFlag = false;
		if (store != null) {
			byte[] b = store.read(flagKeyC);
			if (b != null && b.length > 0) {
				sessionFlag = true;
			}
		}
		return sessionFlag;
	}

	/**
	 * Returns the shared static array itself, not a copy.
	 */
	@Override
	public int[] getIndexes() {
		return levelCounts;
	}

}
