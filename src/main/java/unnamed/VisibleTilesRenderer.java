package unnamed;

import java.util.Vector;

/**
 * Draws the vector tiles of the visible map: for each visible tile key whose page block is
 * loaded, the base of the tile image first and its labels on a later pass, until the deadline.
 */
public class VisibleTilesRenderer {
	private static VisibleTilesRenderer instance;

	public static synchronized VisibleTilesRenderer getInstance() {
		if (instance == null)
			instance = new VisibleTilesRenderer();
		return instance;
	}

	/**
	 * Returns true when a tile image changed. Tiles without page data are skipped; the page cache
	 * fetches them.
	 */
	public boolean updateTiles(GameEngine engine, int level, DataSource keys, Vector tiles, SampleSource view, GameConfig config, long deadline) {
		boolean changed = false;
		PageCacheManager pages = engine.getPageCache();
		TileCache cache = engine.tileCache;
		for (int i = 0; i < keys.size() && System.currentTimeMillis() < deadline; i++) {
			long value = keys.getValue(i);
			Long key = new Long(value);
			RenderState state = (RenderState) cache.fetchTile(key);
			if (state != null && state.labelsDrawn)
				continue;
			RouteProvider block = pages.getMeta(value, level, true);
			if (block == null || block.getSegments() == null)
				continue;
			if (state == null) {
				state = cache.obtainTile1(engine);
				cache.recycleTile(key, state);
			}
			TileImageRenderer.getInstance().renderTile(false, block, block, state, tiles, config.getFrame(), config.getX(), key, level, level, engine, System.currentTimeMillis());
			state.status = RenderState.STATE_READY;
			changed = true;
		}
		return changed;
	}
}
