package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import org.junit.Test;

/**
 * Tile addressing for the map's tile requests (job 11): the world is 2^25 units wide, a tile at
 * zoom z spans 2^(6+z) of them, and a key packs x (wrapped round the world) above a 24-bit y.
 */
public class TileAddressingTest {

	@Test
	public void positionGivesItsTileAndTheTileItsCentre() {
		// longitude -99.13267: -9913267 * 2^25 / 36000000 = -9239834 (truncated), + 2^24
		int x = MercatorProjection.longitudeToX(-9913267);
		assertEquals(7537382, x);
		int y = 14000000;
		// zoom 0: 64-unit tiles; zoom 3: 512-unit tiles
		long key = MercatorProjection.getTileKey(x, y, 0);
		assertEquals(7537382 / 64, MercatorProjection.getTileX(key));
		assertEquals(14000000 / 64, MercatorProjection.getTileY(key));
		assertEquals(7537382 / 512, MercatorProjection.pixelToTile(x, 3));
		// the centre of the tile, and of its zoom-3 tile, and back to the same keys
		assertEquals(117771 * 64 + 32, MercatorProjection.getPixelX(key, 0));
		assertEquals(218750 * 64 + 32, MercatorProjection.getPixelY(key, 0));
		long key3 = MercatorProjection.getTileKey(x, y, 3);
		assertEquals(14721 * 512 + 256, MercatorProjection.getPixelX(key3, 3));
		assertEquals(key, MercatorProjection.getTileKey(MercatorProjection.getPixelX(key, 0), MercatorProjection.getPixelY(key, 0), 0));
		// one level up (TileCollector's next request) is the tile holding the four: x/2, y/2
		long up = MercatorProjection.getTileKey(MercatorProjection.getPixelX(key, 0), MercatorProjection.getPixelY(key, 0), 1);
		assertEquals(MercatorProjection.packTileKey(117771 / 2, 218750 / 2, 1), up);
	}

	@Test
	public void tileColumnsWrapRoundTheWorldAndQueuedTilesAreNotRequestedAgain() throws Exception {
		// 2^19 columns at zoom 0 and 2^16 at zoom 3: one west of column 0 is the last, one past the
		// last is column 0
		assertEquals((1 << 19) - 1, MercatorProjection.getTileX(MercatorProjection.packTileKey(-1, 5, 0)));
		assertEquals(5, MercatorProjection.getTileY(MercatorProjection.packTileKey(-1, 5, 0)));
		assertEquals(0, MercatorProjection.getTileX(MercatorProjection.packTileKey(1 << 16, 5, 3)));
		assertEquals(MercatorProjection.packTileKey(0, 5, 3), MercatorProjection.packTileKey(1 << 16, 5, 3));

		long key = MercatorProjection.packTileKey(117771, 218750, 0);
		HashtableStore data = new HashtableStore(), primary = new HashtableStore(), secondary = new HashtableStore();
		Vector queued = new Vector();
		assertTrue(TileCollector.isTileFree(new Long(key), data, primary, secondary, null, queued));
		// already queued in this pass, or held by any of the three stores
		queued.addElement(new long[] {key, 0, 3});
		assertFalse(TileCollector.isTileFree(new Long(key), data, primary, secondary, null, queued));
		assertFalse(TileCollector.isTileFree(new Long(key), data, primary, secondary, queued, null));
		secondary.put(new Long(key), new byte[1]);
		assertFalse(TileCollector.isTileFree(new Long(key), data, primary, secondary, null, null));
		assertTrue(TileCollector.isTileFree(new Long(key + 1), data, primary, secondary, null, queued));
	}
}
