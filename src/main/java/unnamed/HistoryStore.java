/*
 * Keeps up to five chains of NavEntry rows in memory, one chain head per slot, and grows them from
 * session events through insertRow. On stop, serializeRows turns each chain into one delimited
 * string, buildStore writes those strings into a DataStream from the factory, and the bytes
 * replace record 215 in the RecordStore. start only reads that record back as a raw DataStream,
 * which getSession then exposes. reset overwrites the record with an empty buffer.
 */
package unnamed;

import java.util.Vector;

public class HistoryStore implements SessionCallback {
	public HistoryStore(RecordStore recordStore, StreamFactory resourceFactory) {
		this.factory = resourceFactory;
		this.storage = recordStore;
		rows = new NavEntry[5];
	}

	private Vector serializeRows() {
		NavEntry entry;
		NavEntry nextEntry;
		Vector results = new Vector();		
		String singleRoute;
		int i = 0;
		
		// Empty slots are skipped. Each chain yields
		// code|start,end,source,target,label,flags,note, then one |start,end,... group per
		// following entry, and ends in a single |.
		for (; i < rows.length; i++) {
			entry = rows[i];
			if (entry == null) {
				continue;
			}
			
			singleRoute = new StringBuilder(32).append(entry.getCode())
				.append("|")
				.append(entry.getStartTime())
				.append(",")
				.append(entry.getEndTime())
				.append(",")
				.append(entry.getSourceName())
				.append(",")
				.append(entry.getTargetName())
				.append(",")
				.append(entry.getLabel())
				.append(",")
				.append(entry.getFlags())
				.append(",")
				.append(entry.getNote())
				.toString();
			
			while ((nextEntry = entry.getNext()) != null) {
				// Compares with the previous link, not the head. An entry with the same start and
				// end as that link only adds #target, e.g. times 1,2 followed by 1,2 with target B
				// gives ...,note#B|.
				if (nextEntry.getEndTime() == entry.getEndTime() &&
						nextEntry.getStartTime() == entry.getStartTime()) {
					singleRoute += "#" + nextEntry.getTargetName();
				} else {
					singleRoute += "|"
							+ nextEntry.getStartTime() + ","
							+ nextEntry.getEndTime() + ","
							+ nextEntry.getSourceName() + ","
							+ nextEntry.getTargetName() + ","
							+ nextEntry.getLabel() + ","
							+ nextEntry.getFlags() + ","
							+ nextEntry.getNote();
				}
				entry = nextEntry;
			}
			
			singleRoute += "|";
			results.addElement(singleRoute);
		}
		
		return results;
	}

	public DataStream buildStore(Vector vector) {
		DataStream buffer = factory.getBuffer();
		for (int i = 0; i < vector.size(); i++) {
			String s = (String)vector.elementAt(i);			
			buffer.putString(s);
		}
		return buffer;
	}

	@Override
	public void start() {
		byte[] data = storage.read(new Integer(215));
		if (data != null) {
			loadedData = factory.createFromBytes(data, 0);
		}
	}

	@Override
	public void onEvent(int type, long startTime, long destination, String destId,
			String sourceId) {
		insertRow("", type, startTime, destination, destId, sourceId, 0, "");
	}
	
	public void insertRow(String code, int type, long startTime, long endTime, String sourceName,
			String targetName, int flags, String note) {
		NavEntry entry = new NavEntry(code, type, startTime, endTime, sourceName, targetName, flags, note);

		// The first empty slot takes the entry as a new chain head, so slots fill in order. If all
		// five hold heads of other types, the entry is not stored.
		for (int i = 0; i < rows.length; i++) {
			NavEntry nextEntry;
			NavEntry entry1 = rows[i];

			if (entry1 == null) {
				rows[i] = entry;
				return;
			}

			if (entry1.getCode() != type) {
				continue;
			}

			boolean present = false;
			// Only links that have a successor are tested here. So a chain A(end 5) -> B(end 7)
			// gets a new end-5 entry spliced after A, while a new end-7 entry is appended after B
			// by the tail case below.
			while ((nextEntry = entry1.getNext()) != null) {
				if (entry1.getEndTime() == endTime) {
					// insert right after the entry with the same end time
					entry.setNext(nextEntry);
					entry1.setNext(entry);
					present = true;
					break;
				}
				entry1 = nextEntry;
			}
			if (!present) {
				entry1.setNext(entry);
			}

			return;
		}
	}

    
	@Override
	public void stop() {
		Vector vector = serializeRows();

		// With all slots empty nothing is written, so the record from an earlier session stays.
		if (vector != null && vector.size() > 0) {
			DataStream init = buildStore(vector);
			storage.write(new Integer(215),
					init.toByteArray());
			storage.close();
		}
	}

	@Override
	public void reset() {
		// Clears the stored record and the loaded session, but leaves the in-memory rows as they
		// are.
		DataStream stream = factory.getBuffer();
		loadedData = null;
		storage.write(new Integer(215),
				stream.toByteArray());
		storage.close();
	}

	@Override
	public DataStream getSession() {
		return loadedData;
	}

	public RecordStore storage;
	public NavEntry[] rows;
	public StreamFactory factory;
	public DataStream loadedData;
}
