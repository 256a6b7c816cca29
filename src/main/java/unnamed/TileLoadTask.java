package unnamed;

import java.util.Vector;

/**
 * Loads the map layer along one route ahead of a route position (route x, shape y, point z, as
 * the map state's left/top/right give it): the page blocks of the tiles the route crosses at
 * level are taken from the engine's page cache, missing ones requested through it, and the route
 * then keeps the position it was loaded for (setOrigin, which TileRenderer compares). The
 * original loading job is not in the code; this is the plainest form over the page cache.
 */
public class TileLoadTask implements Playable {
	private MapRenderEngine context;
	private MapViewState route;
	private int level, x, y, z, limit;
	private volatile boolean cancelled = false;
	private volatile boolean stopped = false;

	public TileLoadTask(MapRenderEngine context, EngineServices resources, Codec styleSet, MapViewState route, ObjectStore provider, DataDecoder shaper, ElementHolder painter, ServerHost callback, int level, int x, int y, int z, int index, int limit, long startTime, TileFactory config) {
		this.context = context;
		this.route = route;
		this.level = level;
		this.x = x;
		this.y = y;
		this.z = z;
		// at most limit tiles are looked at
		this.limit = limit;
	}

	/** The route this task loads for. */
	public MapViewState getListener() {
		return this.route;
	}

	/** Ends the walk early; the tiles found so far are still requested. */
	@Override
	public void cancel() {
		this.cancelled = true;
	}

	/** Ends the task without requesting anything (the route is no longer shown). */
	public void stop() {
		this.stopped = true;
		this.cancelled = true;
	}

	@Override
	public boolean isCancelled() {
		return this.cancelled;
	}

	@Override
	public void run(int workerIndex) {
		final Vector missing = new Vector();
		Vector seen = new Vector();
		PageCacheManager pages = this.context.getPageCache();
		try {
			for (int r = this.x; r < this.route.getRouteCount() && !this.cancelled; r++) {
				AddressFormListener row = this.route.getRoute(r);
				for (int s = (r == this.x ? this.y : 0); s < row.getCount() && !this.cancelled; s++) {
					PreferenceStore shape = row.getShape(s);
					for (int p = (r == this.x && s == this.y ? this.z : 0); shape != null && p < shape.getCount(); p++) {
						// tile keys as GameEngine.findTiles makes them from the same coordinates
						Long key = new Long(MercatorProjection.packTileKey(MercatorProjection.pixelToTile(shape.setHeight(p), this.level), MercatorProjection.pixelToTile(shape.setFlags(p), this.level), this.level));
						if (seen.contains(key))
							continue;
						seen.addElement(key);
						if (pages.findBlockWithSize(key.longValue(), this.level, true, true) == null)
							missing.addElement(key);
						if (seen.size() >= this.limit)
							this.cancelled = true;
					}
				}
			}
		} catch (Throwable t) {
		}
		if (this.stopped)
			return;
		if (missing.size() > 0) {
			pages.requestLoad(new DataSource() {
				public int size() { return missing.size(); }
				public long getValue(int i) { return ((Long) missing.elementAt(i)).longValue(); }
				public boolean isReady() { return true; }
				public long[] getValues(int offset) {
					long[] values = new long[missing.size() - offset];
					for (int i = 0; i < values.length; i++)
						values[i] = getValue(offset + i);
					return values;
				}
				public int getType() { return level; }
			});
		}
		this.route.setOrigin(this.x, this.y, this.z);
	}
}
