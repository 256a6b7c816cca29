/*
 * Keeps tile data in six keyed object stores: raw route payloads (primary and secondary), decoded
 * route blocks, raw page bytes, decoded pages and meta blocks. Block and page reads check the
 * decoded store first, otherwise decode raw bytes on demand, insert the result and retire a popped
 * entry. listKeys and requestLoadMode work out which visible keys are missing and start a request;
 * replies come back through attachOrReplace and addCell, which pass entries to cacheBlock and
 * cachePage. Keys are IdKey holders borrowed from keyPool and handed back after use, or boxed
 * Longs when keyPool is null.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * requestLoadMode hands this object to encodeBlock and resolveBounds as their handler arguments;
 * the overridden methods below are the interface side of that, and several of them leave the
 * stores untouched.
 */
public class PageCacheManager implements CellEditor, AceHandler, ChunkSource {

    /**
     * These sizes are static, so the property overrides applied in the constructor stay in effect
     * for every instance created afterwards. Keys 3 to 7 of session.properties map, in order, to
     * smallBlockSize (primaryCache), largeBlockSize (secondaryCache), mediumBlockSize (dataCache),
     * tinyBlockSize (writeBuffer) and indexBlockSize (pageCache).
     */
    private static int smallBlockSize        = 400;
    private static int largeBlockSize   = 1000;
    private static int mediumBlockSize  = 800;
    private static int tinyBlockSize     = 300;
    private static int indexBlockSize        = 200;
    private static int defaultBlockSize   = 400;
    private static int minBlockSize = 300;
    /**
     * Notified through onStart when a page batch in addCell brings no codes or badges; when null,
     * that notification is skipped.
     */
    private ViewCallback listener;

    /**
     * Set by cachePage when a newly decoded page carries codes or badges; addCell clears it before
     * each page batch and reads it afterwards to choose between a save and the listener.
     */
    public boolean hasUpdates;
    /**
     * Number of kind-25 blocks received since the last reset; attach, detach and the logging
     * branch of attachOrReplace set it back to zero.
     */
    public int pendingCount;
    /**
     * Millisecond timestamp of the last reset; attachOrReplace only requests an update for meta
     * blocks once more than Config.refreshInterval has passed since it.
     */
    public long lastFlushTime;
    /**
     * Counts empty route replies in addCell, which schedules a save for each of the first 10 and
     * then only when lastIdleTime is more than 180000 ms old.
     */
    private byte idleCount;
    /**
     * Time of the last save scheduled for an empty reply; starts at construction time.
     */
    private long lastIdleTime;
    private EngineServices context;
    private BlockEncoder dataStore;
    private PageHost settings;
    private GameEngine session;
    private Codec tracker;
    private ServerHost scheduler;
    private StreamFactory pageFactory;
    /**
     * Raw byte payloads of ordinary route blocks; findBlock reads it last, after dataCache and
     * secondaryCache, and decodes a hit into dataCache.
     */
    private ObjectStore primaryCache;
    /**
     * Raw payloads of route blocks filed with highPriority; checked before primaryCache.
     * flushCaches(true), clearAll and flushSecondary treat it apart from the other stores.
     */
    private ObjectStore secondaryCache;
    /**
     * Raw page bytes filled by cachePage; getPage decodes from here when pageCache misses.
     */
    private ObjectStore writeBuffer;
    /**
     * Kind-25 route blocks kept as decoded objects; created with a fixed size of 300 that no
     * property changes, and read without any decode step.
     */
    private ObjectStore metaCache;
    /**
     * Decoded RouteProvider blocks produced by loadBlock; entries leaving it are released to the
     * content loader and sinks when releaseEvicted is set.
     */
    private ObjectStore dataCache;
    /**
     * Decoded TrackingState pages produced by decodePage; entries leaving it have their codes
     * reported to tracker.
     */
    private ObjectStore pageCache;
    /**
     * Optional pool of reusable IdKey holders: a method borrows one with getHolder, sets its id,
     * uses it as the lookup key and hands it back with setHolder. When null, boxed Long keys are
     * built instead, so the key-building code below tests it first.
     */
    private ElementHolder keyPool;
    /**
     * Receives route blocks released from dataCache when releaseEvicted is set.
     */
    private ElementHolder blockSink;
    /**
     * Receives each waypoint of a released route block, before the block itself goes to blockSink.
     */
    private ElementHolder indexSink;
    /**
     * Zoom tables used to turn a key into a grid row and column, to get the column count per level
     * and to pack coordinates into keys.
     */
    private ZoomTables sizeTable;


