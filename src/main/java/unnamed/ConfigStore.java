package unnamed;

/**
 * Caches three records kept in a {@link RecordStore}.
 */
public class ConfigStore implements KeyValueStore {
	public static final Integer KEY_PRIMARY = new Integer(20000);
	public static final Integer KEY_SECONDARY = new Integer(20001);
	public static final Integer KEY_TERTIARY = new Integer(20002);

	private DataStream cachedPrimary;
	private DataStream cachedSecondary;
	private DataStream cachedTertiary;
	private StreamFactory parser;
	private RecordStore storage;

	public ConfigStore(StreamFactory parser,
			RecordStore storage) {
		this.parser = parser;
		this.storage = storage;
	}

	/** Returns the primary record. */
	@Override
	public DataStream getValue() {
		// The cache is filled only when storage returns bytes, so a missing record is read again
		// on each call.
		if (cachedPrimary == null) {
			byte[] raw = storage
					.read(KEY_PRIMARY);
			if (raw != null) {
				cachedPrimary = parser.createFromBytes(raw, 0);
			}
		}
		return cachedPrimary;
	}

	/** Returns the tertiary record's entry whose first string equals the key. */
	@Override
	public DataStream getValueByKey(String key) {
		if (cachedTertiary == null) {
			byte[] raw = storage
					.read(KEY_TERTIARY);
			if (raw != null) {
				cachedTertiary = parser.createFromBytes(raw, 0);
			}
		}
		if (cachedTertiary != null) {
			// Scans every row in order; the first match wins.
			int rows = cachedTertiary.getCapacity();
			for (int i = 0; i < rows; i++) {
				DataStream record = cachedTertiary.getChild(i);
				String storedKey = record
						.getPosition() >= 1 ? record.getStringAt(0)
						: "";
				// A null key never matches, because equals(null) is false.
				if (storedKey.equals(key)) {
					return record;
				}
			}
		}
		return null;
	}

	/** Persists the primary record if it is not empty. */
	@Override
	public void setValue(DataStream config) {
		// The cache is cleared even when nothing is written, so the next read returns what storage
		// still holds.
		cachedPrimary = null;
		// Null or zero-capacity input leaves the stored record unchanged.
		if (config != null && config.getCapacity() > 0) {
			storage.write(KEY_PRIMARY,
					config.toByteArray());
			// The store is closed after every write.
			storage.close();
		}
	}

	/** Returns the secondary record. */
	@Override
	public DataStream getDefault() {
		if (cachedSecondary == null) {
			byte[] raw = storage
					.read(KEY_SECONDARY);
			if (raw != null) {
				cachedSecondary = parser.createFromBytes(raw, 0);
			}
		}
		return cachedSecondary;
	}

	/** Persists the secondary record if it is not empty. */
	@Override
	public void setDefault(DataStream config) {
		cachedSecondary = null;
		if (config != null && config.getCapacity() > 0) {
			storage.write(KEY_SECONDARY,
					config.toByteArray());
			storage.close();
		}
	}

	/**
	 * Persists the tertiary record (key lookup table).
	 */
	@Override
	public void setAlternate(DataStream config) {
		cachedTertiary = null;
		// Unlike the other setters, an empty table is still written.
		if (config != null) {
			storage.write(KEY_TERTIARY,
					config.toByteArray());
			storage.close();
		}
	}
}
