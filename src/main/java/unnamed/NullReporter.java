package unnamed;

/**
 * Reporter that discards everything. Its constructor ignores its arguments and getName returns
 * null.
 */
public class NullReporter implements Reporter2 {

	@Override
	public String getName() {
		return null;
	}

	public NullReporter(TileProvider provider, RecordStore store) {
	}

	@Override
	public void writeAt(long time, String string) {
	}

	@Override
	public void write(String strVerbPhraseFmt) {
	}

	/** Keeps no account, so the type is the empty one, 0 (as getName is null). */
	@Override
	public int getType() {
		return 0;
	}

}