    /**
     * Reads the services the stores depend on before creating them, since pageFactory must be set
     * first. Property 2 equal to 1 selects adaptive mode, where the primary, secondary, write and
     * meta stores get this object as an extra argument. For example, properties {2:1, 3:500}
     * create primaryCache with size 500 through createFlaggedWith, while dataCache and pageCache
     * still use createFlagged with 800 and 200 unless an earlier instance changed those statics.
     */
    public PageCacheManager(GameEngine session, EngineServices state, ServerHost scheduler,
            Codec tracker, ElementHolder keyPool, ElementHolder blockSink, ElementHolder indexSink) {
        this.pendingCount = 0;
        this.lastFlushTime = 0L;
        this.idleCount = 0;
        this.lastIdleTime = System.currentTimeMillis();
        this.context = state;
        this.dataStore = this.context.getLocation();
        this.settings = session.getPageHost();
        this.session = session;
        this.tracker = tracker;
        this.scheduler = scheduler;
        this.pageFactory = state.getSkin();
        boolean adaptiveMode = false;
        // With no properties map every size keeps its current static value; entries that are not
        // Integer are ignored.
        if (session.properties != null) {
            Object zoomLevelsObj = session.properties.get(new Integer(2));
            if (zoomLevelsObj instanceof Integer && ((Integer) zoomLevelsObj).intValue() == 1) {
                adaptiveMode = true;
            }
            Object smallSize = session.properties.get(new Integer(3));
            if (smallSize instanceof Integer) {
                this.smallBlockSize = (Integer) smallSize;
            }
            Object mediumSize = session.properties.get(new Integer(4));
            if (mediumSize instanceof Integer) {
                this.largeBlockSize = (Integer) mediumSize;
            }
            Object largeSize = session.properties.get(new Integer(5));
            if (largeSize instanceof Integer) {
                this.mediumBlockSize = (Integer) largeSize;
            }
            Object tinySize = session.properties.get(new Integer(6));
            if (tinySize instanceof Integer) {
                this.tinyBlockSize = (Integer) tinySize;
            }
            Object indexSize = session.properties.get(new Integer(7));
            if (indexSize instanceof Integer) {
                this.indexBlockSize = (Integer) indexSize;
            }
        }
        if (adaptiveMode) {
            this.primaryCache   = this.pageFactory.createFlaggedWith(this.smallBlockSize, true, this);
            this.secondaryCache    = this.pageFactory.createFlaggedWith(this.largeBlockSize, true, this);
            this.writeBuffer    = this.pageFactory.createFlaggedWith(this.tinyBlockSize, true, this);
            this.metaCache  = this.pageFactory.createFlaggedWith(300, true, this);
        }
        else {
            // Non-adaptive stores are built without the callback argument.
            this.primaryCache  = this.pageFactory.createFlagged(this.smallBlockSize, true);
            this.secondaryCache   = this.pageFactory.createFlagged(this.largeBlockSize, true);
            this.writeBuffer   = this.pageFactory.createFlagged(this.tinyBlockSize, true);
            this.metaCache = this.pageFactory.createFlagged(300, true);
        }
        // dataCache and pageCache are created the same way in both modes.
        this.dataCache = this.pageFactory.createFlagged(this.mediumBlockSize, true);
        this.pageCache = this.pageFactory.createFlagged(this.indexBlockSize, true);
        this.keyPool = keyPool;
        this.blockSink = blockSink;
        this.indexSink = indexSink;
        this.sizeTable = session.getZoomTables();
    }

    /**
     * Turns raw page bytes into a TrackingState and stores it in pageCache under tileKey. Null
     * bytes or a null parse give null and leave pageCache and tracker unchanged.
     */
    private TrackingState decodePage(byte[] data, int zoomLevel, long tileKey) {
        if (data == null) {
            return null;
        }
        // Pages always use the column count for flag false, whereas loadBlock passes the data
        // decoder's validity; the row and column within the grid come from that count.
        int cols = this.sizeTable.getSizeOrFlag(zoomLevel, false);
        int tileRow = this.sizeTable.getStepLevelWithin(tileKey, cols, zoomLevel);
        int tileCol = this.sizeTable.getHeightLevelWithin(tileKey, cols, zoomLevel);
        TrackingState newPage = this.session.getPageDecoder().parseBytes(data, tileRow, tileCol);
        if (newPage != null) {
            newPage.setLevel(zoomLevel);
            // Before the new page is inserted, the entry returned by pop() is retired. Each of its
            // segment codes goes to tracker.encodePair, tagged 24 for codes and 25 for alternate
            // codes. An entry with no segment groups reports nothing.
            TrackingState oldPage = (TrackingState) this.pageCache.pop();
            if (oldPage != null) {
                ShortCodec[] pointLists = oldPage.getCodes();
                if (pointLists == null) {
                    pointLists = new ShortCodec[0];
                }
                int count = pointLists.length;
                for (int i = 0; pointLists != null && i < count; i++) {
                    // Null groups inside the array and null code arrays are skipped without
                    // reporting.
                    if (pointLists[i] != null) {
                        short[] slices = pointLists[i].getCodes();
                        if (slices != null) {
                            int j = slices.length;
                            for (int idx = 0; idx < j; idx++) {
                                this.tracker.encodePair(slices[idx], (byte) 24);
                            }
                        }
                        slices = pointLists[i].getAltCodes();
                        if (slices != null) {
                            int k = slices.length;
                            for (int idx = 0; idx < k; idx++) {
                                this.tracker.encodePair(slices[idx], (byte) 25);
                            }
                        }
                    }
                }
            }
            // The entry at the head of pageCache is read before put; if the store reports empty
            // afterwards, that object is handed to keyPool instead of the borrowed holder.
            Object swapToken = this.pageCache.peek();
            try {
                Object keyHolder = null;
                if (this.keyPool != null) {
                    keyHolder = (IdKey) this.keyPool.getHolder();
                    ((IdKey) keyHolder).setId(tileKey);
                }
                else {
                    keyHolder = new Long(tileKey);
                }
                this.pageCache.put(keyHolder, newPage);
                if (this.keyPool != null && !this.pageCache.isEmpty()) {
                    this.keyPool.setHolder((IdKey) keyHolder);
                }
            }
            catch (Throwable t) {}
            if (swapToken != null && this.keyPool != null && this.pageCache.isEmpty()) {
                this.keyPool.setHolder((Tally) swapToken);
            }
            // Returned even when put failed, since failures inside the try are discarded.
            return newPage;
        }
        return null;
    }

    /**
     * Asks the session for one update; while an update is already in progress nothing is
     * requested.
     */
    private void scheduleSave(RenderContext context) {
        if (!this.session.isUpdating()) {
            this.session.requestUpdate();
        }
    }

    /**
     * Empties a store of route blocks. With releaseEvicted off it just clears; otherwise each
     * block is passed to the content loader, its waypoints to indexSink and itself to blockSink
     * before the final clear, so entries must be RouteProvider instances.
     */
    private void clearPool(ObjectStore pool) {
        if (!GameEngine.releaseEvicted) {
            pool.clear();
        }
        else {
            Enumeration keys = pool.keys();
            int count = 0;
            while (keys.hasMoreElements()) {
                Object iterKey = keys.nextElement();
                RouteProvider block = (RouteProvider) pool.get(iterKey);
                this.session.getContentLoader().load(block);
                if (pool.isEmpty()) {
                    this.keyPool.setHolder((Tally) iterKey);
                }
                ++count;
                LayoutParams[] list = block.getWaypoints();
                if (list != null) {
                    int i = list.length;
                    for (int idx = 0; idx < i; idx++) {
                        this.indexSink.setHolder(list[idx]);
                    }
                }
                this.blockSink.setHolder(block);
            }
            pool.clear();
        }
    }

