package unnamed;

/**
 * Told when a route's map layer is to be loaded again for a new view position, and when loading
 * ends.
 */
public interface LayerReloadListener {
	void onItemAction(MapViewState current, int x, int y, int z);

	void onFinish();
}
