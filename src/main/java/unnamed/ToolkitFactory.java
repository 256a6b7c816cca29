/*
 * Creates one shared factory lazily, with a double null check under a static lock object. Each
 * onResult call returns a new CollectorStatusListener built from the given collector, count and
 * string array.
 */
package unnamed;

public class ToolkitFactory implements StatusListenerFactory
{
	private static StatusListenerFactory instance;
	private static Object lock;

	private ToolkitFactory() {
	}

	public static StatusListenerFactory getInstance() {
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
		return new CollectorStatusListener(collector, n, array);
	}

	static {
		ToolkitFactory.instance = null;
		ToolkitFactory.lock = new Object();
	}
}
