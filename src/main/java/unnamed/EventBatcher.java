package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The usage event log (AppContainer.getSettings): keeps the latest events of the layers its mask
 * lets through, at most one batch of them, and writes them to record store 18 on flush, from
 * where the next start reads them back. Each event is stored as layer, element, priority, index,
 * time and its fields. The original record layout and the request that sends a batch to the
 * record-218 server are not in the code, so nothing is sent from here. The settings values it
 * answers for are the app's settings table.
 */
public class EventBatcher implements EventCallback {
	private static final Integer RECORD = new Integer(0);

	private final String user;
	private final RecordStore store;
	private final int batchSize;
	private final int mask;
	private final Vector events = new Vector();

	public EventBatcher(String name, String category, String key, String label, RecordStore store, ServerHost prefs, BlockEncoder verifier, StreamFactory factory, int batchSize, int flags, TimedValueScheduler listener) {
		this.user = name;
		this.store = store;
		this.batchSize = batchSize > 0 ? batchSize : 20;
		this.mask = flags;
		load();
	}

	@Override
	public synchronized void onEvent(byte layerType, byte elementType, short priority, int index, String[] fields) {
		if ((mask & (1 << (layerType & 7))) == 0) {
			return;
		}
		events.addElement(new Object[] { new int[] { layerType, elementType, priority, index }, new Long(System.currentTimeMillis()), fields });
		while (events.size() > batchSize) {
			events.removeElementAt(0);
		}
	}

	@Override
	public void onCompleted() {
		flush();
	}

	@Override
	public synchronized void flush() {
		if (store == null) {
			return;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeUTF(user == null ? "" : user);
			out.writeInt(events.size());
			for (int i = 0; i < events.size(); i++) {
				Object[] e = (Object[]) events.elementAt(i);
				int[] head = (int[]) e[0];
				String[] fields = (String[]) e[2];
				for (int j = 0; j < head.length; j++) out.writeInt(head[j]);
				out.writeLong(((Long) e[1]).longValue());
				out.writeInt(fields == null ? 0 : fields.length);
				for (int j = 0; fields != null && j < fields.length; j++) out.writeUTF(fields[j] == null ? "" : fields[j]);
			}
			store.put(RECORD, bytes.toByteArray());
			store.close();
		} catch (IOException e) {
		}
	}

	private void load() {
		byte[] raw = store == null ? null : store.get(RECORD);
		if (raw == null) {
			return;
		}
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(raw));
			in.readUTF();
			int count = in.readInt();
			for (int i = 0; i < count; i++) {
				int[] head = new int[] { in.readInt(), in.readInt(), in.readInt(), in.readInt() };
				long time = in.readLong();
				String[] fields = new String[in.readInt()];
				for (int j = 0; j < fields.length; j++) fields[j] = in.readUTF();
				events.addElement(new Object[] { head, new Long(time), fields.length == 0 ? null : fields });
			}
		} catch (IOException e) {
			events.removeAllElements();
		}
	}

	/** Logging is on while the mask lets any layer through. */
	@Override
	public boolean isEnabled() {
		return mask != 0;
	}

	@Override
	public int getInt(short key) {
		return AppContainer.getInstance().getSettingsStore().getInt(key);
	}

	@Override
	public int getValue(short key) {
		return AppContainer.getInstance().getSettingsStore().getIndexById(key);
	}

	@Override
	public void setValue(short key, int value) {
		AppContainer.getInstance().getSettingsStore().put(key, value);
	}

	@Override
	public void save() {
		AppContainer.getInstance().getSettingsStore().save();
	}

	@Override
	public OptionEntry getSettingsEntry(short key) {
		return AppContainer.getInstance().getSettingsStore().getSettings(key);
	}
}
