package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Writes a table of records (Integer id to bytes, such as the voice clips of a language) into a
 * record store in one batch, then tells the status listener.
 */
public class DataBatchWriter implements TableHandler {
	private final RecordStore store;
	private final StatusListener status;

	public DataBatchWriter(RecordStore store, StatusListener status) {
		this.store = store;
		this.status = status;
	}

	// Entries that are not an Integer id with a byte array are skipped.
	public void apply(Hashtable targets) {
		store.open();
		for (Enumeration keys = targets.keys(); keys.hasMoreElements();) {
			Object key = keys.nextElement();
			Object value = targets.get(key);
			if (key instanceof Integer && value instanceof byte[]) {
				store.put((Integer) key, (byte[]) value);
			}
		}
		store.close();
		if (status != null) {
			status.onUpdate();
		}
	}

	public void reset() {
		store.clear();
	}
}
