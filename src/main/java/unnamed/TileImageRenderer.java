package unnamed;

import java.util.Vector;

/**
 * Singleton tile renderer. Its vectors, pointBuffer and pathWriter are reused by every call, and
 * margin is static and reset by each renderTile, so renders must not overlap.
 */
public class TileImageRenderer {
    public SampleSource graphics;
    public static int margin = 8;
    public static TileImageRenderer INSTANCE = new TileImageRenderer();
    public Vector drawnShapes = new Vector();
    public Vector pendingLines = new Vector();
    public Vector pendingSymbols = new Vector();
    public int[] pointBuffer = new int[2];
    public PixelCanvas pathWriter = new PixelCanvas();
    public Vector neighborTiles = new Vector();
    public boolean showAll = false;
    public boolean showLabels = true;
    public boolean hasNeighbors = false;
    public boolean hideLabels = false;
    public boolean redrawRequired = true;


    /**
     * Built once from the first engine passed in; engines passed later do not replace it.
     */
    private SampleSource ensureCanvas(GameEngine engine) {
        if (graphics == null) {
            graphics = new ViewportProjector(engine.getCodec(), engine.getZoomTables(), engine.bufferOps, engine);
        }
        return graphics;
    }

    private TileImageRenderer() {
    }

    public static TileImageRenderer getInstance() {
        return INSTANCE;
    }


    /**
     * points holds interleaved x,y pairs joined by length/2-1 segments; for example, 6 ints give 2
     * segments. Fewer than 4 ints draw nothing.
     */
    private void drawPolyline(int color, int[] points) {
        if (points != null) {
            int length = points.length;

            for (int index = 0; index < length - 2; index += 2) {
                pathWriter.drawLine(points[index], points[index + 1], points[index + 2], points[index + 3], color);
            }
        }
    }

    // Registers the label with a neighbouring tile and draws it there at once if that tile already shows its labels
    private void addToTile(long tileKey, LayoutParams label, int level, TileCache cache, ViewHandler handler, int x, int y) {
        Vector labels = null;
        Long key = new Long(tileKey);
        labels = (Vector) cache.getLayer(key);
        if (labels == null) {
            labels = new Vector();
            cache.putLayer(key, labels);
        }

        // Labels are matched by map position, so a label reached from two corners is stored only
        // once per neighbour.
        boolean found = false;
        int index = 0;

        for (LayoutParams existing; index < labels.size(); ++index) {
            existing = (LayoutParams) labels.elementAt(index);
            if (existing.getMapX() == label.getMapX() && existing.getMapY() == label.getMapY()) {
                found = true;
                break;
            }
        }

        if (!found) {
            labels.addElement(label);
            RenderState tileState = (RenderState) cache.fetchTile(key);
            if (tileState != null && tileState.target != null && tileState.labelsDrawn) {
                RenderSink sink = ((RenderTarget) tileState.target).getSink();
                int oldX = label.getScreenX();
                int oldY = label.getScreenY();
                // Draws with coordinates relative to the neighbour, then restores the label's own
                // position so its home tile is unaffected.
                label.setScreenPosition(x, y);
                handler.onUnitSelect(sink, (ConfigState2) label, level, false);
                label.setScreenPosition(oldX, oldY);
            }
        }

    }

    // Binary search insert, ordered by getFirstValue()
    private void insertSorted(Vector list, ConfigState2 item) {
        int high = list.size() - 1;
        int key = item.getFirstValue();
        int low = 0;
        int mid = 0;

        while (low <= high) {
            // Parsed as (low + high) >> 1, because + binds tighter than >>. For [2,5,9] and key 6,
            // mid ends at 2, giving [2,5,6,9]. An equal key goes in before the match, and an empty
            // list inserts at 0.
            mid = low + high >> 1;
            int midValue = ((ConfigState2) list.elementAt(mid)).getFirstValue();
            if (key == midValue) {
                break;
            }

            if (key > midValue) {
                mid++;
                low = mid;
                continue;
            }
            high = mid - 1;
        }

        list.insertElementAt(item, mid);
    }