    /**
     * Empties the page and route stores passed in, plus writeBuffer, which it always takes from
     * the field. A null argument leaves that store as it is, which is how flushCaches keeps
     * secondaryCache. Everything runs inside one try, so a failure part way stops the remaining
     * clears without any signal to the caller.
     */
    private void clearPools(ObjectStore pageCache, ObjectStore dataCache, ObjectStore secondaryPool, ObjectStore primaryPool) {
        try {
            if (!GameEngine.releaseEvicted) {
                if (pageCache != null) {
                    pageCache.clear();
                }
                if (this.writeBuffer != null) {
                    this.writeBuffer.clear();
                }
                if (dataCache != null) {
                    dataCache.clear();
                }
                if (secondaryPool != null) {
                    secondaryPool.clear();
                }
                if (primaryPool != null) {
                    primaryPool.clear();
                }
            }
            else {
                // Release path: each page's codes go to tracker with the same 24 and 25 tags that
                // decodePage uses, before pageCache is cleared.
                if (pageCache != null) {
                    Enumeration keys = pageCache.keys();
                    while (keys.hasMoreElements()) {
                        Object tileKey = keys.nextElement();
                        TrackingState mapPage = (TrackingState) pageCache.get(tileKey);
                        if (pageCache.isEmpty()) {
                            this.keyPool.setHolder((Tally) tileKey);
                        }
                        ShortCodec[] groupList = mapPage.getCodes();
                        if (groupList != null) {
                            for (ShortCodec segGroup : groupList) {
                                if (segGroup == null) continue;
                                short[] codes = segGroup.getCodes();
                                int j = codes == null ? 0 : codes.length;
                                for (int idx = 0; idx < j; idx++) {
                                    this.tracker.encodePair(codes[idx], (byte) 24);
                                }
                                codes = segGroup.getAltCodes();
                                int k = codes == null ? 0 : codes.length;
                                for (int idx = 0; idx < k; idx++) {
                                    this.tracker.encodePair(codes[idx], (byte) 25);
                                }
                            }
                        }
                    }
                    pageCache.clear();
                }
                if (this.writeBuffer != null) {
                    if (this.writeBuffer.isEmpty()) {
                        Enumeration walker = this.writeBuffer.keys();
                        while (walker.hasMoreElements()) {
                            this.keyPool.setHolder((Tally) walker.nextElement());
                        }
                    }
                    this.writeBuffer.clear();
                }
                // loadAll runs after pages and writeBuffer are gone but before the route blocks in
                // dataCache are released one by one by clearPool.
                this.session.getContentLoader().loadAll();
                if (dataCache != null) {
                    this.clearPool(dataCache);
                }
                // Raw payload stores hold byte arrays, so they are cleared without reporting to
                // the loader or sinks.
                if (primaryPool != null) {
                    if (primaryPool.isEmpty()) {
                        Enumeration walker = primaryPool.keys();
                        while (walker.hasMoreElements()) {
                            this.keyPool.setHolder((Tally) walker.nextElement());
                        }
                    }
                    primaryPool.clear();
                }
                if (secondaryPool != null) {
                    if (secondaryPool.isEmpty()) {
                        Enumeration walker = secondaryPool.keys();
                        while (walker.hasMoreElements()) {
                            this.keyPool.setHolder((Tally) walker.nextElement());
                        }
                    }
                    secondaryPool.clear();
                }
            }
        }
        catch (Throwable t) {}
    }

    /**
     * Packs a key for every tile in the bounding box of the mesh positions, widened by one tile
     * per side; returns null when the mesh is empty. For tiles at x 10 to 12 and y 20 to 21 the
     * box becomes x 9 to 13 and y 19 to 22, giving 5 × 4 = 20 keys, ordered by x and then by y.
     */
    private long[] collectKeys(int minDrawZoom, int zoomLevel) {
        long[] keyHolder;
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        int bottom = Integer.MIN_VALUE;
        DataSource bounds = this.session.getEvent().getMesh();
        if (bounds.size() > 0) {
            int count = bounds.size();
            for (int i = 0; i < count; ++i) {
                // Each mesh value holds one tile position, which MercatorProjection splits into x
                // and y.
                long rawBounds = bounds.getValue(i);
                int tileX = MercatorProjection.getTileX(rawBounds);
                int tileY = MercatorProjection.getTileY(rawBounds);
                if (tileX < left) {
                    left = tileX;
                }
                if (tileY < top) {
                    top = tileY;
                }
                if (tileX > right) {
                    right = tileX;
                }
                // Equivalent to tileY > bottom: keeps the largest y seen.
                if (tileY <= bottom) continue;
                bottom = tileY;
            }
            // Grow the visible area by one tile on every side.
            int rowId = left - 1;
            int endRow = right + 1;
            int colId = top - 1;
            int endCol = bottom + 1;
            keyHolder = new long[(endRow - rowId + 1) * (endCol - colId + 1)];
            int idx = 0;
            for (int r = rowId; r < endRow + 1; ++r) {
                for (int col = colId; col < endCol + 1; ++col) {
                    // packRect receives the y value first and the x value second, followed by the
                    // caller's column count and zoom.
                    keyHolder[idx++] = this.sizeTable.packRect(col, r, minDrawZoom, zoomLevel);
                }
            }
        }
        else {
            keyHolder = null;
        }
        return keyHolder;
    }

