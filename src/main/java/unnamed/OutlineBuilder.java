/*
 * Turns the point sets of a map view state into clipped, thinned polylines for one tile and
 * strokes them into the tile's bitmap. render is the entry point: it uses buildOutline, or
 * buildOutlineSimplified when the view holds a single item of more than 500 points. It caches the
 * resulting list of flattened int[] polylines in host.cache by tile id, then strokes each one into
 * the shared PixelCanvas and copies the pixels to the target. Both builders gather candidate sets
 * through collectMatches, buffer kept points as codec handles in pointBuffer, and flush each run
 * through emitRing.
 */
package unnamed;

import java.util.Vector;

public class OutlineBuilder {
    private static OutlineBuilder instance = null;
    /**
     * Pixel buffer reused by every render call: it is reset to the canvas size, stroked, then
     * copied to the target.
     */
    public PixelCanvas polygonSet;
    /**
     * Extra pixels on each side of the 64-pixel tile: render works on a square of 64 + 2*6 = 76
     * pixels (152 when shift is 1) and draws it offset by -6 (-12).
     */
    public static int margin = 6;
    /**
     * Lower bound for the stroke width from the zoom tables; it is applied before the width is
     * shifted.
     */
    public static int minStrokeWidth = 6;
    /**
     * A lone item with more points than this selects the block-skipping builder.
     */
    public static int largeRingThreshold = 500;
    /**
     * Points per block in blockBounds. buildBlockBounds and buildOutlineSimplified both read it,
     * and blockBounds is rebuilt only when the view's toString changes, so a new value takes
     * effect only with a new key.
     */
    public static int blockSize = 250;
    // Bounding boxes (minX, minY, maxX, maxY) of consecutive point blocks of a single large ring
    public int[] blockBounds;
    private Clipper renderer;
    private SampleSource canvas;
    /**
     * Handles of the kept points of the run being built. The buffer doubles when needed and never
     * shrinks; only the first bufferIndex entries belong to the current run.
     */
    private short[] pointBuffer;
    /**
     * toString of the last view state render saw; a different value triggers a rebuild of
     * blockBounds.
     */
    private String lastKey;

    private OutlineBuilder() {
        this.pointBuffer = new short[1000];
        this.polygonSet = new PixelCanvas();
    }