    /**
     * Style -1 skips the feature. Style 0 draws plain segments, style 1 draws width 2, and larger
     * styles draw their own width. On the outline pass, which runs first, larger styles widen by 2
     * in colour getCount(), so the fill lands on top. Types 23 and 24 ignore the pass and draw on
     * both. Throwables are swallowed so one bad feature cannot stop the tile.
     */
    private void drawSegment(RenderState feature, ZoomTables tables, int level, int tileLevel, boolean outlinePass) {
        try {
            byte type = feature.getFlags();
            int style = tables.getStepByte(type, level);
            if (type != 23 && type != 24) {
                if (style != -1) {
                    int color = tables.getSizeByte(type, level);
                    if (style == 0) {
                        if (!outlinePass) {
                            int[] points = feature.getYs();
                            if (points != null) {
                                int length = points.length;

                                for (int index = 0; index < length - 2; index += 2) {
                                    pathWriter.drawLine(points[index], points[index + 1], points[index + 2], points[index + 3], color);
                                }
                            }
                        }
                    } else if (style == 1) {
                        if (!outlinePass) {
                            int[] points = feature.getYs();
                            pathWriter.strokePolyline(points, points.length >> 1, 2, color);
                        }
                    } else {
                        if (outlinePass) {
                            color = tables.getCount();
                            style += 2;
                        }
                        int[] points = feature.getYs();
                        if (points != null) {
                            pathWriter.strokePolyline(points, points.length >> 1, style, color);
                        }
                    }
                }
            } else {
                this.drawPolyline(type == 23 ? -6250336 : -8355712, feature.getYs());
            }
        } catch (Throwable e) {
        }

    }

    // Copies a label that reaches over the tile edge into the neighbouring tiles
    private void shiftLabel(LayoutParams label, TileCache cache, ViewHandler handler, int tileX, int tileY, int level, int x, int y, int marginX, int marginY) {
        // Base tile edge is 64, shifted by startPage when rememberLogin is set; startPage 1 gives
        // 128.
        int tileHeight = 0;
        int tileWidth = 0;
        if (Config.rememberLogin) {
            tileWidth = 64 << Config.startPage;
            tileHeight = 64 << Config.startPage;
        } else {
            tileWidth = 64;
            tileHeight = 64;
        }

        long neighborKey;
        // A corner copies the label to three neighbours (diagonal, vertical, horizontal); an edge
        // copies it to one. Coordinates are offset by a tile size into the neighbour's frame.
        if (x < marginX) {
            if (y < marginY) {
                neighborKey = MercatorProjection.packTileKey(tileX - 1, tileY - 1, level);
                this.addToTile(neighborKey, label, level, cache, handler, x + tileWidth, y + tileHeight);
                neighborKey = MercatorProjection.packTileKey(tileX, tileY - 1, level);
                this.addToTile(neighborKey, label, level, cache, handler, x, y + tileHeight);
            } else if (y > tileHeight - marginY) {
                neighborKey = MercatorProjection.packTileKey(tileX - 1, tileY + 1, level);
                this.addToTile(neighborKey, label, level, cache, handler, x + tileWidth, y - tileHeight);
                neighborKey = MercatorProjection.packTileKey(tileX, tileY + 1, level);
                this.addToTile(neighborKey, label, level, cache, handler, x, y - tileHeight);
            }

            neighborKey = MercatorProjection.packTileKey(tileX - 1, tileY, level);
            this.addToTile(neighborKey, label, level, cache, handler, x + tileWidth, y);
        } else if (x > tileWidth - marginX) {
            if (y < marginY) {
                neighborKey = MercatorProjection.packTileKey(tileX + 1, tileY - 1, level);
                this.addToTile(neighborKey, label, level, cache, handler, x - tileWidth, y + tileHeight);
                neighborKey = MercatorProjection.packTileKey(tileX, tileY - 1, level);
                this.addToTile(neighborKey, label, level, cache, handler, x, y + tileHeight);
            } else if (y > tileWidth - marginY) {
                neighborKey = MercatorProjection.packTileKey(tileX + 1, tileY + 1, level);
                this.addToTile(neighborKey, label, level, cache, handler, x - tileWidth, y - tileHeight);
                neighborKey = MercatorProjection.packTileKey(tileX, tileY + 1, level);
                this.addToTile(neighborKey, label, level, cache, handler, x, y - tileHeight);
            }

            neighborKey = MercatorProjection.packTileKey(tileX + 1, tileY, level);
            this.addToTile(neighborKey, label, level, cache, handler, x - tileWidth, y);
        } else if (y < marginY) {
            neighborKey = MercatorProjection.packTileKey(tileX, tileY - 1, level);
            this.addToTile(neighborKey, label, level, cache, handler, x, y + tileHeight);
        } else if (y > tileHeight - marginY) {
            neighborKey = MercatorProjection.packTileKey(tileX, tileY + 1, level);

            this.addToTile(neighborKey, label, level, cache, handler, x, y - tileHeight);
        }

    }