    /**
     * Decodes raw route bytes into a RouteProvider, stores it in dataCache under keyId and returns
     * it. Null bytes or a failed decode give null and change nothing. The column count depends on
     * whether the data decoder is valid, so the same key can map to a different row and column in
     * each state.
     */
    private RouteProvider loadBlock(byte[] data, int zoomLevel, long keyId) {
        if (data != null) {
            boolean isOnline = this.session.getDataDecoder().isValid();
            int cols = this.sizeTable.getSizeOrFlag(zoomLevel, isOnline);
            int row = this.sizeTable.getStepLevelWithin(keyId, cols, zoomLevel);
            int col = this.sizeTable.getHeightLevelWithin(keyId, cols, zoomLevel);
            ContentLoader renderer = this.session.getContentLoader();
            RouteProvider block = this.session.getDataDecoder().createRequestFor(data, row, col, renderer, keyId);
            if (block != null) {
                block.setZoomLevel(zoomLevel);
                // With releaseEvicted set, the popped dataCache entry is loaded by the content
                // loader and its waypoints and itself go to the sinks, the same steps clearPool
                // takes.
                if (GameEngine.releaseEvicted) {
                    RouteProvider evicted = (RouteProvider) this.dataCache.pop();
                    if (evicted != null) {
                        this.session.getContentLoader().load(evicted);
                        LayoutParams[] points = evicted.getWaypoints();
                        if (points != null) {
                            int i = points.length;
                            for (int idx = 0; idx < i; idx++) {
                                this.indexSink.setHolder(points[idx]);
                            }
                        }
                        this.blockSink.setHolder(evicted);
                    }
                }
                // Same holder exchange as in decodePage: the head entry read here goes to keyPool
                // if dataCache reports empty after put.
                Object swapToken = this.dataCache.peek();
                try {
                    Object keyHolder = null;
                    if (this.keyPool != null) {
                        keyHolder = (IdKey) this.keyPool.getHolder();
                        ((IdKey) keyHolder).setId(keyId);
                    }
                    else {
                        keyHolder = new Long(keyId);
                    }
                    this.dataCache.put(keyHolder, block);
                    if (this.keyPool != null && !this.dataCache.isEmpty()) {
                        this.keyPool.setHolder((IdKey) keyHolder);
                    }
                }
                catch (Throwable t) {}
                if (swapToken != null && this.keyPool != null && this.dataCache.isEmpty()) {
                    this.keyPool.setHolder((Tally) swapToken);
                }
                return block;
            }
        }
        return null;
    }

    /**
     * Looks up a decoded route block: dataCache first, then raw bytes from secondaryCache, then
     * primaryCache, and decodes a raw hit through loadBlock, which also caches it. Returns null
     * when no store has the key. The borrowed holder is handed back only after loadBlock, which
     * borrows its own.
     */
    private RouteProvider findBlock(long keyId, int zoomLevel, boolean highPriority, boolean sendRequest) {
        Object keyHolder = null;
        if (this.keyPool != null) {
            keyHolder = (IdKey) this.keyPool.getHolder();
            ((IdKey)keyHolder).setId(keyId);
        }
        else {
            keyHolder = new Long(keyId);
        }
        RouteProvider block = (RouteProvider) this.dataCache.get(keyHolder);
        if (block == null) {
            byte[] data = (byte[]) this.secondaryCache.get(keyHolder);
            if (data == null) {
                data = (byte[]) this.primaryCache.get(keyHolder);
            }
            block = this.loadBlock(data, zoomLevel, keyId);
        }
        if (this.keyPool != null) {
            this.keyPool.setHolder((IdKey) keyHolder);
        }
        return block;
    }

    /**
     * Returns the store itself, so changes made through it affect findBlock and hasAnyBlock.
     */
    public ObjectStore getSecondaryCache() {
        return this.secondaryCache;
    }

    /**
     * Builds a Vector of long[]{key, zoom} pairs for tiles that no relevant store holds yet. Type
     * 3 is delegated to TileCollector; type 2 checks metaCache; type 1 checks pageCache and
     * writeBuffer; other types check dataCache, primaryCache and secondaryCache. If the main scan
     * finds nothing, the mesh positions themselves are scanned as a fallback.
     */
    public Vector listKeys(int cacheType) {
        Vector results;
        if (cacheType == 3) {
            results = TileCollector.collectTiles(session, this,
                    this.dataCache, this.primaryCache, this.secondaryCache, this.sizeTable);
        }
        else {
            DataSource bounds = this.session.getEvent().getMesh();
            results = new Vector();
            // One holder serves as the probe for the whole method and is handed back once at the
            // end.
            Object probe = null;
            if (this.keyPool != null) {
                probe = (IdKey) this.keyPool.getHolder();
            }
            // The mesh type acts as the zoom stored as each pair's second element and passed to
            // hasMeta and collectKeys.
            int radius = bounds.getType();
            if (cacheType == 2) {
                int limit = Config.maxItems;
                // Type 2 reads value groups 1 to 4 of the mesh, skips zero ids, ids already listed
                // and ids in metaCache, and stops once Config.maxItems pairs are collected. With
                // maxItems 3, the third add breaks the inner loop and the check below ends the
                // outer one.
                for (int bayIdx = 1; bayIdx < 5; ++bayIdx) {
                    long[] ids = bounds.getValues(bayIdx);
                    if (ids != null) {
                        int count = ids.length;
                        for (int idx = 0; idx < count; ++idx) {
                            if (ids[idx] == 0L) continue;
                            long tid = ids[idx];
                            boolean found = false;
                            int retryCount = results.size();
                            // Linear scan of the pairs gathered so far, so the cost of the
                            // duplicate check grows with the square of the result count.
                            for (int k = 0; k < retryCount; ++k) {
                                long[] probeRef = (long[]) results.elementAt(k);
                                if (probeRef[0] != tid) continue;
                                found = true;
                                break;
                            }
                            if (found || this.hasMeta(tid, radius, false)) continue;
                            results.addElement(new long[]{tid, (long)radius});
                            if (results.size() < limit) continue;
                            break;
                        }
                    }
                    if (results.size() < limit) continue;
                    break;
                }
            }
            else {
                long[] allIds = null;
                // Surrounding keys are only computed when the page host is empty; otherwise allIds
                // stays null and the result remains empty, which leads to the fallback scan.
                if (this.session.getPageHost().isEmpty()) {
                    // The offline column count for this zoom becomes collectKeys' first argument,
                    // which it hands on to packRect.
                    int minRadius = this.sizeTable.getSizeOrFlag(radius, false);
                    allIds = this.collectKeys(minRadius, bounds.getType());
                }
                if (allIds != null) {
                    int remaining = allIds.length;
                    for (int idx = 0; idx < remaining; ++idx) {
                        long fetchKey = allIds[idx];
                        // When keyPool is null a new Long is boxed for each key instead of reusing
                        // the probe.
                        if (this.keyPool != null) {
                            ((IdKey) probe).setId(fetchKey);
                        }
                        else {
                            probe = new Long(fetchKey);
                        }
                        boolean needsFetch = false;
                        if (cacheType == 1) {
                            if (!this.pageCache.containsKey(probe) && !this.writeBuffer.containsKey(probe)) {
                                needsFetch = true;
                            }
                        }
                        else if (!this.dataCache.containsKey(probe) && !this.primaryCache.containsKey(probe) && !this.secondaryCache.containsKey(probe)) {
                            needsFetch = true;
                        }
                        if (!needsFetch) continue;
                        results.addElement(new long[]{fetchKey, radius});
                    }
                }
            }
            // Fallback over the mesh positions. Only type 1 increments matchCount, so the
            // Config.retryDelay cap counts missing pages; for other types matchCount stays 0 and a
            // cap of 0 or less stops the loop after the first missing key. With
            // Config.sessionTimeout 5 the scan ends once 6 pairs are listed.
            if (results.size() == 0) {
                int cap = Config.retryDelay;
                int totalCount = bounds.size();
                int matchCount = 0;
                for (int i = 0; i < totalCount; ++i) {
                    boolean needsFetch;
                    long searchKey = bounds.getValue(i);
                    if (this.keyPool != null) {
                        ((IdKey) probe).setId(searchKey);
                    }
                    else {
                        probe = new Long(searchKey);
                    }
                    needsFetch = false;
                    if (cacheType == 2) {
                        if (!this.metaCache.containsKey(probe)) {
                            needsFetch = true;
                        }
                    }
                    else if (cacheType == 1) {
                        if (!this.pageCache.containsKey(probe) && !this.writeBuffer.containsKey(probe)) {
                            needsFetch = true;
                            ++matchCount;
                        }
                    }
                    else if (!this.dataCache.containsKey(probe) && !this.primaryCache.containsKey(probe) && !this.secondaryCache.containsKey(probe)) {
                        needsFetch = true;
                    }
                    if (needsFetch) {
                        results.addElement(new long[]{searchKey, radius});
                        if (matchCount >= cap) break;
                    }
                    if (results.size() <= Config.sessionTimeout) continue;
                    break;
                }
            }
            if (this.keyPool != null) {
                this.keyPool.setHolder((IdKey) probe);
            }
        }
        return results;
    }

