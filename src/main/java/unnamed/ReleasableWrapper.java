/*
 * Wrapper whose run calls ItemPainter.triggerUpdate on the held painter each time.
 */
package unnamed;

public class ReleasableWrapper implements Invalidatable {
	public final ItemPainter resource;

	public ReleasableWrapper(ItemPainter item) {
		resource = item;
	}

	@Override
	public void run() {
		ItemPainter.triggerUpdate(resource);
	}
}