    /**
     * The base is drawn only while phase is NEW and a base tile exists, in this order: filled
     * shapes, then lines (outline pass then fill pass), then symbols. The canvas includes the
     * margin and is blitted at -border. With margin 8 and no scaling, an 80x80 canvas lands at
     * -8,-8.
     */
    private void drawTile(boolean fullRedraw, RenderState renderState, RenderTarget target, RouteProvider baseTile, RouteProvider labelTile, TileCache cache, ViewHandler handler, ZoomTables tables, BufferOps buffers, Assets assets, Long tileKey, int level, int tileX, int tileY) {
        RenderSink sink = target.getSink();
        int background;
        int index;
        if (renderState.phase == RenderState.PHASE_NEW && baseTile != null) {
            background = tables.getMaxLevel();
            if (Config.rememberLogin) {
                pathWriter.reset((64 + margin * 2) << Config.startPage, (64 + margin * 2) << Config.startPage, background);
            } else {
                pathWriter.reset(64 + margin * 2, 64 + margin * 2, background);
            }


            int color;
            for (index = 0; index < this.drawnShapes.size(); ++index) {
                RenderState shape = (RenderState) this.drawnShapes.elementAt(index);
                if (tables.isSupported(shape.getFlags()) || shape.isHighlighted()) {
                    try {
                        if (shape.isHighlighted()) {
                            color = tables.getMaxLevel();
                        } else {
                            color = tables.getWidthByte(shape.getFlags(), level);
                        }

                        pathWriter.fillPolygon(shape.getYs(), shape.getYs().length >> 1, color, false);
                    } catch (Throwable e) {
                    }
                }
            }

            for (index = 0; index < 2; ++index) {
                boolean outlinePass = index == 0;

                for (int line = 0; line < this.pendingLines.size(); ++line) {
                    this.drawSegment((RenderState) this.pendingLines.elementAt(line), tables, level, baseTile.getLevel(), outlinePass);
                }
            }

            for (index = 0; index < 2; ++index) {
                boolean outlinePass = index == 0;

                for (int symbol = 0; symbol < this.pendingSymbols.size(); ++symbol) {
                    this.drawSegment((RenderState) this.pendingSymbols.elementAt(symbol), tables, level, baseTile.getLevel(), outlinePass);
                }
            }

            int tileWidth;
            if (Config.rememberLogin) {
                tileWidth = 64 << Config.startPage;
            } else {
                tileWidth = 64;
            }

            int tileHeight;
            if (Config.rememberLogin) {
                tileHeight = 64 << Config.startPage;
            } else {
                tileHeight = 64;
            }

            int border;
            if (Config.rememberLogin) {
                // margin << startPage keeps the blit in step with the canvas: (64+2m) << s equals
                // (64 << s) + 2(m << s).
                border = margin << Config.startPage;
            } else {
                border = margin;
            }

            sink.drawPixels(pathWriter.getPixels(), 0, border * 2 + tileWidth, -border, -border, border * 2 + tileWidth, tileHeight + border * 2, false);
            this.drawnShapes.removeAllElements();
            this.pendingLines.removeAllElements();
            this.pendingSymbols.removeAllElements();
            // Inside this block phase is NEW, so this fires only on a full redraw. It then lets
            // the label pass below run in this same call.
            if (renderState.phase != RenderState.PHASE_NEW || fullRedraw) {
                renderState.phase = RenderState.PHASE_BASE_DRAWN;
                renderState.labelsDrawn = false;
            }
        }

        // Labels are drawn only after the base, and kind 34 waypoints are skipped. Labels that
        // neighbours placed in the cache layer are drawn too, each with its own swallowed
        // exception.
        if (renderState.phase != RenderState.PHASE_NEW && !renderState.labelsDrawn && labelTile != null) {
            LayoutParams[] waypoints = labelTile.getWaypoints();
            if (waypoints != null) {
                for (index = 0; index < waypoints.length; ++index) {
                    LayoutParams waypoint = waypoints[index];
                    if (waypoint.getKind() != 34) {
                        try {
                            handler.onUnitSelect(sink, (ConfigState2) waypoint, level, false);
                        } catch (Throwable e) {
                        }
                    }
                }
            }

            Vector labels = (Vector) cache.getLayer(tileKey);
            if (labels != null) {
                for (index = 0; index < labels.size(); ++index) {
                    LayoutParams label = (LayoutParams) labels.elementAt(index);
                    try {
                        handler.onUnitSelect(sink, (ConfigState2) label, level, false);
                    } catch (Throwable e) {
                    }
                }
            }
        }

    }

