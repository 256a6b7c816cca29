package unnamed;

import android.content.Context;

/**
 * The factory's record panel: one record of the resource store, its id and the string bundle
 * its labels come from. No caller reads it back yet.
 */
public class RecordListPanel implements RecordPanel {

	private final RecordStore store;
	private final RecordSource record;
	private final int id;
	private final DataStore strings;
	private final Context context;

	public RecordListPanel(RecordStore store, RecordSource record, int id, DataStore strings, Context context) {
		this.store = store;
		this.record = record;
		this.id = id;
		this.strings = strings;
		this.context = context;
	}
}