    /**
     * Appends to matches each non-null item whose box overlaps the query box. Rows and items are
     * walked in order, so buildOutline receives sets in the order it compares their ends. Boxes
     * are made lazily: an item without a grid gets one from computeBounds. A row without bounds
     * gets a four-corner box from the item boxes computed in this pass, stored only if none of its
     * items was null. The return value is always 0.
     */
    private int collectMatches(MapViewState texture, int minX, int minY, int maxX, int maxY, Vector matches) {
        for (int i = 0; i < texture.size(); i++) {
            AddressFormListener rowList = texture.getRow(i);
            if (rowList != null) {
                int[][] bounds = rowList.getBounds();
                // No row box yet, so every item in the row is tested on its own.
                if (bounds == null) {
                    int computedMinX = Integer.MAX_VALUE;
                    int computedMinY = Integer.MAX_VALUE;
                    int computedMaxX = Integer.MIN_VALUE;
                    int computedMaxY = Integer.MIN_VALUE;
                    boolean ok = true;
                    for (int j = 0; j < rowList.getCount(); j++) {
                        PreferenceStore item = rowList.getItem(j);
                        if (item == null) {
                            ok = false;
                        } else {
                            int[][] itemBounds = item.getGrid();
                            if (itemBounds == null) {
                                itemBounds = computeBounds(item);
                                item.setGrid(itemBounds);
                                int itemMinX = itemBounds[0][0];
                                int itemMaxX = itemBounds[1][0];
                                int itemMinY = itemBounds[0][1];
                                int itemMaxY = itemBounds[1][1];
                                if (itemMinX < computedMinX) {
                                    computedMinX = itemMinX;
                                }
                                if (itemMaxX > computedMaxX) {
                                    computedMaxX = itemMaxX;
                                }
                                if (itemMinY < computedMinY) {
                                    computedMinY = itemMinY;
                                }
                                if (itemMaxY > computedMaxY) {
                                    computedMaxY = itemMaxY;
                                }
                            }
                            if (intersectsBox(minX, maxX, minY, maxY, itemBounds)) {
                                matches.addElement(item);
                            }
                        }
                    }
                    if (ok) {
                        // Corners in the order (minX,minY), (minX,maxY), (maxX,maxY), (maxX,minY);
                        // intersects reads corners 0 and 2 as minimum and maximum.
                        rowList.setBounds(new int[][]{{computedMinX, computedMinY}, {computedMinX, computedMaxY}, {computedMaxX, computedMaxY}, {computedMaxX, computedMinY}});
                    }
                } else if (intersects(minX, maxX, minY, maxY, bounds)) {
                    for (int j = 0; j < rowList.getCount(); j++) {
                        PreferenceStore item = rowList.getItem(j);
                        if (item != null) {
                            int[][] itemBounds = item.getGrid();
                            if (itemBounds == null) {
                                itemBounds = computeBounds(item);
                                item.setGrid(itemBounds);
                            }
                            if (intersectsBox(minX, maxX, minY, maxY, itemBounds)) {
                                matches.addElement(item);
                            }
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Builds the flattened polylines for the general case. The query box is the clipper's corners
     * 0 and 2 mapped back through MercatorProjection, so it is in the same units as the points.
     * Returns null when nothing was emitted.
     */
    private Vector buildOutline(MapViewState viewState, int zoom, SampleSource canvas, Clipper event, GameEngine host) {
        Codec codec = host.getCodec();
        int[][] canvasBounds = event.getBounds();
        int x1 = MercatorProjection.yToLatitude(canvasBounds[0][0]);
        int y1 = MercatorProjection.xToLongitude(canvasBounds[0][1]);
        int x2 = MercatorProjection.yToLatitude(canvasBounds[2][0]);
        int y2 = MercatorProjection.xToLongitude(canvasBounds[2][1]);
        int minX = Math.min(x1, x2);
        int maxX = Math.max(x1, x2);
        int minY = Math.min(y1, y2);
        int maxY = Math.max(y1, y2);
        Vector matches = new Vector();
        collectMatches(viewState, minX, minY, maxX, maxY, matches);
        // The span of one canvas pixel in point units. Example: 7600 units over 76 pixels gives
        // pixelX = 100, so a point within 100 units of the last kept point on both axes is
        // dropped.
        int pixelX = (maxX - minX) / canvas.getTotal();
        int pixelY = (maxY - minY) / canvas.getCount();
        Vector result = new Vector();
        int previousX = Integer.MAX_VALUE;
        int previousY = Integer.MAX_VALUE;
        boolean inSegment = false;
        int segmentStartX = Integer.MAX_VALUE;
        int segmentStartY = Integer.MAX_VALUE;
        int bufferIndex = 0;
        PreferenceStore previousSet = null;
        int matchIndex = 0;
        // State carried across sets: inSegment tells whether the last point was inside the box,
        // segmentStart holds the last point seen outside, and previous holds the last kept inside
        // point.
        while (matchIndex < matches.size()) {
            PreferenceStore current = (PreferenceStore) matches.elementAt(matchIndex);
            if (previousSet != null) {
                int prevLastX = previousSet.setHeight(previousSet.getCount() - 1);
                int prevLastY = previousSet.setFlags(previousSet.getCount() - 1);
                int currFirstX = current.setHeight(0);
                int currFirstY = current.setFlags(0);
                // Sets whose ends lie more than 5 units apart on either axis are not joined. The
                // buffered run is flushed and the outside-point memory cleared, so the next set
                // starts a fresh polyline.
                if (prevLastX - currFirstX > 5 || currFirstX - prevLastX > 5 || prevLastY - currFirstY > 5 || currFirstY - prevLastY > 5) {
                    emitRing(result, canvas, event, bufferIndex, codec);
                    bufferIndex = 0;
                    inSegment = false;
                    segmentStartX = Integer.MAX_VALUE;
                    segmentStartY = Integer.MAX_VALUE;
                }
            }
            int setCount = current.getCount();
            // A set smaller than two pixels each way only contributes its first and last point
            int step = 1;
            int[][] setBounds = current.getGrid();
            if (setBounds != null) {
                int setMinX = setBounds[0][0];
                int setMaxX = setBounds[1][0];
                int setMinY = setBounds[0][1];
                int setMaxY = setBounds[1][1];
                if (setMaxX - setMinX < pixelX << 1 && setMaxY - setMinY < pixelY << 1 && setCount > 1) {
                    step = setCount - 1;
                }
            }
            int pointIndex = 0;
            while (pointIndex < setCount) {
                int cx = current.setHeight(pointIndex);
                int cy = current.setFlags(pointIndex);
                // Keeps two free slots, because one pass can store two points: the outside start
                // and the current point.
                ensureCapacity(bufferIndex);
                // The inequalities are strict, so a point exactly on the box edge counts as
                // outside.
                if (cx > minX && cx < maxX && cy > minY && cy < maxY) {
                    if (bufferIndex == 0) {
                        // Starting a run after being outside: the last outside point is stored
                        // first when it is more than a pixel away, so the line begins beyond the
                        // edge rather than at the first inside point.
                        if (!inSegment && (Math.abs(cx - segmentStartX) > pixelX || Math.abs(cy - segmentStartY) > pixelY) && segmentStartX != Integer.MAX_VALUE && segmentStartY != Integer.MAX_VALUE) {
                            pointBuffer[bufferIndex] = codec.decodeShort((byte) 16);
                            codec.encodeTriple(segmentStartX, segmentStartY, pointBuffer[bufferIndex]);
                            bufferIndex++;
                        }
                        pointBuffer[bufferIndex] = codec.decodeShort((byte) 16);
                        codec.encodeTriple(cx, cy, pointBuffer[bufferIndex]);
                        bufferIndex++;
                    } else if (cx - previousX > pixelX || previousX - cx > pixelX || cy - previousY > pixelY || previousY - cy > pixelY) {
                        pointBuffer[bufferIndex] = codec.decodeShort((byte) 16);
                        codec.encodeTriple(cx, cy, pointBuffer[bufferIndex]);
                        bufferIndex++;
                    } else {
                        cx = previousX;
                        cy = previousY;
                    }
                    previousX = cx;
                    previousY = cy;
                    inSegment = true;
                } else {
                    // Leaving the box: the exit point is stored when it is more than a pixel from
                    // the last kept point, then the run is flushed.
                    if (inSegment) {
                        if (cx - previousX > pixelX || previousX - cx > pixelX || cy - previousY > pixelY || previousY - cy > pixelY) {
                            pointBuffer[bufferIndex] = codec.decodeShort((byte) 16);
                            codec.encodeTriple(cx, cy, pointBuffer[bufferIndex]);
                            bufferIndex++;
                        }
                        emitRing(result, canvas, event, bufferIndex, codec);
                        bufferIndex = 0;
                    } else if ((segmentStartX - cx > pixelX || cx - segmentStartX > pixelX || segmentStartY - cy > pixelY || cy - segmentStartY > pixelY) && Math.min(cx, segmentStartX) < maxX && Math.max(cx, segmentStartX) > minX && Math.min(cy, segmentStartY) < maxY && Math.max(cy, segmentStartY) > minY && segmentStartX != Integer.MAX_VALUE && segmentStartY != Integer.MAX_VALUE) {
                        pointBuffer[bufferIndex] = codec.decodeShort((byte) 16);
                        codec.encodeTriple(segmentStartX, segmentStartY, pointBuffer[bufferIndex]);
                        bufferIndex++;
                        pointBuffer[bufferIndex] = codec.decodeShort((byte) 16);
                        codec.encodeTriple(cx, cy, pointBuffer[bufferIndex]);
                        bufferIndex++;
                        emitRing(result, canvas, event, bufferIndex, codec);
                        bufferIndex = 0;
                    }
                    // Every outside point becomes the new segment start, including an exit point
                    // just flushed.
                    segmentStartX = cx;
                    segmentStartY = cy;
                    inSegment = false;
                }
                pointIndex += step;
            }
            previousSet = current;
            matchIndex++;
        }
        // Flushes the run still open after the last set.
        emitRing(result, canvas, event, bufferIndex, codec);
        if (result.size() <= 0) {
            return null;
        }
        return result;
    }

    /**
     * Creates the shared instance on first use; release clears it.
     */
    public static OutlineBuilder getInstance() {
        if (instance == null) {
            instance = new OutlineBuilder();
        }
        return instance;
    }

    /**
     * Built from the host passed on first use, then reused for every later call, whatever host is
     * passed, until release.
     */
    private Clipper getRenderer(GameEngine host) {
        if (this.renderer == null) {
            this.renderer = host.eventFactory.createClipper(host.getZoomTables(), host.getCodec());
        }
        return this.renderer;
    }

    /**
     * Doubles the buffer until needed is at most length - 2, copying the first needed entries.
     * With length 1000, needed 999 grows it to 2000, while needed 998 leaves it unchanged.
     */
    private void ensureCapacity(int needed) {
        while (needed > this.pointBuffer.length - 2) {
            short[] newBuffer = new short[this.pointBuffer.length * 2];
            for (int i = 0; i < needed; i++) {
                newBuffer[i] = this.pointBuffer[i];
            }
            this.pointBuffer = newBuffer;
        }
    }

    /**
     * Builds one flattened array [x0, y0, x1, y1, ...] from the first count handles and appends it
     * to out, but only when count is at least 2. Each handle's values go through latitudeToY and
     * longitudeToX back into the same handle and then to the projector before being read. Every
     * handle up to count is then passed to encodePair with 16, even when no array is built, which
     * is why each call site resets bufferIndex to 0.
     */
    private void emitRing(Vector out, SampleSource sampleSource, Clipper event, int count, Codec codec) {
        if (count > 1) {
            ensureCapacity(count);
            int[] polygon = new int[count << 1];
            for (int i = 0; i < count; i++) {
                int lat = codec.decodeInt(this.pointBuffer[i], (byte) 0);
                int lon = codec.decodeInt(this.pointBuffer[i], (byte) 1);
                codec.encodeTriple(MercatorProjection.latitudeToY(lat), MercatorProjection.longitudeToX(lon), this.pointBuffer[i]);
                sampleSource.readShortFlag(this.pointBuffer[i], 0, false);
                polygon[(i << 1) + 0] = codec.decodeInt(this.pointBuffer[i], (byte) 0);
                polygon[(i << 1) + 1] = codec.decodeInt(this.pointBuffer[i], (byte) 1);
            }
            out.addElement(polygon);
        }

        for (int i = 0; i < count; i++) {
            codec.encodePair(this.pointBuffer[i], (byte) 16);
        }
    }

    /**
     * Inclusive overlap test against a four-corner row box, taking corner 0 as minimum and corner
     * 2 as maximum; a null box never overlaps.
     */
    private boolean intersects(int minX, int maxX, int minY, int maxY, int[][] bounds) {
        if (bounds == null) {
            return false;
        }
        int bMinX = bounds[0][0];
        int bMaxX = bounds[2][0];
        int bMinY = bounds[0][1];
        int bMaxY = bounds[2][1];
        return minX <= bMaxX && bMinX <= maxX && minY <= bMaxY && bMinY <= maxY;
    }

    /**
     * True only for exactly one row holding exactly one non-null item with more than
     * largeRingThreshold points.
     */
    private boolean isSingleLargeRing(MapViewState viewState) {
        if (viewState.size() == 1) {
            AddressFormListener rowList = viewState.getRow(0);
            if (rowList.getCount() == 1 && rowList.getItem(0) != null) {
                PreferenceStore item = rowList.getItem(0);
                if (item != null && item.getCount() > largeRingThreshold) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Two-corner box [[minX, minY], [maxX, maxY]] of a point set. Points (3,7) and (1,9) give
     * [[1,7],[3,9]]; an empty set gives all zeros.
     */
    private static int[][] computeBounds(PreferenceStore points) {
        int minX = 0;
        int minY = 0;
        int maxX = 0;
        int maxY = 0;
        for (int i = 0; i < points.getCount(); i++) {
            int x = points.setHeight(i);
            int y = points.setFlags(i);
            if (i == 0) {
                minX = x;
                minY = y;
                maxX = x;
                maxY = y;
            } else {
                if (x < minX) {
                    minX = x;
                }
                if (x > maxX) {
                    maxX = x;
                }
                if (y < minY) {
                    minY = y;
                }
                if (y > maxY) {
                    maxY = y;
                }
            }
        }
        return new int[][]{{minX, minY}, {maxX, maxY}};
    }

    /**
     * Like the clipper: built from the first host and reused until release.
     */
    private SampleSource getCanvas(GameEngine host) {
        if (this.canvas == null) {
            this.canvas = new ViewportProjector(host.getCodec(), host.getZoomTables(), host.projection, host);
        }
        return this.canvas;
    }

    /**
     * Variant for one large item, using the same query box, pixel size and inside/outside rules as
     * buildOutline. It reads only the first match and uses blockBounds to pass over blocks lying
     * wholly outside the view without visiting their points. Returns null when no item matched or
     * nothing was emitted.
     */
    private Vector buildOutlineSimplified(MapViewState viewState, int zoom, SampleSource canvas, Clipper event, GameEngine host) {
        Codec codec = host.getCodec();
        int[][] canvasBounds = event.getBounds();
        int x1 = MercatorProjection.yToLatitude(canvasBounds[0][0]);
        int y1 = MercatorProjection.xToLongitude(canvasBounds[0][1]);
        int x2 = MercatorProjection.yToLatitude(canvasBounds[2][0]);
        int y2 = MercatorProjection.xToLongitude(canvasBounds[2][1]);
        int minX = Math.min(x1, x2);
        int maxX = Math.max(x1, x2);
        int minY = Math.min(y1, y2);
        int maxY = Math.max(y1, y2);
        Vector matches = new Vector();
        collectMatches(viewState, minX, minY, maxX, maxY, matches);
        if (matches.size() == 0) {
            return null;
        }
        Vector result = new Vector();
        int pixelX = (maxX - minX) / canvas.getTotal();
        int pixelY = (maxY - minY) / canvas.getCount();
        int previousX = Integer.MAX_VALUE;
        int previousY = Integer.MAX_VALUE;
        boolean inSegment = false;
        int segmentStartX = Integer.MAX_VALUE;
        int segmentStartY = Integer.MAX_VALUE;
        int bufferIndex = 0;
        PreferenceStore points = (PreferenceStore) matches.elementAt(0);
        int pointCount = points.getCount();
        // Counts down the points left before the next block test; 0 forces a test at the current
        // point.
        int blockRemaining = 0;
        int i = 0;
        // One-pixel box around the point last stored by the third branch below. Starting at
        // MAX_VALUE, it contains no point below Integer.MAX_VALUE.
        int boxMinX = Integer.MAX_VALUE;
        int boxMaxX = Integer.MAX_VALUE;
        int boxMinY = Integer.MAX_VALUE;
        int boxMaxY = Integer.MAX_VALUE;
        while (i < pointCount) {
            if (blockRemaining == 0) {
                // Four ints per block in blockBounds: minX, minY, maxX, maxY.
                int blockIndex = (i / blockSize) * 4;
                int blockMinX = blockBounds[blockIndex + 0];
                int blockMinY = blockBounds[blockIndex + 1];
                int blockMaxX = blockBounds[blockIndex + 2 + 0];
                int blockMaxY = blockBounds[blockIndex + 2 + 1];
                if (blockMinX > maxX || blockMaxX < minX || blockMinY > maxY || blockMaxY < minY) {
                    // The whole block lies outside the view: jump to its last point
                    emitRing(result, canvas, event, bufferIndex, codec);
                    // Example with i = 0: i becomes 249, that point is kept as the segment start,
                    // and the loop resumes at 250. The next visible point is therefore compared
                    // with the skipped block's last point.
                    i += blockSize - 1;
                    inSegment = false;
                    if (i < pointCount) {
                        segmentStartX = points.setHeight(i);
                        segmentStartY = points.setFlags(i);
                    }
                    bufferIndex = 0;
                    i++;
                    continue;
                }
                // The next block test comes after blockSize + 1 more points.
                blockRemaining = blockSize + 1;
            }
            int cx = points.setHeight(i);
            int cy = points.setFlags(i);
            if (cx > minX && cx < maxX && cy > minY && cy < maxY) {
                if (bufferIndex == 0) {
                    if (!inSegment && (Math.abs(cx - segmentStartX) > pixelX || Math.abs(cy - segmentStartY) > pixelY) && segmentStartX != Integer.MAX_VALUE && segmentStartY != Integer.MAX_VALUE) {
                        pointBuffer[bufferIndex] = codec.decodeShort((byte) 16);
                        codec.encodeTriple(segmentStartX, segmentStartY, pointBuffer[bufferIndex]);
                        bufferIndex++;
                    }
                    pointBuffer[bufferIndex] = codec.decodeShort((byte) 16);
                    codec.encodeTriple(cx, cy, pointBuffer[bufferIndex]);
                    bufferIndex++;
                    ensureCapacity(bufferIndex);
                } else if (cx >= boxMinX && cx <= boxMaxX && cy >= boxMinY && cy <= boxMaxY) {
                    cx = previousX;
                    cy = previousY;
                } else {
                    ensureCapacity(bufferIndex);
                    pointBuffer[bufferIndex] = codec.decodeShort((byte) 16);
                    codec.encodeTriple(cx, cy, pointBuffer[bufferIndex]);
                    bufferIndex++;
                    // Recentres the box one pixel each way around the point just stored.
                    boxMinX = cx - pixelX;
                    boxMaxY = cy + pixelY;
                    boxMinY = cy - pixelY;
                    boxMaxX = cx + pixelX;
                }
                previousX = cx;
                previousY = cy;
                inSegment = true;
            } else {
                if (inSegment) {
                    if (Math.abs(cx - previousX) > pixelX || Math.abs(cy - previousY) > pixelY) {
                        pointBuffer[bufferIndex] = codec.decodeShort((byte) 16);
                        codec.encodeTriple(cx, cy, pointBuffer[bufferIndex]);
                        bufferIndex++;
                    }
                    emitRing(result, canvas, event, bufferIndex, codec);
                    bufferIndex = 0;
                } else if ((cx - segmentStartX < -pixelX || cx - segmentStartX > pixelX || cy - segmentStartY < -pixelY || cy - segmentStartY > pixelY) && Math.min(cx, segmentStartX) < maxX && Math.max(cx, segmentStartX) > minX && Math.min(cy, segmentStartY) < maxY && Math.max(cy, segmentStartY) > minY && segmentStartX != Integer.MAX_VALUE && segmentStartY != Integer.MAX_VALUE) {
                    pointBuffer[bufferIndex] = codec.decodeShort((byte) 16);
                    codec.encodeTriple(segmentStartX, segmentStartY, pointBuffer[bufferIndex]);
                    bufferIndex++;
                    pointBuffer[bufferIndex] = codec.decodeShort((byte) 16);
                    codec.encodeTriple(cx, cy, pointBuffer[bufferIndex]);
                    bufferIndex++;
                    emitRing(result, canvas, event, bufferIndex, codec);
                    bufferIndex = 0;
                }
                inSegment = false;
                segmentStartY = cy;
                segmentStartX = cx;
            }
            i++;
            blockRemaining--;
        }
        emitRing(result, canvas, event, bufferIndex, codec);
        if (result.size() <= 0) {
            return null;
        }
        return result;
    }

    /**
     * Fills blockBounds for the single item of row 0 with one box per block of blockSize points.
     * Example: 600 points need ceil(600/250) = 3 blocks, or 12 ints. The loop stores the first two
     * as the countdown reaches 0, and the third is stored after the loop because 600 % 250 = 100.
     * With exactly 500 points, nothing is written after the loop.
     */
    private void buildBlockBounds(MapViewState viewState) {
        AddressFormListener rowList = viewState.getRow(0);
        PreferenceStore item = rowList.getItem(0);
        int requiredBlocks = item.getCount() % blockSize == 0 ? item.getCount() / blockSize : item.getCount() / blockSize + 1;
        this.blockBounds = new int[requiredBlocks * 4];
        // Starts one short, so the first store happens at i = blockSize - 1.
        int blockRemaining = blockSize - 1;
        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;
        int i = 0;
        while (i < item.getCount()) {
            int cx = item.setHeight(i);
            int cy = item.setFlags(i);
            if (blockRemaining == 0) {
                // Include the next point so that consecutive blocks overlap
                if (i + 1 < item.getCount()) {
                    if (item.setHeight(i + 1) > maxX) {
                        maxX = item.setHeight(i + 1);
                    }
                    if (item.setHeight(i + 1) < minX) {
                        minX = item.setHeight(i + 1);
                    }
                    if (item.setFlags(i + 1) > maxY) {
                        maxY = item.setFlags(i + 1);
                    }
                    if (item.setFlags(i + 1) < minY) {
                        minY = item.setFlags(i + 1);
                    }
                }
                int blockIndex = (i / blockSize) * 4;
                this.blockBounds[blockIndex + 0] = minX;
                this.blockBounds[blockIndex + 1] = minY;
                this.blockBounds[blockIndex + 2 + 0] = maxX;
                this.blockBounds[blockIndex + 2 + 1] = maxY;
                // The next block's box starts from the current point.
                minX = cx;
                maxX = cx;
                minY = cy;
                maxY = cy;
                blockRemaining = blockSize;
            }
            if (cx < minX) {
                minX = cx;
            }
            if (cx > maxX) {
                maxX = cx;
            }
            if (cy < minY) {
                minY = cy;
            }
            if (cy > maxY) {
                maxY = cy;
            }
            blockRemaining--;
            i++;
        }
        if (i % blockSize != 0) {
            int blockIndex = (i / blockSize) * 4;
            this.blockBounds[blockIndex + 0] = minX;
            this.blockBounds[blockIndex + 1] = minY;
            this.blockBounds[blockIndex + 2 + 0] = maxX;
            this.blockBounds[blockIndex + 2 + 1] = maxY;
        }
    }

    /**
     * The same inclusive test against a two-corner item box from computeBounds, reading corners 0
     * and 1.
     */
    private boolean intersectsBox(int minX, int maxX, int minY, int maxY, int[][] bounds) {
        if (bounds == null) {
            return false;
        }
        int bMinX = bounds[0][0];
        int bMaxX = bounds[1][0];
        int bMinY = bounds[0][1];
        int bMaxY = bounds[1][1];
        return minX <= bMaxX && bMinX <= maxX && minY <= bMaxY && bMinY <= maxY;
    }

    /**
     * Draws one tile's outlines. The polylines for tileId are computed once and kept in
     * host.cache. They are computed and cached even when renderState is null or IDLE, but drawn
     * only for a non-IDLE state with a target, after which the state becomes DONE.
     */
    public void render(GameConfig gameConfig, Long tileId, int layerId, GameEngine host, RenderState renderState, long elapsedTime) {
        // Nothing to do when the state already has a target and is DONE or EMPTY.
        boolean needsRender = renderState == null || renderState.target == null || renderState.status != RenderState.DONE && renderState.status != RenderState.EMPTY;
        if (!needsRender) {
            return;
        }
        MapViewState viewState = gameConfig.getTexture();
        ZoomTables zoomTables = host.getZoomTables();
        boolean singleLargeRing = isSingleLargeRing(viewState);
        String key = viewState.toString();
        // Block bounds depend only on the view state, so they are recomputed only when its
        // toString changes.
        if (!key.equals(this.lastKey)) {
            this.lastKey = key;
            if (singleLargeRing) {
                buildBlockBounds(viewState);
            }
        }
        // A tile id found in host.cache.keys ends the call without drawing; a PENDING state is
        // first marked EMPTY.
        if (host.cache.keys.contains(tileId)) {
            if (renderState != null && renderState.status == RenderState.PENDING) {
                renderState.status = RenderState.EMPTY;
                return;
            }
            return;
        }
        // When Config.rememberLogin is set, Config.startPage shifts the canvas size, margin offset
        // and stroke width left.
        int shift = Config.rememberLogin ? Config.startPage : 0;
        Vector cached = (Vector) host.cache.get(tileId);
        if (cached == null) {
            int stepLevel = zoomTables.getLevelOffset(tileId.longValue(), layerId);
            int latitude = MercatorProjection.yToLatitude(zoomTables.getStepLevel(tileId.longValue(), layerId));
            int longitude = MercatorProjection.xToLongitude(stepLevel);
            SampleSource projection = getCanvas(host);
            // Places the projector at the tile origin converted to latitude and longitude. It is
            // sized 64 + margin * 2 << shift, which is (64 + 12) << shift, because + binds tighter
            // than <<.
            projection.writePair(latitude, longitude);
            projection.seek(0);
            projection.setPosition(zoomTables.getRowOffset(layerId));
            projection.writeValue(64 + margin * 2 << shift);
            projection.setTotal(64 + margin * 2 << shift);
            projection.reset();

            Clipper renderer = getRenderer(host);
            renderer.prepare(projection, host.projection, layerId, false, true, (int[][]) null, true);
            if (!singleLargeRing) {
                cached = buildOutline(viewState, layerId, projection, renderer, host);
            } else {
                cached = buildOutlineSimplified(viewState, layerId, projection, renderer, host);
            }
            // An empty result is removed rather than stored, so the next call computes it again.
            if (cached == null || cached.size() == 0) {
                host.cache.remove(tileId);
            } else {
                host.cache.put(tileId, cached);
            }
        }
        // Drawing needs a non-IDLE state and at least one polyline; a non-IDLE state without one
        // is marked EMPTY.
        if (renderState == null || renderState.status == RenderState.IDLE || cached == null || cached.size() == 0) {
            if (renderState != null && renderState.status != RenderState.IDLE) {
                renderState.status = RenderState.EMPTY;
            }
            return;
        }
        if (renderState.target == null) {
            return;
        }
        RenderTarget target = (RenderTarget) renderState.target;
        if (target == null) {
            return;
        }
        // Keeps the low 24 bits of getMinLevel() and sets the top byte to 0x80; 0x12345678 becomes
        // 0x80345678.
        int color = (zoomTables.getMinLevel() & 0x00ffffff) + Integer.MIN_VALUE;
        int size = zoomTables.getSize(layerId);
        // Widths under 6 are raised to 6 before the shift.
        if (size < minStrokeWidth) {
            size = minStrokeWidth;
        }
        int canvasSize = 64 + margin * 2 << shift;
        this.polygonSet.reset(canvasSize, canvasSize, 0);
        for (int idx = 0; idx < cached.size(); idx++) {
            int[] polygon = (int[]) cached.elementAt(idx);
            // A polyline whose stroke throws is skipped, and the remaining ones are still drawn.
            try {
                this.polygonSet.strokePolyline(polygon, polygon.length / 2, size << shift, color);
            } catch (Exception ignored) {
            }
        }
        // The buffer is drawn at (-margin, -margin), shifted, so its margin border lies left of
        // and above the target's origin.
        target.getCanvas().drawPixels(this.polygonSet.getPixels(), 0, 64 + margin * 2 << shift, -margin << shift, -margin << shift, 64 + margin * 2 << shift, 64 + margin * 2 << shift, true);
        host.cache.store(tileId, cached);
        renderState.status = RenderState.DONE;
    }

    /**
     * Drops the renderer (after reset), the projector, the pixels and the shared instance, so
     * the next getInstance() builds a new one.
     */
    public void release() {
        if (this.renderer != null) {
            this.renderer.reset();
            this.renderer = null;
        }
        if (this.canvas != null) {
            this.canvas = null;
        }
        this.polygonSet.releasePixels();
        instance = null;
    }
}