    /**
     * Fills the shape, line and symbol lists that drawTile consumes, and sets label screen
     * positions, so it must run before drawTile.
     */
    private void prepareTile(boolean fullRedraw, RenderState renderState, RouteProvider baseTile, RouteProvider labelTile, TileCache cache, ViewHandler handler, ZoomTables tables, SampleSource projector, int tileX, int tileY, int level, int targetLevel, Long tileKey) {
        this.drawnShapes.removeAllElements();
        this.pendingLines.removeAllElements();
        this.pendingSymbols.removeAllElements();
        // Projects canvas points inset by 2 from opposite corners. Min and max are taken because
        // the two results are not assumed to be ordered.
        this.pointBuffer[0] = 2;
        this.pointBuffer[1] = 2;
        projector.readArray(this.pointBuffer, false);
        int firstY = this.pointBuffer[1];
        int firstX = this.pointBuffer[0];
        this.pointBuffer[0] = projector.getCount() - 2;
        this.pointBuffer[1] = projector.getTotal() - 2;
        projector.readArray(this.pointBuffer, false);
        int secondY = this.pointBuffer[1];
        int secondX = this.pointBuffer[0];
        int minY = firstY > secondY ? secondY : firstY;
        int maxY = firstY > secondY ? firstY : secondY;
        int minX = firstX > secondX ? secondX : firstX;
        int maxX = firstX > secondX ? firstX : secondX;
        // Types 13 and 14 are kept only if the table gives type 14 a non-negative style at this
        // level.
        boolean includeTypes13And14 = tables.getStepByte((byte) 14, level) >= 0;
        int index;
        if (renderState.phase == RenderState.PHASE_NEW && baseTile != null) {
            RenderState[] features = baseTile.getSegments();

            for (index = 0; features != null && index < features.length; ++index) {
                RenderState feature = features[index];
                byte type = feature.getFlags();
                int[] source = feature.getXs();
                int[] projected = feature.getYs();
                int count = feature.getTotal();
                // Type 3 is always dropped, and the overlap test is skipped when targetLevel
                // equals level. The source coordinates are copied into getYs and projected in
                // place, so later drawing uses getYs; 5 points copy 10 ints.
                if (source != null && projected != null && (includeTypes13And14 || type != 14 && type != 13) && (targetLevel == level || this.intersects(feature, minY, minX, maxY, maxX)) && type != 3) {
                    System.arraycopy(source, 0, projected, 0, count << 1);
                    projector.readArrayRange(projected, 0, 1, count, false);
                    // 17 goes to symbols and 11–16 go to sorted lines. Types 1–8, 23 and 24 are
                    // filled if supported or highlighted, otherwise added as lines. Every other
                    // type is dropped.
                    if (type == 17) {
                        this.pendingSymbols.addElement(feature);
                    } else if ((type < 1 || type > 8) && type != 23 && type != 24) {
                        if (type < 11 || type >= 17) {
                            continue;
                        }

                        this.insertSorted(this.pendingLines, feature);
                    } else if (tables.isSupported(type) || feature.isHighlighted()) {
                        this.drawnShapes.addElement(feature);
                    } else {
                        this.insertSorted(this.pendingLines, feature);
                    }
                }
            }

            short neighborCount = 0;

            // From neighbours, only unsupported types that overlap this tile are taken. Lines also
            // need labels shown and a style of at least 2.
            for (int tile = 0; tile < this.neighborTiles.size(); ++tile) {
                RouteProvider neighbor = (RouteProvider) this.neighborTiles.elementAt(tile);
                RenderState[] neighborFeatures = neighbor.getSegments();
                if (neighborFeatures != null) {
                    for (index = 0; neighborFeatures != null && index < neighborFeatures.length; ++index) {
                        RenderState feature = neighborFeatures[index];
                        byte type = feature.getFlags();
                        if (!tables.isSupported(type)) {
                            int[] source = feature.getXs();
                            int[] projected = feature.getYs();
                            int count = feature.getTotal();
                            if (source != null && projected != null && this.intersects(feature, minY, minX, maxY, maxX)) {
                                System.arraycopy(source, 0, projected, 0, count << 1);
                                projector.readArrayRange(projected, 0, 1, count, false);
                                if (type == 17) {
                                    ++neighborCount;
                                    this.pendingSymbols.addElement(feature);
                                } else if (type >= 11 && type < 17 && !this.hideLabels && tables.getStepByte(type, level) >= 2) {
                                    ++neighborCount;
                                    this.insertSorted(this.pendingLines, feature);
                                }
                            }
                        }
                    }
                }
            }

            // This tile plus at most 8 neighbours, so the byte cast cannot overflow.
            renderState.layerCount = (byte) (this.neighborTiles.size() + 1);
            renderState.neighborFeatureCount = neighborCount;
            this.neighborTiles.removeAllElements();
            // Without a full redraw, label placement waits for a later call after the phase has
            // advanced.
            if (!fullRedraw || !this.redrawRequired) {
                return;
            }
        }

        if ((renderState.phase != RenderState.PHASE_NEW || fullRedraw) && !renderState.labelsDrawn && labelTile != null) {
            LayoutParams[] waypoints = labelTile.getWaypoints();
            if (waypoints != null) {
                for (index = 0; index < waypoints.length; ++index) {
                    LayoutParams waypoint = waypoints[index];
                    if (waypoint != null && waypoint.getKind() != 34) {
                        int mapX = waypoint.getMapX();
                        int mapY = waypoint.getMapY();
                        this.pointBuffer[0] = mapX;
                        this.pointBuffer[1] = mapY;
                        projector.readArrayFlag(this.pointBuffer, 0, false);
                        // Converts canvas coordinates, which include the margin, into tile
                        // coordinates.
                        int x = this.pointBuffer[0] - (Config.rememberLogin ? margin << Config.startPage : margin);
                        int y = this.pointBuffer[1] - (Config.rememberLogin ? margin << Config.startPage : margin);
                        waypoint.setScreenPosition(x, y);
                        waypoint.setStyle(waypoint.getDefaultStyle());
                        String label = waypoint.getLabel();
                        byte kind = waypoint.getKind();
                        int tileWidth;
                        if (Config.rememberLogin) {
                            tileWidth = 64 << Config.startPage;
                        } else {
                            tileWidth = 64;
                        }

                        int tileHeight;
                        if (Config.rememberLogin) {
                            tileHeight = 64 << Config.startPage;
                        } else {
                            tileHeight = 64;
                        }

                        // Distance from any edge that triggers copying to neighbours: 15 for kind
                        // 31, 5 for a "*" label, 8 otherwise.
                        if (kind == 31) {
                            if (x < 15 || x > tileWidth - 15 || y < 15 || y > tileHeight - 15) {
                                this.shiftLabel(waypoint, cache, handler, tileX, tileY, level, x, y, 15, 15);
                            }
                        } else if (label != null && label.equals("*")) {
                            if (x < 5 || x > tileWidth - 5 || y < 5 || y > tileHeight - 5) {
                                this.shiftLabel(waypoint, cache, handler, tileX, tileY, level, x, y, 5, 5);
                            }
                        } else if (x < 8 || x > tileWidth - 8 || y < 8 || y > tileHeight - 8) {
                            this.shiftLabel(waypoint, cache, handler, tileX, tileY, level, x, y, 8, 8);
                        }
                    }
                }
            }

            Vector labels = (Vector) cache.getLayer(tileKey);
            if (labels != null) {
                for (index = 0; index < labels.size(); ++index) {
                    LayoutParams label = (LayoutParams) labels.elementAt(index);
                    int mapX = label.getMapX();
                    int mapY = label.getMapY();
                    this.pointBuffer[0] = mapX;
                    this.pointBuffer[1] = mapY;
                    projector.readArrayFlag(this.pointBuffer, 0, false);
                    int border;
                    if (Config.rememberLogin) {
                        border = margin << Config.startPage;
                    } else {
                        border = margin;
                    }

                    label.setScreenPosition(this.pointBuffer[0] - border, this.pointBuffer[1] - border);
                }
            }
        }

    }