    /**
     * Returns the decoded page for keyId: pageCache first, then the raw bytes in writeBuffer,
     * decoded and cached by decodePage at the given zoom. Null when neither store has the key.
     */
    public TrackingState getPage(long keyId, int zoomLevel) {
        Object keyHolder = null;
        if (this.keyPool != null) {
            keyHolder = (IdKey) this.keyPool.getHolder();
            ((IdKey)keyHolder).setId(keyId);
        }
        else {
            keyHolder = new Long(keyId);
        }
        TrackingState page = (TrackingState) this.pageCache.get(keyHolder);
        if (page == null) {
            byte[] data = (byte[]) this.writeBuffer.get(keyHolder);
            page = this.decodePage(data, zoomLevel, keyId);
        }
        if (this.keyPool != null) {
            this.keyPool.setHolder((IdKey) keyHolder);
        }
        return page;
    }

    /**
     * Reads metaCache only; a miss returns null, with no fallback to raw bytes or decoding.
     */
    public RouteProvider getMeta(long packedXY, int detailLevel, boolean highPriority) {
        RouteProvider block;
        if (this.keyPool != null) {
            IdKey keyHolder = (IdKey) this.keyPool.getHolder();
            keyHolder.setId(packedXY);
            block = (RouteProvider) this.metaCache.get(keyHolder);
            this.keyPool.setHolder(keyHolder);
        }
        else {
            block = (RouteProvider) this.metaCache.get(new Long(packedXY));
        }
        return block;
    }

    /**
     * Turns on the fallback to the next two levels in findBlockNear only when the data decoder is
     * not valid.
     */
    public RouteProvider findBlockWithSize(long packedXY, int detailLevel, boolean createIfMissing, boolean checkServer) {
        return this.findBlockNear(packedXY, detailLevel, createIfMissing, checkServer, (this.session.getDataDecoder().isValid() ? 1 : 0) == 0);
    }

    /**
     * Tries the key at detailLevel, then, if onlyDetailed is set and nothing is found, the tile at
     * level +1 with both coordinates halved and then level +2 with them quartered, while those
     * levels exist in ZoomTables.levels. For x 100 and y 50 at level 3, the second try uses (50,
     * 25) at level 4 and the third (25, 12) at level 5.
     */
    public RouteProvider findBlockNear(long packedXY, int detailLevel, boolean createDraw, boolean sendToServer, boolean onlyDetailed) {
        boolean isOnline = this.session.getDataDecoder().isValid();
        RouteProvider block = this.findBlock(packedXY, detailLevel, createDraw, sendToServer);
        if (onlyDetailed && block == null && detailLevel < ZoomTables.levels.length - 1) {
            // x is the low 24 bits of the key and y the next 24, since >> binds tighter than &;
            // both are non-negative, so the division rounds down.
            int x = (int) (packedXY & 0xFFFFFFL) / 2;
            int y = (int) (packedXY >> 24 & 0xFFFFFFL) / 2;
            int childRadius = detailLevel + 1;
            int childCols = this.sizeTable.getSizeOrFlag(childRadius, isOnline);
            // The column count uses the decoder validity read at the start, matching what
            // loadBlock does.
            long childKey = this.sizeTable.packRect(x, y, childCols, childRadius);
            block = this.findBlock(childKey, childRadius, createDraw, sendToServer);
            if (block == null && detailLevel < ZoomTables.levels.length - 2) {
                x = (int) (packedXY & 0xFFFFFFL) / 4;
                y = (int) (packedXY >> 24 & 0xFFFFFFL) / 4;
                int grandRadius = detailLevel + 2;
                int grandCols = this.sizeTable.getSizeOrFlag(grandRadius, isOnline);
                long grandKey = this.sizeTable.packRect(x, y, grandCols, grandRadius);
                block = this.findBlock(grandKey, grandRadius, createDraw, sendToServer);
            }
        }
        return block;
    }

