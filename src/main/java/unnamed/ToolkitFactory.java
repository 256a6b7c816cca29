package unnamed;

public class ToolkitFactory implements ResultCallback3
{
	private static ResultCallback3 instance;
	private static Object lock;

	private ToolkitFactory() {
	}

	/**
	 * Creates the shared instance on first use; the second null check under the lock stops two
	 * threads from each creating one.
	 */
	public static ResultCallback3 getInstance() {
		if (ToolkitFactory.instance == null) {
			synchronized (ToolkitFactory.lock) {
				if (ToolkitFactory.instance == null) {
					ToolkitFactory.instance = new ToolkitFactory();
				}
			}
		}
		return ToolkitFactory.instance;
	}

	@Override
	public StatusListener onResult(final ResultCollector collector, final int n, final String[] array) {
		return new EventSink2(collector, n, array);
	}

	static {
		ToolkitFactory.instance = null;
		ToolkitFactory.lock = new Object();
	}
}
