/*
 * Runs one map layout pass per run(int) call on a background task. It waits for the page host to
 * have a size, positions the engine's sampler, and counts which mesh pages have data. It then
 * either builds a zoom transition frame from the tile cache's primary and secondary images through
 * renderTransition, or lays out per-page tile entries through renderCells and composes them with
 * paintTiles. All helpers write into canvasData's players vector. The tile cache fields cellX,
 * cellY, cellZ, cellA, lastIndex, minRow and minCol carry transition state from one pass to the
 * next. After the sampler is set up, a cancelled pass clears the gathered entries before it
 * returns.
 */
package unnamed;

import java.util.Vector;

/**
* Background task that lays out the map tiles and overlay items for the
* current view, animating the switch between zoom levels when needed.
*/
public class MapTicker
        extends StoppableTask {
    /**
     * Time budget for one run(int) pass; the deadline is set to the pass start plus this value and
     * is also handed to the overlay and tile updaters.
     */
    public static long tickIntervalMs = 500;

    /**
     * Once set, later run(int) passes skip repositioning the sampler, resizing the tile cache and
     * refilling tiles. It is set after a transition frame has advanced.
     */
    public static boolean skipRender = false;

    /**
     * Wall-clock millisecond limit for the current pass, set at the start of run(int); overlay
     * outlining in renderCells stops once it has passed.
     */
    private long deadline;
    public boolean showGrid = true;
    public boolean showLabels = false;

    /**
     * Its players vector is the output list that every method here appends to, clears or reorders.
     */
    public GameConfig canvasData;
    public GameEngine engine;
    public long startTime;
    /**
     * Stamped at the start of each pass and used only to derive deadline.
     */
    private long lastTickTime;
    public boolean interactive;

    /**
     * Recomputed in each pass: true when at least one mesh page already has metadata. With an
     * empty mesh it stays false.
     */
    public boolean needsRedraw = false;
    /**
     * Recomputed in each pass: true only when every mesh page has metadata, so an empty mesh
     * leaves it true.
     */
    public boolean allLoaded = true;

    /**
     * Result of tCache.updateKey for the current texture; when true, renderCells skips outline
     * rendering and only flags a redraw.
     */
    public boolean hasOverlay = false;

    /**
     * Taken from engine.getCodec() and used to encode entry screen positions; point items and
     * styles use engine.codec instead.
     */
    public Codec palette;
    public BufferOps surface;
    public Assets mapState = null;

    /**
     * Registers this ticker as canvasData's settings and marks the data ready before any pass
     * runs.
     */
    public MapTicker(GameConfig canvasData, GameEngine engine, long timestamp, boolean interactive) {
        this.canvasData = canvasData;
        this.engine = engine;
        this.startTime = timestamp;
        this.interactive = interactive;
        this.canvasData.setSettings(this);
        this.canvasData.setReady(true);
        palette = engine.getCodec();
        surface = engine.ops;
        mapState = engine.assets;
    }

    /**
     * Builds one point entry of the given kind at (cb, cx) on layer cy and appends it to tiles
     * only if it survives the distance check. Otherwise it is handed back through setStyle, the
     * same call clearItems uses on discarded entries.
     */
    private void addTile(byte tileId, int cb, int cx, int cy, SampleSource view, Vector tiles, boolean drawLabel, boolean drawFlag) {
        // A zero in either coordinate means there is no point, so nothing is created.
        if (cb != 0 && cx != 0) {
            AbstractTarget target = new ArrayOperand(tileId);
            target.setLayer(cy);
            // When drawFlag (showGrid) is set, cx is read as a longitude and cb as a latitude, and
            // both are projected with MercatorProjection before placement.
            if (drawFlag) {
                cx = MercatorProjection.longitudeToX(cx);
                cb = MercatorProjection.latitudeToY(cb);
            }
            target.applyToAll(cb, cx, (short) -1, (short) -1, (short) -1, view, engine.ops, engine.codec, engine.getZoomTables());
            // The entry is kept only when canEnter is false and computeMinDistance leaves a first
            // value other than Integer.MAX_VALUE.
            if (!target.canEnter(engine.getEvent(), engine.codec)) {
                target.computeMinDistance(view, engine.codec, drawLabel);
                if (target.getFirstValue() != Integer.MAX_VALUE) {
                    tiles.addElement(target);
                } else {
                    target.setStyle(engine.codec);
                }
            } else {
                target.setStyle(engine.codec);
            }
        }
    }

    /**
     * Appends one SizeSettings marker whose width encodes, through ops.combine3, its offset from
     * the current frame and x position.
     */
    private void addMarker(ZoomTables table, int step) {
        SizeSettings marker = new SizeSettings();
        int[] params = new int[2];
        BufferOps ops = this.engine.ops;
        params[0] = table.getBaseSizeFor(canvasData.getFrame());
        params[1] = table.getHeight(canvasData.getX());
        // The base size grows by defaultSize shifted left by step; for example, a defaultSize of 8
        // at step 3 adds 64 before the density mapping.
        params[0] += marker.defaultSize << step;
        params[0] = table.getDensityFor(params[0]);
        params[1] = table.getPadding(params[1]);
        marker.width = ops.combine3(params[0] - canvasData.getFrame(), params[1] - canvasData.getX(), ops.scramble(canvasData.getFrame()));
        canvasData.getPlayers().addElement(marker);
    }

    /**
     * Empties the players vector, first calling setStyle on every entry except those of types 12,
     * 15, 18 and 19.
     */
    private void clearItems(GameConfig data) {
        Vector items = canvasData.getPlayers();
        for (int i = 0; i < items.size(); i++) {
            ConfigState2 item = (ConfigState2) items.elementAt(i);
            if (!(item.getType() == 12 || item.getType() == 18 || item.getType() == 19 || item.getType() == 15)) {
                item.setStyle(engine.codec);
            }
        }
        items.removeAllElements();
    }

    /**
     * Copies the enemies whose code is 0 or 2 into the players vector. The margin is set only to
     * the count of code-0 enemies. With a null enemies vector, nothing changes.
     */
    private void collectItems(GameConfig data, int step) {
        int pointCount = 0;
        Vector points = data.getEnemies();

        if (points != null) {
            Codec codec = engine.codec;
            // The short at codec slot 26 is read before the loop and written back afterwards, so
            // this method leaves that slot as it found it.
            short routeX = codec.decodeShort((byte) 26);

            engine.getSampler();

            for (int i = 0; i < points.size(); i++) {
                Settings point = (Settings) points.elementAt(i);
                // For example, codes 0, 2, 1, 0 add three entries and set the margin to 2.
                if (point.getCode() == 0 || point.getCode() == 2) {
                    if (point.getCode() != 2) {
                        pointCount++;
                    }
                    data.getPlayers().addElement(points.elementAt(i));
                }
            }
            data.setMargin(pointCount);
            codec.encodePair(routeX, (byte) 26);
        }
    }

    /**
     * Runs only when heightPx is non-zero and differs from widthPx. It gathers the cells of up to
     * two rows before index heightPx and up to three rows from it onward, then hands them to
     * PathShaper.
     */
    public void drawNeighbors(SampleSource view, int step) {
        int size = canvasData.getHeightPx();
        if (size != 0 && size != canvasData.getWidthPx()) {
            Vector items = new Vector<>();

            if (canvasData.getTexture() != null) {
                // Walks backward over rows size-1 and size-2 and stops at the first null row; for
                // size 5 that is rows 4 and 3.
                for (int i = size - 1; i >= 0 && i > size - 3; i--) {
                    AddressFormListener row = canvasData.getTexture().getRow(i);
                    if (row == null) {
                        break;
                    } else {
                        for (int j = row.getCount() - 1; j >= 0; j--) {
                            // Cells are inserted at index 0 while j runs backward, so earlier rows
                            // come first and each row keeps its own order.
                            items.insertElementAt(row.getCell(j), 0);
                        }
                    }
                }
                // Walks forward from row size, bounded by the texture's row count; for size 5 that
                // is rows 5, 6 and 7 if they exist.
                for (int i = size; i < canvasData.getTexture().getCount() && i < size + 3; i++) {
                    AddressFormListener row = canvasData.getTexture().getRow(i);
                    if (row == null) {
                        break;
                    } else {
                        for (int j = 0; j < row.getCount(); j++) {
                            items.addElement(row.getCell(j));
                        }
                    }
                }
            }
            // Called even when the texture is null, in which case it receives an empty item list.
            PathShaper.generateShapes(canvasData, items, step, view, engine.codec, engine.getZoomTables(), engine.ops);
        }
    }

    /**
     * Draws the current entries onto image and replaces the sprites now fully drawn with a single
     * entry for the whole image. Does nothing for a null image, and an exception anywhere stops
     * the work without being reported.
     */
    public void paintTiles(GameConfig data, RenderTarget image, int step) {
        if (image != null) {
            try {
                ViewHandler view = this.engine.getPageHost().getPage();
                // An inactive page is reset before drawing through it.
                if (!view.isActive()) {
                    view.reset();
                }

                RenderSink g = image.getCanvas();
                // Clears the whole image to the zoom tables' density color before anything is
                // drawn.
                g.setColor(this.engine.getZoomTables().getDensity());
                g.fillRect(0, 0, image.getWidth(), image.getHeight());
                Vector vector = data.getPlayers();
                // Non-verbose type-25 entries are drawn with onUnitChange and type 4 or 9 entries
                // with onUnitSelect; a failure on one entry skips only that entry.
                for (int i = 0; i < vector.size(); i++) {
                    try {
                        ConfigState2 item = (ConfigState2) vector.elementAt(i);
                        if (item.getType() == 25 && !((BufferConfig) item).verbose) {
                            view.onUnitChange(g, item, step, false);
                        } else if (item.getType() == 4 || item.getType() == 9) {
                            view.onUnitSelect(g, item, step, false);
                        }
                    } catch (Exception e) {
                    }
                }

                int col = 0;
                int row = 0;
                // Walks backward so that removeElementAt does not shift entries that have not been
                // checked yet.
                for (int i = vector.size() - 1; i >= 0; i--) {
                    ConfigState2 item = (ConfigState2) vector.elementAt(i);
                    if (item.getType() == 25 && !((BufferConfig) item).verbose) {
                        BufferConfig sprite = (BufferConfig) item;
                        short[] coords = sprite.getShorts();
                        if (coords != null && coords.length > 0) {
                            if (sprite.layout != null) {
                                col = palette.decodeInt(coords[0], (byte) 0);
                                row = palette.decodeInt(coords[0], (byte) 1);
                                // Removes a sprite only when its decoded center lies strictly
                                // inside the image by half its layout size on every side. For
                                // example, a 480-pixel-wide image with a 64-pixel-wide layout
                                // needs col strictly between 32 and 448.
                                if (col > (sprite.layout.getWidth() >> 1) && col < image.getWidth() - (sprite.layout.getWidth() >> 1) &&
                                        row > (sprite.layout.getHeight() >> 1) && row < image.getHeight() - (sprite.layout.getHeight() >> 1)) {
                                    vector.removeElementAt(i);
                                    item.setStyle(this.engine.codec);
                                }
                            }
                        }
                    }
                }

                BufferConfig map = new BufferConfig();
                map.layout = image;
                map.dirty = true;

                // The composite entry is placed at the image center, width/2 and height/2.
                short[] screenCoords = new short[1];
                screenCoords[0] = palette.decodeShort(map.getLevel());
                palette.encodeTriple(image.getWidth() / 2, image.getHeight() / 2, screenCoords[0]);
                map.setShorts(screenCoords);

                // Inserted at index 0 so that the composite comes before every remaining entry.
                vector.insertElementAt(map, 0);
            } catch (Exception e) {
            }
        }

    }

    /**
     * For each mesh page, finds or decodes its tile image and appends an entry at the page's
     * projected screen position. It then adds the marker and point entries and requests a redraw
     * if anything is still pending or was fetched.
     */
    public void renderCells(DataSource data,
                               ZoomTables table,
                               SampleSource view,
                               boolean transitioning) {
        canvasData.setGameOver(false);
        Vector entries = canvasData.getPlayers();
        int step = data.getType();
        PageCacheManager pageCache = this.engine.getPageCache();
        int[] coords = new int[2];
        TileCache tCache = this.engine.tileCache;

        RenderState tile = null;
        Long key = null;
        boolean shouldUpdateEnemies = false;
        RouteProvider pg = null;
        RenderTarget tileImage = null;
        boolean overlayProcessed = false;
        boolean overlayNeedsUpdate = false;

        // With an overlay already applied for this texture, overlayProcessed starts true, so
        // per-tile outlining is skipped and only a redraw is flagged.
        overlayNeedsUpdate = canvasData.getTexture() != null && this.hasOverlay;
        overlayProcessed = overlayNeedsUpdate;
        shouldUpdateEnemies = overlayNeedsUpdate;

        for (int i = 0; i < data.size(); i++) {
            // When isCancelled() reports true, the pass is abandoned and the entries gathered so far
            // are dropped.
            if (this.isCancelled()) {
                clearItems(canvasData);
                return;
            }

            long pageValue = data.getValue(i);
            key = new Long(pageValue);

            // getStepLevel fills coords[0] and getLevelOffset fills coords[1]; readArrayFlag then
            // converts this pair in place to screen coordinates.
            int mapProjX = table.getLevelOffset(pageValue, step);
            int mapProjY = table.getStepLevel(pageValue, step);
            coords[0] = mapProjY;
            coords[1] = mapProjX;
            view.readArrayFlag(coords, 0, false);

            tileImage = null;
            // A cached tile in any state other than STATE_EMPTY supplies its image directly.
            tile = (RenderState) tCache.fetchTile(key);
            if (tile != null && tile.status != RenderState.STATE_EMPTY) {
                tileImage = (RenderTarget) tile.image;
            }

            // A missing or empty tile is filled from page metadata. A new tile is taken from the
            // cache only when none exists, and a decode failure leaves the page without an image.
            if (tile == null || tile.status == RenderState.STATE_EMPTY) {
                pg = pageCache.getMeta(pageValue, step, true);
                if (pg != null && pg.getData() != null) {
                    if (tile == null) {
                        tile = tCache.obtainTile1(this.engine);
                    }

                    try {
                        RenderTarget decodedTile = this.engine.assets.decodeImage(pg.getData());
                        RenderSink g = ((RenderTarget) tile.image).getCanvas();
                        // With Config.rememberLogin, the sizes passed to drawImageScaled are
                        // shifted by Config.startPage. For example, a 256-pixel tile with
                        // startPage 1 gives 256, 256, 256, 256, 512, 512.
                        if (Config.rememberLogin) {
                            g.drawImageScaled(decodedTile, decodedTile.getWidth() << Config.startPage >> 1, decodedTile.getHeight() << Config.startPage >> 1, decodedTile.getWidth(), decodedTile.getHeight(), decodedTile.getWidth() << Config.startPage, decodedTile.getHeight() << Config.startPage);
                        } else {
                            g.drawImage(decodedTile, 0, 0, this.mapState.getFilterFlags() | this.mapState.getBlendFlags());
                        }

                        // The decoded image is released once copied; the tile is then marked ready
                        // and stored back in the cache under the page key.
                        decodedTile.release();
                        tileImage = (RenderTarget) tile.image;
                        tile.status = RenderState.STATE_READY;
                        tCache.recycleTile(key, tile);
                    } catch (Exception e) {
                    }
                }
            }

            // Outlines tiles until deadline passes. After that, overlayProcessed turns true and
            // the remaining tiles only set shouldUpdateEnemies.
            if (canvasData.getTexture() != null &&
                    ((tileImage != null && tile != null && tile.status == RenderState.STATE_READY) || tileImage == null || tile == null || tile.status == RenderState.STATE_EMPTY)) {
                if (!overlayProcessed) {
                    OutlineBuilder.getInstance().render(canvasData, key, step, engine, tile, deadline);
                    overlayProcessed = (System.currentTimeMillis() > deadline);
                } else {
                    shouldUpdateEnemies = true;
                }
            }

            // A tile in STATE_PENDING or STATE_DIRTY, or one drawn without a texture, still gets
            // an entry but does not flag a redraw.
            if (tileImage != null) {
                if (tileImage == null || canvasData.getTexture() == null || tile == null || tile.status == RenderState.STATE_PENDING || tile.status == RenderState.STATE_DIRTY) {
                    // no additional info when not overlaying
                } else {
                    shouldUpdateEnemies = true;
                }
                BufferConfig map = new BufferConfig();
                map.layout = tileImage;
                short[] screenCoords = new short[1];
                screenCoords[0] = palette.decodeShort(map.getLevel());
                palette.encodeTriple(coords[0], coords[1], screenCoords[0]);
                map.setShorts(screenCoords);
                entries.addElement(map);
            } else if (!transitioning) {
                BufferConfig map = new BufferConfig();
                map.verbose = true;
                short[] screenCoords = new short[1];
                screenCoords[0] = palette.decodeShort(map.getLevel());
                palette.encodeTriple(coords[0], coords[1], screenCoords[0]);
                map.setShorts(screenCoords);
                entries.addElement(map);
            }
        }

        // If outlining ran out of time or was skipped, only a redraw is requested; otherwise
        // neighbouring texture rows are shaped now.
        if (canvasData.getWidthPx() > 0 && canvasData.getTexture() != null && needsRedraw) {
            if (overlayProcessed) {
                shouldUpdateEnemies = true;
            } else {
                drawNeighbors(view, step);
            }
        }

        addMarker(table, step);

        // Five point kinds are added here; renderTransition adds only the 4, 2 and 0 kinds.
        addTile((byte) 5, canvasData.getCols(), canvasData.getZ(), 0, view, canvasData.getPlayers(), showLabels, showGrid);
        addTile((byte) 4, canvasData.getScore(), canvasData.getLevel(), 0, view, canvasData.getPlayers(), showLabels, showGrid);
        addTile((byte) 2, canvasData.getHealth(), canvasData.getMana(), 0, view, canvasData.getPlayers(), showLabels, showGrid);
        addTile((byte) 0, canvasData.getRows(), canvasData.getY(), 0, view, canvasData.getPlayers(), showLabels, showGrid);
        addTile((byte) 8, canvasData.getStride(), canvasData.getOffset(), 0, view, canvasData.getPlayers(), showLabels, showGrid);

        boolean fetchedTiles = false;
        // Visible tiles are updated only for steps 0 to 8 and only while the config is visible,
        // within the same deadline.
        if (canvasData.isVisible() && step >= 0 && step <= 8 && VisibleTilesRenderer.getInstance().updateTiles(this.engine, step, data, null, view, canvasData, deadline)) {
            fetchedTiles = true;
        }

        // Game over was cleared at the start of this method, so items are collected only when
        // something during this pass set it again.
        if (canvasData.isGameOver()) {
            collectItems(canvasData, step);
        }

        if (shouldUpdateEnemies || fetchedTiles) {
            this.engine.requestRedraw();
        }
    }

    /**
     * Replaces all entries with a single entry for the secondary cached image, scaled toward the
     * current zoom by the transition progress cellA out of TileCache.sharedLimit.
     */
    public void renderTransition(DataSource data,
                                    ZoomTables table,
                                    SampleSource sampler,
                                    boolean transitioning) {
        canvasData.setGameOver(false);
        Vector entries = canvasData.getPlayers();
        entries.removeAllElements();
        int step = data.getType();
        TileCache tCache = engine.tileCache;
        RenderTarget image = tCache.getSecondary();

        // The image is anchored at the center recorded in maxRow and maxCol, projected through the
        // sampler.
        int mapProjX = table.getBaseSizeFor(tCache.maxRow);
        int mapProjY = table.getHeight(tCache.maxCol);

        int[] coords = new int[2];
        coords[0] = mapProjX;
        coords[1] = mapProjY;
        sampler.readArrayFlag(coords, 0, false);

        BufferConfig map = new BufferConfig();
        map.layout = image;
        short[] position = new short[1];
        position[0] = palette.decodeShort(map.getLevel());
        palette.encodeTriple(coords[0], coords[1], position[0]);
        map.setShorts(position);
        map.enabled7 = true;
        map.tileWidth = image.getWidth();
        map.tileHeight = image.getHeight();
        // tileWidth and tileHeight hold the next size and cacheSize and bufferSize the previous
        // size; all start at the image size.
        map.cacheSize = map.tileWidth;
        map.bufferSize = map.tileHeight;

        int nextWidth = map.tileWidth;
        int nextHeight = map.tileHeight;
        int prevWidth = map.tileWidth;
        int prevHeight = map.tileHeight;

        int totalSteps = TileCache.sharedLimit;
        int currentStep = tCache.cellA;

        // Each level by which cellY exceeds cellX halves the previous size, and each level below
        // halves the next size. A difference of zero halves nothing.
        int zoomDiff = tCache.cellY - tCache.cellX;
        if (zoomDiff > 0) {
            while (zoomDiff-- > 0) {
                map.cacheSize /= 2;
                map.bufferSize /= 2;
                prevWidth /= 2;
                prevHeight /= 2;
            }
        } else {
            while (zoomDiff++ < 0) {
                map.tileWidth /= 2;
                map.tileHeight /= 2;
                nextWidth /= 2;
                nextHeight /= 2;
            }
        }

        // Each level from cellY up to cellZ halves the size again, and the result is pulled back
        // toward the earlier size by (limit - cellA) / limit.
        zoomDiff = tCache.cellZ - tCache.cellY;
        if (zoomDiff > 0) {
            while (zoomDiff-- > 0) {
                map.cacheSize /= 2;
                map.bufferSize /= 2;
            }
            // For example, a 256-pixel image with cellX = cellY = 10, cellZ 11, limit 4 and cellA
            // 1 gives 128 + 128*3/4 = 224, shrinking to 128 by cellA 4.
            map.cacheSize += (prevWidth - map.cacheSize) * (totalSteps - currentStep) / totalSteps;
            map.bufferSize += (prevHeight - map.bufferSize) * (totalSteps - currentStep) / totalSteps;
        } else {
            while (zoomDiff++ < 0) {
                map.tileWidth /= 2;
                map.tileHeight /= 2;
            }
            map.tileWidth += (nextWidth - map.tileWidth) * (totalSteps - currentStep) / totalSteps;
            map.tileHeight += (nextHeight - map.tileHeight) * (totalSteps - currentStep) / totalSteps;
        }

        entries.addElement(map);

        // Point entries are added only on the last frame, and not during a missing-page
        // transition.
        if (tCache.cellA == TileCache.sharedLimit && !transitioning) {
            addMarker(table, step);
            addTile((byte) 4, this.canvasData.getScore(), this.canvasData.getLevel(), 0, sampler, this.canvasData.getPlayers(), this.showLabels, this.showGrid);
            addTile((byte) 2, this.canvasData.getHealth(), this.canvasData.getMana(), 0, sampler, this.canvasData.getPlayers(), this.showLabels, this.showGrid);
            addTile((byte) 0, this.canvasData.getRows(), this.canvasData.getY(), 0, sampler, this.canvasData.getPlayers(), this.showLabels, this.showGrid);
            if (this.canvasData.isGameOver()) {
                collectItems(this.canvasData, step);
            }
        }
    }

    @Override
    public void run(int workerIndex) {
        if (!this.isCancelled()) {
            // Each pass gets a deadline of now plus tickIntervalMs.
            this.lastTickTime = System.currentTimeMillis();
            this.deadline = this.lastTickTime + MapTicker.tickIntervalMs;
            GameEngine.busy = false;
            PageHost pageHost = this.engine.getPageHost();
            // Polls every 10 ms until the input view has a non-zero width or height, or the task
            // is cancelled.
            if (pageHost != null && pageHost.getInput() != null) {
                // wait until the view has been laid out
                while (pageHost.getInput().getWidth() == 0 && pageHost.getInput().getHeight() == 0 && !this.isCancelled()) {
                    android.os.SystemClock.sleep(10L);
                }
            }
            ZoomTables zoomTables = this.engine.getZoomTables();
            int cx = this.canvasData.getFrame();
            int cy = this.canvasData.getX();
            int scaleStep = zoomTables.getStep(this.canvasData.getMaxHealth());
            int pageProjX = zoomTables.getRowOffset(scaleStep);

            if (this.isCancelled()) {
                return;
            }
            SampleSource sampler = this.engine.getSampler();

            // Once skipRender is set, later passes reuse the existing sampler position, tile cache
            // size and event preparation.
            if (!skipRender) {
                sampler.writePair(cx, cy);
                sampler.seek(0);
                sampler.setPosition(pageProjX);
                sampler.reset();
                this.engine.tileCache.resize(sampler.getCount(), sampler.getTotal(), this.engine);
                this.canvasData.getPlayers().removeAllElements();
                this.engine.getEvent().prepare(sampler, this.engine.ops, scaleStep, this.showLabels, this.showGrid, this.canvasData.getMap(), true);
            }
            DataSource dataSource = this.engine.getEvent().getMesh();
            // Mode 2 is requested for the whole mesh before its metadata is checked; mode 1
            // follows at the end only once everything has loaded.
            this.engine.getPageCache().requestLoadMode(dataSource, 2);
            int[] coords = new int[2];
            this.needsRedraw = false;
            this.allLoaded = true;
            for (int i = 0; i < dataSource.size(); i++) {
                long pageValue = dataSource.getValue(i);
                if (this.engine.getPageCache().hasMeta(pageValue, scaleStep, true)) {
                    this.needsRedraw = true;
                } else {
                    this.allLoaded = false;
                }
            }
            boolean shouldTransition = false;
            TileCache tCache = this.engine.tileCache;
            this.hasOverlay = tCache.updateKey(this.canvasData.getTexture());
            int previousStep = tCache.lastIndex;
            // Transition while loading: some pages are present and some missing, the cache is
            // settled at this zoom with cellY below cellX, and an earlier pass has completed.
            shouldTransition = !this.allLoaded && this.needsRedraw && tCache.cellY == scaleStep && tCache.cellA == TileCache.sharedLimit && tCache.cellY < tCache.cellX && previousStep != -1;
            // Under Config.showTitles, a zoom change with the center unchanged since the last full
            // paint also animates.
            boolean allow70To80Transition = Config.showTitles && previousStep != -1 && tCache.cellY != scaleStep && this.canvasData.getFrame() == tCache.minRow && this.canvasData.getX() == tCache.minCol;
            // No page has data yet but the zoom matches the last paint; the old image is reused
            // unless its center has moved off screen.
            boolean sameZoom = previousStep != -1 && !this.needsRedraw && tCache.cellY == scaleStep;
            if (sameZoom) {
                int mapProjX = zoomTables.getBaseSizeFor(tCache.maxRow);
                int mapProjY = zoomTables.getHeight(tCache.maxCol);
                coords[0] = mapProjX;
                coords[1] = mapProjY;
                sampler.readArrayFlag(coords, 0, false);
                int canvasWidth = pageHost.getWidth();
                int canvasHeight = pageHost.getHeight();
                if (tCache.cellY > tCache.cellX) {
                    int zoomDiff = tCache.cellY - tCache.cellX;
                    canvasWidth >>= zoomDiff;
                    canvasHeight >>= zoomDiff;
                }
                // The reach is halved, and for example a 480-pixel width one level zoomed out
                // checks 480 >> 1 / 2 = 120 pixels beyond each edge.
                if (coords[0] + canvasWidth / 2 < 0 ||
                        coords[1] + canvasHeight / 2 < 0 ||
                        coords[0] - canvasWidth / 2 > pageHost.getWidth() ||
                        coords[1] - canvasHeight / 2 > pageHost.getHeight()) {
                    sameZoom = false;
                }
            }
            if (allow70To80Transition || sameZoom || shouldTransition) {
                RenderTarget mainMap = tCache.getPrimary();
                RenderTarget prevMap = tCache.getSecondary();
                // Starts a new transition by copying the primary image into the secondary and
                // resetting the start zoom and center to the last full paint, with cellA at 1.
                if (tCache.cellX != previousStep && previousStep != -1) {
                    RenderSink g = prevMap.getCanvas();
                    g.drawImage(mainMap, 0, 0, this.mapState.getBlendFlags() | this.mapState.getFilterFlags());
                    tCache.cellX = previousStep;
                    tCache.maxRow = tCache.minRow;
                    tCache.maxCol = tCache.minCol;
                    tCache.cellY = previousStep;
                    tCache.cellZ = scaleStep;
                    tCache.cellA = 1;
                }
                // A settled transition whose target zoom changed restarts toward scaleStep.
                if (previousStep != -1 && tCache.cellZ != scaleStep && tCache.cellA == TileCache.sharedLimit) {
                    tCache.cellZ = scaleStep;
                    tCache.cellA = 1;
                }
                // On cancel, the cache is snapped to a settled state at scaleStep so that the next
                // pass does not resume a half-finished animation.
                if (this.isCancelled()) {
                    tCache.cellY = scaleStep;
                    tCache.cellZ = scaleStep;
                    tCache.cellA = TileCache.sharedLimit;
                    clearItems(this.canvasData);
                    return;
                }
                renderTransition(dataSource, zoomTables, sampler, shouldTransition);
                if (this.isCancelled()) {
                    tCache.cellY = scaleStep;
                    tCache.cellZ = scaleStep;
                    tCache.cellA = TileCache.sharedLimit;
                    clearItems(this.canvasData);
                    return;
                }
                // Each pass advances the animation by one frame and returns without laying out
                // cells. When cellA reaches the limit, cellY adopts the target zoom.
                if (!shouldTransition) {
                    this.engine.getPageHost().setLayer(this.canvasData, this.interactive);
                    if (tCache.cellA < TileCache.sharedLimit) {
                        tCache.cellA++;
                        if (tCache.cellA == TileCache.sharedLimit) {
                            tCache.cellY = tCache.cellZ;
                        }
                        this.engine.applyState(this.canvasData, true);
                        skipRender = true;
                    }
                    return;
                }
            }
            if (isCancelled()) {
                clearItems(this.canvasData);
                return;
            }
            renderCells(dataSource, zoomTables, sampler, shouldTransition);
            if (this.isCancelled()) {
                clearItems(this.canvasData);
                return;
            }
            // Parsed as (!shouldTransition && needsRedraw) || allLoaded; a full paint records the
            // center, zoom and lastIndex and sets cellX to -1.
            if (!shouldTransition && this.needsRedraw || this.allLoaded) {
                paintTiles(this.canvasData, this.engine.tileCache.getPrimary(), scaleStep);
                tCache.minRow = this.canvasData.getFrame();
                tCache.minCol = this.canvasData.getX();
                tCache.lastIndex = scaleStep;
                tCache.cellX = -1;
                tCache.cellZ = scaleStep;
                tCache.cellY = scaleStep;
            }
            if (this.isCancelled()) {
                clearItems(this.canvasData);
                return;
            }
            this.engine.getPageHost().setLayer(this.canvasData, this.interactive);
            if (!this.needsRedraw) {
            }
            // Loads switch to mode 1 only when the view is visible, music is off, every page has
            // loaded and the step lies in 0 to 8.
            if (this.canvasData.isVisible() && !this.canvasData.isMusicOn() && this.allLoaded && scaleStep >= 0 && scaleStep <= 8) {
                this.engine.getPageCache().requestLoadMode(dataSource, 1);
            }
        }
    }
}