    /**
     * Compares the feature's source-coordinate bounding box with the given box. The test is
     * strict, so boxes that only touch do not intersect, and an empty point array yields an
     * all-zero box.
     */
    private boolean intersects(RenderState feature, int minY, int minX, int maxY, int maxX) {
        int[] points = feature.getXs();
        if (points == null) {
            return false;
        } else {
            int featureMaxX = 0;
            int featureMinX = 0;
            int featureMaxY = 0;
            int featureMinY = 0;
            int[] coords = points;
            int length = points.length;

            for (int index = 0; index < length; index += 2) {
                int px = coords[index];
                int py = coords[index + 1];
                if (index == 0) {
                    featureMaxX = px;
                    featureMinX = px;
                    featureMaxY = py;
                    featureMinY = py;
                } else {
                    if (py < featureMinY) {
                        featureMinY = py;
                    }

                    if (py > featureMaxY) {
                        featureMaxY = py;
                    }

                    if (px < featureMinX) {
                        featureMinX = px;
                    }

                    if (px > featureMaxX) {
                        featureMaxX = px;
                    }
                }
            }

            return featureMinY < maxY && minY < featureMaxY && featureMinX < maxX && minX < featureMaxX;
        }
    }

    /**
     * One call draws the base, and a later call draws labels, unless fullRedraw does both at once.
     */
    public void renderTile(boolean fullRedraw, RouteProvider baseTile, RouteProvider labelTile, RenderState renderState, Vector tiles, int latitude, int longitude, Long tileKey, int level, int targetLevel, GameEngine engine, long timestamp) {
        System.currentTimeMillis();
        ZoomTables tables = engine.getZoomTables();
        long key = tileKey;
        // Neighbours are gathered only at level 2 or lower, when type 17 has style 4 or more.
        this.hasNeighbors = tables.getStepByte((byte) 17, level) >= 4 && level <= 2;
        this.hideLabels = tables.getStepByte((byte) 16, level) < 4;
        // A step of 4 gives margin 8. The shared canvas size follows this value.
        margin = tables.getStepByte((byte) 17, level) / 2 + 6;
        int offsetX = tables.getLevelOffset(key, level);
        int offsetY = tables.getStepLevel(key, level);
        int originLatitude = MercatorProjection.yToLatitude(offsetY);
        int originLongitude = MercatorProjection.xToLongitude(offsetX);
        int tileX = MercatorProjection.pixelToTile(offsetX, level);
        int tileY = MercatorProjection.pixelToTile(offsetY, level);
        this.neighborTiles.removeAllElements();
        if (this.hasNeighbors && baseTile != null && labelTile != null && level + 1 == targetLevel) {
            int childX = MercatorProjection.pixelToTile(offsetX, level + 1);
            int childY = MercatorProjection.pixelToTile(offsetY, level + 1);

            // The 8 tiles around the child tile one level deeper; absent tiles are skipped.
            for (int dx = -1; dx <= 1; ++dx) {
                for (int dy = -1; dy <= 1; ++dy) {
                    if (dx != 0 || dy != 0) {
                        long neighborKey = MercatorProjection.packTileKey(childX + dx, childY + dy, level + 1);
                        RouteProvider neighbor = engine.getPageCache().findBlockWithSize(neighborKey, level + 1, this.showAll, this.showLabels);
                        if (neighbor != null) {
                            this.neighborTiles.addElement(neighbor);
                        }
                    }
                }
            }
        }

        if (fullRedraw) {
            this.redrawRequired = true;
        }

        SampleSource projector = this.ensureCanvas(engine);
        projector.writePair(originLatitude, originLongitude);
        projector.seek(0);
        projector.setPosition(tables.getRowOffset(level));
        if (Config.rememberLogin) {
            projector.writeValue((64 + margin * 2) << Config.startPage);
            projector.setTotal((64 + margin * 2) << Config.startPage);
        } else {
            projector.writeValue(64 + margin * 2);
            projector.setTotal(64 + margin * 2);
        }

        projector.reset();
        int y = MercatorProjection.latitudeToY(latitude);
        int x = MercatorProjection.longitudeToX(longitude);
        this.pointBuffer[0] = y;
        this.pointBuffer[1] = x;
        projector.readArrayFlag(this.pointBuffer, 0, false);
        System.currentTimeMillis();
        RenderTarget target = (RenderTarget) renderState.target;
        PageHost pageHost = engine.getPageHost();
        this.prepareTile(fullRedraw, renderState, baseTile, labelTile, engine.tileCache, pageHost.getPage(), tables, projector, tileX, tileY, level, targetLevel, tileKey);
        drawTile(fullRedraw, renderState, target, baseTile, labelTile, engine.tileCache, pageHost.getPage(), tables, engine.bufferOps, engine.assets, tileKey, level, tileX, tileY);
        // prepareTile clears neighbours only on its base branch, so they are cleared again here.
        this.neighborTiles.removeAllElements();
        // NEW advances to base drawn; otherwise the labels are marked drawn.
        if (renderState.phase == RenderState.PHASE_NEW) {
            renderState.phase = RenderState.PHASE_BASE_DRAWN;
        } else if (!renderState.labelsDrawn) {
            renderState.labelsDrawn = true;
        }

    }
}
