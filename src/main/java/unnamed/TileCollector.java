/*
 * Builds the list of tiles to request for the engine's current mesh. Mesh tiles missing from the
 * engine's tile cache become entries tagged 4 at the mesh level. Each tile's counterpart one level
 * deeper, if none of the three stores holds it, becomes an entry tagged 3. The deeper entries come
 * first in the result. All working lists are shared static vectors, cleared at the start and end
 * of each call, so concurrent calls would share them.
 */
package unnamed;

import java.util.Vector;

public class TileCollector {
    /**
     * Returned to callers as this same instance, so the next call overwrites what a caller still
     * holds.
     */
    public static Vector result = new Vector();
    public static Vector fullTiles = new Vector();
    public static Vector partialTiles = new Vector();
    public static Vector excluded = new Vector();
    public static Vector skipped = new Vector();
    public static Vector scratch = new Vector();

    public static Vector collectTiles(GameEngine engine, PageCacheManager cache, ObjectStore store1, ObjectStore store2,
                                      ObjectStore store3, ZoomTables zoomTables) {
        DataSource source = engine.getEvent().getMesh();
        int level = source.getType();
        result.removeAllElements();
        fullTiles.removeAllElements();
        partialTiles.removeAllElements();
        excluded.removeAllElements();
        skipped.removeAllElements();
        scratch.removeAllElements();

        int i;
        for (i = 0; i < source.size(); i++) {
            long tile = source.getValue(i);
            Long key = new Long(tile);
            if (isNotCached(key, engine.tileCache)) {
                // Each entry is a three-long array: tile key, level and a tag.
                long[] arr = new long[]{tile, (long) level, 4};
                fullTiles.addElement(arr);
            }
        }

        // Request the same area one level deeper unless the deepest level is already shown
        for (i = 0; i < source.size(); i++) {
            long tile = source.getValue(i);
            int px = MercatorProjection.getPixelX(tile, level);
            int py = MercatorProjection.getPixelY(tile, level);
            // Example: at level 12 with a tile count of 18, extra is 1 and the key is built at
            // level 13. At level 18, extra is 0 and the key is rebuilt at level 18.
            int extra = level == zoomTables.getTileCount() ? 0 : 1;
            long childTile = MercatorProjection.getTileKey(px, py, level + extra);
            Long childKey = new Long(childTile);
            // Passing partialTiles as the skip list stops two mesh tiles that map to the same
            // deeper key from adding it twice.
            if (isTileFree(childKey, store1, store2, store3, excluded, partialTiles)) {
                long[] arr = new long[]{childTile, (long) (level + extra), 3};
                partialTiles.addElement(arr);
            }
        }

        // Deeper tiles go first, then the mesh-level tiles.
        for (i = 0; i < partialTiles.size(); i++) {
            result.addElement(partialTiles.elementAt(i));
        }

        for (i = 0; i < fullTiles.size(); i++) {
            result.addElement(fullTiles.elementAt(i));
        }

        // Working lists are emptied, but result is kept because it is returned.
        fullTiles.removeAllElements();
        partialTiles.removeAllElements();
        excluded.removeAllElements();
        skipped.removeAllElements();
        scratch.removeAllElements();
        return result;
    }

    /**
     * Returns false if the key matches the first element of an entry in either list (a null list
     * is ignored). Otherwise it returns true only when none of the three stores contains the key.
     */
    public static boolean isTileFree(Long key, ObjectStore store1, ObjectStore store2, ObjectStore store3,
                                     Vector excluded, Vector skipped) {
        if (excluded != null) {
            for (int i = 0; i < excluded.size(); i++) {
                long[] arr = (long[]) excluded.elementAt(i);
                if (arr[0] == key.longValue()) {
                    return false;
                }
            }
        }

        if (skipped != null) {
            for (int i = 0; i < skipped.size(); i++) {
                long[] arr = (long[]) skipped.elementAt(i);
                if (arr[0] == key.longValue()) {
                    return false;
                }
            }
        }

        return !store1.containsKey(key) && !store2.containsKey(key)
            && !store3.containsKey(key);
    }

    /**
     * True when the cache has no info for the key.
     */
    public static boolean isNotCached(Long key, TileCache cache) {
        return !cache.hasInfo(key);
    }
}
