package unnamed;

/**
 * Singleton factory producing PlaceRecord groups and SettingRecord layouts.
 */
public class BookmarkFactory implements ComponentFactory {

	private static volatile BookmarkFactory instance;
	public static Object lock = new Object();
	public static volatile ListManager sharedEngine = null;

	/**
	 * The instance is created once. The second check inside the lock stops two threads from both
	 * creating it.
	 */
	public static BookmarkFactory getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new BookmarkFactory();
				}
			}
		}
		return instance;
	}

	@Override
	public RecordInfo createDefaultGroup() {
		return new PlaceRecord();
	}

	@Override
	public RecordInfo createGroup(DataStream source,
			RecordParser drawSource, EntryProvider entrySource) {
		return new PlaceRecord(source, drawSource, entrySource);
	}

	@Override
	public AddressFolder createDefaultLayout() {
		return new SettingRecord();
	}

	/**
	 * A named packet starts with flags 1, kind 0 and timestamp 0.
	 */
	public AddressFolder createNamedPacket(String name) {
		SettingRecord emptyPacket = new SettingRecord();
		emptyPacket.setFlags((byte) 1);
		emptyPacket.setKind((byte) 0);
		emptyPacket.setName(name);
		emptyPacket.setTimestamp(0L);
		return emptyPacket;
	}

	@Override
	public AddressFolder createLayout(DataStream ds) {
		return new SettingRecord(ds);
	}

	@Override
	public ListManager createOverlay(
			RecordStore recordStore, StreamFactory styleProvider,
			RecordParser drawSource, EntryProvider entrySource) {
		// One BookmarkManager is shared. It is created and loaded on the first call, and arguments
		// passed on later calls are ignored.
		if (sharedEngine == null) {
			synchronized (lock) {
				if (sharedEngine == null) {
					sharedEngine = new BookmarkManager(recordStore, styleProvider,
							drawSource, entrySource);
					sharedEngine.load();
				}
			}
		}
		return sharedEngine;
	}

}