    @Override
    public void handleEvent(byte normalizedType, byte cacheOffset, RouteView overlay) {
    }

    /**
     * Restarts the meta counting window used by attachOrReplace and asks for an update unless one
     * is running.
     */
    @Override
    public void attach(BlockData block) {
        this.pendingCount = 0;
        this.lastFlushTime = System.currentTimeMillis();
        if (!this.session.isUpdating()) {
            this.session.requestUpdate();
        }
    }

    /**
     * Parses a reply into route blocks: type 6 blocks go to session.pendingBlocks under their key,
     * all others to cacheBlock without priority. Kind-25 blocks also raise pendingCount, so a
     * reply containing any of them waits for a threshold. With Config.pageSize 5, a reply holding
     * three kind-25 blocks requests nothing; a later reply bringing the count to 5 requests an
     * update if more than Config.refreshInterval ms have passed since lastFlushTime.
     */
    @Override
    public void attachOrReplace(BlockData block, boolean idle) {
        byte[] data = block.getPayload();
        Vector results = this.session.getDataDecoder().parse(data, this.pageFactory);
        int retryCount = results.size();
        boolean metaChanged = false;
        boolean changed = false;
        for (int i = 0; i < retryCount; i++) {
            RouteProvider vertex = (RouteProvider) results.elementAt(i);
            if (vertex.getKind() == 25) {
                ++this.pendingCount;
                metaChanged = true;
            }
            if (vertex.getType() == 6) {
                this.session.pendingBlocks.put(new Long(vertex.getKey()), vertex);
            }
            else {
                this.cacheBlock(vertex, false);
            }
            changed = true;
        }
        if (changed && !this.session.isUpdating()) {
            // A reply with no kind-25 block requests an update at once; one with any waits until
            // both the count and the time thresholds are met.
            if (!metaChanged || metaChanged && this.pendingCount >= Config.pageSize && System.currentTimeMillis() - this.lastFlushTime > Config.refreshInterval) {
                this.session.requestUpdate();
                // Without Config.enableLogging the counter and timestamp are left as they are, so
                // once both thresholds are passed later meta replies keep qualifying until attach
                // or detach resets pendingCount.
                if (Config.enableLogging && metaChanged) {
                    this.pendingCount = 0;
                    this.lastFlushTime = System.currentTimeMillis();
                    this.session.schedule((long) Config.cacheSize);
                }
            }
        }
    }

    @Override
    public void setCellColors(RenderContext context, byte minZoom, byte maxZoom) {
    }

    /**
     * Schedules a save only for a result that carries a payload.
     */
    @Override
    public void setCellValue(RenderContext context, int value) {
        if (context.getPayload() != null) {
            this.scheduleSave(context);
        }
    }

    @Override
    public void setCellPosition(RenderContext context, int offsetY, int offsetX) {
        // The save is skipped when offsetX is 12 and the app is online. A result with no payload
        // never schedules a save.
        if ((offsetX != 12 || !this.context.isOnline()) && context.getPayload() != null) {
            this.scheduleSave(context);
        }
    }

    /**
     * Mode 0 targets route blocks, checked against dataCache, primaryCache and secondaryCache.
     */
    public void requestLoad(DataSource bounds) {
        this.requestLoadMode(bounds, 0);
    }

    /**
     * Decides whether to start a request and how. When the page host is not empty and the type is
     * not 3, the request is skipped if every mesh position is already in the stores for that type
     * (metaCache for 2, pageCache or writeBuffer for 1, the three route stores otherwise); one
     * missing key is enough to go on. With an empty page host the check is skipped and a request
     * always follows.
     */
    public void requestLoadMode(DataSource bounds, int cacheType) {
        int total;
        boolean needsFetch = true;
        if (!this.session.getPageHost().isEmpty() && cacheType != 3) {
            needsFetch = false;
            Object probe = null;
            if (this.keyPool != null) {
                probe = (IdKey) this.keyPool.getHolder();
            }
            total = bounds.size();
            for (int i = 0; i < total; i++) {
                long searchKey = bounds.getValue(i);
                if (this.keyPool != null) {
                    ((IdKey) probe).setId(searchKey);
                }
                else {
                    probe = new Long(searchKey);
                }
                if (cacheType == 2) {
                    if (this.metaCache.containsKey(probe) || this.metaCache.containsKey(probe)) continue;
                    needsFetch = true;
                    break;
                }
                if (cacheType == 1) {
                    if (this.pageCache.containsKey(probe) || this.writeBuffer.containsKey(probe)) continue;
                    needsFetch = true;
                    break;
                }
                if (this.dataCache.containsKey(probe) || this.primaryCache.containsKey(probe) || this.secondaryCache.containsKey(probe)) continue;
                needsFetch = true;
                break;
            }
            if (this.keyPool != null) {
                this.keyPool.setHolder((IdKey) probe);
            }
        }
        if (needsFetch) {
            // Types 2 and 3 always go through encodeBlock.
            if (cacheType == 2 || cacheType == 3) {
                this.dataStore.encodeBlock(cacheType, this, this,
                        this.scheduler, 120000L, true, null, (byte) 1);
            }
            else {
                // resolveBounds runs before the branch below in every case; its result is used
                // only when the decoder is not valid and it returned a result set, in which case
                // countRoutes replaces encodeBlock.
                RouteResultSet context = this.context.resolveBounds((ActivityHost) this.scheduler, this);
                if (this.session.getDataDecoder().isValid() || context == null) {
                    this.dataStore.encodeBlock(cacheType, this, this, this.scheduler, 120000L, true, null, (byte) 1);
                }
                else {
                    context.countRoutes(true, cacheType);
                }
            }
        }
    }

    /**
     * Always requests pages, as type 1.
     */
    public void requestLoadWithVector(DataSource bounds, int zoom, Vector data) {
        this.requestLoadMode(bounds, 1);
    }

