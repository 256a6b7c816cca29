package unnamed;

public class RequestFactory extends NetworkRequestFactory {

	/**
	 * Double-checked lazy singleton: the second null check inside the lock keeps two threads that
	 * both passed the first check from creating two instances.
	 */
	public static DialogItemFactory getInstance() {
		if (sharedFactory == null) {
			synchronized (lock) {
				if (sharedFactory == null) {
					sharedFactory = new RequestFactory();
				}
			}
		}
		return sharedFactory;
	}

	@Override
	public ItemSource createDialog(int height, AppContext2 parent, String[] panel) {
		return new MenuPanel(height, panel, context, parent);
	}

	@Override
	public IndexedItem createItem(int lines, String extra, String label, RenderTarget target, AppContext2 contextRef, boolean isOn, String position, String expires) {
		// position and expires are not passed on, and the second argument is always null.
		return new TripleSectionItem(lines, null, extra, label, target, isOn, context, contextRef);
	}

}
