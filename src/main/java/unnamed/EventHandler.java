package unnamed;

/**
 * A screen flow that can be started on its own and that a search page registers with when it
 * must wait for it (the navigation screen, the browser controller).
 */
public interface EventHandler {
	void start();

	/** The page waits for this flow; it is called back when the flow has its result. */
	void register(PoiSearchPage page);
}