    /**
     * Files a page from a reply, keyed by page.getLength() and decoded at zoom page.getCount3().
     * Keys already in writeBuffer or pageCache are ignored. The raw bytes may go to writeBuffer in
     * the branch below, and the decoded page enters pageCache through decodePage; a decoded page
     * with codes or badges sets hasUpdates.
     */
    public void cachePage(TrackingState page) {
        try {
            byte[] data = page.getBytes();
            if (data == null) {
                // Missing bytes become an empty array, so decodePage's null check does not stop
                // them and the parser sees zero bytes.
                data = new byte[0];
            }
            Object keyHolder = null;
            if (this.keyPool != null) {
                keyHolder = (IdKey) this.keyPool.getHolder();
                ((IdKey) keyHolder).setId(page.getLength());
            }
            else {
                keyHolder = new Long(page.getLength());
            }
            if (!this.writeBuffer.containsKey(keyHolder) && !this.pageCache.containsKey(keyHolder)) {
                if (this.writeBuffer.size() > 0) {
                    Object swapToken = this.writeBuffer.peek();
                    Object storeKey;
                    if (this.keyPool != null) {
                        storeKey = (IdKey) this.keyPool.getHolder();
                        ((IdKey) storeKey).setId(page.getLength());
                    }
                    else {
                        storeKey = keyHolder;
                    }
                    this.writeBuffer.put(storeKey, data);
                    if (this.keyPool != null) {
                        if (!this.writeBuffer.isEmpty()) {
                            this.keyPool.setHolder((IdKey) storeKey);
                        }
                        else if (swapToken != null) {
                            this.keyPool.setHolder((Tally) swapToken);
                        }
                    }
                }
                TrackingState newPage = this.decodePage(data, page.getCount3(), page.getLength());
                if (newPage != null) {
                    // hasUpdates is only set here, never cleared; addCell resets it before each
                    // batch.
                    if (newPage.getCodes() != null && newPage.getCodes().length > 0) {
                        this.hasUpdates = true;
                    }
                    if (newPage.getBadges() != null && newPage.getBadges().length > 0) {
                        this.hasUpdates = true;
                    }
                }
            }
            if (this.keyPool != null) {
                this.keyPool.setHolder((IdKey) keyHolder);
            }
        }
        catch (Throwable t) {}
    }

    public void setListener(ViewCallback listener) {
        this.listener = listener;
    }

    /**
     * Files a route block by kind. Kind-25 blocks with data go to metaCache as objects. Other
     * blocks with data and a type other than 3 are skipped if any route store already holds their
     * key; otherwise the raw bytes go to secondaryCache when highPriority is set, to primaryCache
     * when its size() is above zero, or else are decoded straight into dataCache. Null blocks are
     * ignored and failures are swallowed.
     */
    public void cacheBlock(RouteProvider block, boolean highPriority) {
        if (block != null) {
            if (block.getKind() == 25) {
                try {
                    if (block.getData() != null) {
                        Object keyHolder = null;
                        if (this.keyPool != null) {
                            keyHolder = (IdKey) this.keyPool.getHolder();
                            ((IdKey) keyHolder).setId(block.getKey());
                        }
                        else {
                            keyHolder = new Long(block.getKey());
                        }
                        if (!this.metaCache.containsKey(keyHolder) && this.metaCache.size() > 0) {
                            Object swapToken = this.metaCache.peek();
                            Object storeKey;
                            if (this.keyPool != null) {
                                storeKey = (IdKey) this.keyPool.getHolder();
                                ((IdKey) storeKey).setId(block.getKey());
                            }
                            else {
                                storeKey = keyHolder;
                            }
                            this.metaCache.put(storeKey, block);
                            if (this.keyPool != null) {
                                if (!this.metaCache.isEmpty()) {
                                    this.keyPool.setHolder((IdKey) storeKey);
                                }
                                else if (swapToken != null) {
                                    this.keyPool.setHolder((Tally) swapToken);
                                }
                            }
                        }
                        if (this.keyPool != null) {
                            this.keyPool.setHolder((IdKey) keyHolder);
                        }
                    }
                }
                catch (Throwable t) {}
            }
            else {
                try {
                    if (block.getData() != null && block.getType() != 3) {
                        if (block.getType() == 2 || block.getType() != 4) {}
                        Object keyHolder = null;
                        if (this.keyPool != null) {
                            keyHolder = (IdKey) this.keyPool.getHolder();
                            ((IdKey) keyHolder).setId(block.getKey());
                        }
                        else {
                            keyHolder = new Long(block.getKey());
                        }
                        if (!(this.primaryCache.containsKey(keyHolder) || this.secondaryCache.containsKey(keyHolder) || this.dataCache.containsKey(keyHolder))) {
                            if (highPriority) {
                                Object swapToken = this.secondaryCache.peek();
                                Object storeKey;
                                if (this.keyPool != null) {
                                    storeKey = (IdKey) this.keyPool.getHolder();
                                    ((IdKey) storeKey).setId(block.getKey());
                                }
                                else {
                                    storeKey = keyHolder;
                                }
                                this.secondaryCache.put(storeKey, block.getData());
                                if (this.keyPool != null) {
                                    if (!this.secondaryCache.isEmpty()) {
                                        this.keyPool.setHolder((IdKey) storeKey);
                                    }
                                    else if (swapToken != null) {
                                        this.keyPool.setHolder((Tally) swapToken);
                                    }
                                }
                            }
                            else if (this.primaryCache.size() > 0) {
                                Object swapToken = this.primaryCache.peek();
                                Object storeKey;
                                if (this.keyPool != null) {
                                    storeKey = (IdKey) this.keyPool.getHolder();
                                    ((IdKey) storeKey).setId(block.getKey());
                                }
                                else {
                                    storeKey = keyHolder;
                                }
                                this.primaryCache.put(storeKey, block.getData());
                                if (this.keyPool != null) {
                                    if (!this.primaryCache.isEmpty()) {
                                        this.keyPool.setHolder((IdKey) storeKey);
                                    }
                                    else if (swapToken != null) {
                                        this.keyPool.setHolder((Tally) swapToken);
                                    }
                                }
                            }
                            else {
                                // The block's own zoom level drives decoding, so loadBlock derives
                                // its row and column from it.
                                int zoomLevel = block.getZoomLevel();
                                this.loadBlock(block.getData(), zoomLevel, block.getKey());
                            }
                        }
                        if (this.keyPool != null) {
                            this.keyPool.setHolder((IdKey) keyHolder);
                        }
                    }
                }
                catch (Throwable t) {}
            }
        }
    }

