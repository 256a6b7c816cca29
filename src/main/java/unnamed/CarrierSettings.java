package unnamed;

/**
 * The carrier settings (AppContainer.getPreferences): strings come from the session store's
 * tables (table 1 field 0 is the phone number the contact screens prefix), ints by short id from
 * record store 14, one record per id holding the value as its first long. The original layout
 * of store 14 is not in the code and nothing here writes it; an id with no record reads 0, the
 * first choice of each setting (share by e-mail/SMS, guidance reuses the share choice).
 */
public class CarrierSettings implements ResourceCodec {
	private final RecordStore store;
	private final SessionStore session;
	private final StreamFactory factory;

	public CarrierSettings(RecordStore store, SessionStore session, StreamFactory factory) {
		this.store = store;
		this.session = session;
		this.factory = factory;
	}

	@Override
	public int getInt(short id) {
		byte[] raw = store == null ? null : store.get(new Integer(id));
		if (raw == null) {
			return 0;
		}
		return (int) factory.createFromBytes(raw, 0).getLongAt(0);
	}

	@Override
	public String getString(byte record, byte field) {
		return session.getString(record, field);
	}
}
