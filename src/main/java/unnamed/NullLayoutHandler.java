package unnamed;

import java.util.Hashtable;

/**
 * A KeyedTable that creates no handlers and registers no entries.
 */
public class NullLayoutHandler extends KeyedTable {

	public NullLayoutHandler(CommandTarget container) {
		super(container);
	}

	@Override
	public CommandTarget createHandler(RecordFactory handlerOwner) {
		return null;
	}

	@Override
	public void addEntries(Hashtable handlers, CommandTarget handler) {

	}

}