    /**
     * flushCaches(true) passes null for the secondary store, so secondaryCache survives;
     * flushCaches(false) clears it too. metaCache is left alone in both cases.
     */
    public void flushCaches(boolean clearSecondary) {
        if (clearSecondary) {
            this.clearPools(this.pageCache, this.dataCache, null, this.primaryCache);
        }
        else {
            this.clearPools(this.pageCache, this.dataCache, this.secondaryCache, this.primaryCache);
        }
    }

    @Override
    public boolean handleCellEvent(RenderContext context, int x, DataStream buffer) {
        return false;
    }

    /**
     * Always reports the handler as active.
     */
    @Override
    public boolean isActive2() {
        return true;
    }

    /**
     * Clears five stores directly, without the release steps clearPools takes under
     * releaseEvicted; secondaryCache is kept, and resetAndClear adds it.
     */
    public void clearAll() {
        if (this.primaryCache != null) {
            this.primaryCache.clear();
        }
        if (this.dataCache != null) {
            this.dataCache.clear();
        }
        if (this.writeBuffer != null) {
            this.writeBuffer.clear();
        }
        if (this.pageCache != null) {
            this.pageCache.clear();
        }
        if (this.metaCache != null) {
            this.metaCache.clear();
        }
    }

    /**
     * Resets pendingCount; a block with a payload goes on to attach, which also resets
     * lastFlushTime and requests an update, while one without leaves the session alone.
     */
    @Override
    public void detach(BlockData block) {
        this.pendingCount = 0;
        if (block.getPayload() != null) {
            this.attach(block);
        }
    }

    @Override
    public void removeCell(RenderContext context, int x) {
    }

    /**
     * Tests metaCache alone, with the same borrow-and-return of a holder as getMeta.
     */
    public boolean hasMeta(long keyId, int zoomLevel, boolean highPriority) {
        if (this.keyPool != null) {
            IdKey keyHolder = (IdKey) this.keyPool.getHolder();
            keyHolder.setId(keyId);
            boolean isPresent = this.metaCache.containsKey(keyHolder);
            this.keyPool.setHolder(keyHolder);
            return isPresent;
        }
        return this.metaCache.containsKey(new Long(keyId));
    }

    /**
     * Tests the same three stores that findBlock reads, so true means findBlock can return a block
     * unless decoding the raw bytes fails.
     */
    public boolean hasAnyBlock(long keyId, int zoomLevel, boolean isSecondary, boolean isPrimary) {
        if (this.keyPool != null) {
            IdKey keyHolder = (IdKey) this.keyPool.getHolder();
            keyHolder.setId(keyId);
            boolean isPresent =dataCache.containsKey(keyHolder) || this.primaryCache.containsKey(keyHolder) || this.secondaryCache.containsKey(keyHolder);
            this.keyPool.setHolder(keyHolder);
            return isPresent;
        }
        Long id = new Long(keyId);
        return this.dataCache.containsKey(id) || this.primaryCache.containsKey(id) || this.secondaryCache.containsKey(id);
    }

    /**
     * Builds a block payload for the requested cache stage.
     */
    @Override
    public byte[] readChunk(int cacheStage) {
        // Returns null rather than an empty array when listKeys finds no missing keys; otherwise
        // the long[]{key, zoom} pairs are encoded for the stage.
        byte[] response = null;
        Vector ids = this.listKeys(cacheStage);
        if (ids.size() > 0) {
            response = this.session.getDataDecoder().encode(cacheStage, ids, this.pageFactory);
        }
        return response;
    }

    /**
     * Remove items from the secondary holding block.
     */
    public void flushSecondary() {
        if (this.secondaryCache != null) {
            this.secondaryCache.clear();
        }
    }

    @Override
    public void remove(BlockData block) {
    }

    /**
     * Handles a finished request: mode 0 caches route blocks, any other mode caches pages.
     */
    @Override
    public void addCell(RenderContext context, int mode) {
        // The context must be a RouteResultSet; any other type makes the cast throw.
        RouteResultSet cache = (RouteResultSet) context;
        if (mode == 0) {
            DataDecoder codec = this.session.getDataDecoder();
            Vector rows = cache.getSegments();
            // Empty route replies are throttled: the first 10 schedule a save each; after that, a
            // save only happens once more than 180000 ms have passed since the last one, which
            // also resets idleCount so the next 10 go through again.
            if (rows == null || rows.size() <= 0) {
                long now = System.currentTimeMillis();
                if (this.idleCount < 10) {
                    this.scheduleSave(context);
                    this.lastIdleTime = now;
                    ++this.idleCount;
                }
                else if (now - this.lastIdleTime > 180000L) {
                    this.scheduleSave(context);
                    this.lastIdleTime = now;
                    this.idleCount = 0;
                }
            }
            else {
                // Each segment becomes a route block through createRequest and is filed without
                // priority, then one save covers the whole batch.
                int i = rows.size();
                for (int idx = 0; idx < i; ++idx) {
                    this.cacheBlock(codec.createRequest((DataStream)rows.elementAt(idx)), false);
                }
                this.scheduleSave(context);
            }
        }
        else {
            int i;
            int idx;
            Decoder parser = this.session.getPageDecoder();
            Vector rows = cache.getWaypoints();
            // Cleared before the batch so only pages filed by this call decide between a save and
            // listener.onStart.
            this.hasUpdates = false;
            if (rows.size() > 0) {
                i = rows.size();
                for (idx = 0; idx < i; ++idx) {
                    this.cachePage(parser.parseNode((DataStream) rows.elementAt(idx)));
                }
                if (this.hasUpdates) {
                    this.scheduleSave(context);
                }
                else if (this.listener != null) {
                    this.listener.onStart();
                }
                // scheduleSave already requests an update, so this mainly matters on the listener
                // path.
                if (!this.session.isUpdating()) {
                    this.session.requestUpdate();
                }
            }
        }
    }

    /**
     * Together these two calls clear all six stores, without the release steps of clearPools.
     */
    public void resetAndClear() {
        this.flushSecondary();
        this.clearAll();
    }

}
