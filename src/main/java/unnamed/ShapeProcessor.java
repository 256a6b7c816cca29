package unnamed;

import java.util.Vector;

/**
 * Turns polylines and render items into map entities. Items whose type scaler.isSupported accepts
 * are held in deferredItems and moved to the front of the entity vector when a loadOptions run
 * ends; other items are inserted in sort-key order.
 */
public class ShapeProcessor implements RequestDispatcher {

    // counters of the last loadOptionsWith run
    public static int rejectedCount = 0; // rejected (outside the clip area)
    /**
     * All three counters are static, so every instance shares them, and any instance's
     * loadOptionsWith run resets them for all.
     */
    public static int testedCount = 0; // tested against the clip area
    public static long lastDurationMillis = 0; // duration of the last run in ms

    // deferred items, inserted at the front of the entity list after processing
    private Vector deferredItems = new Vector();

    // source data
    private ZoomTables scaler;
    private Codec pointStore;
    private BufferOps geometry;
    public byte kind;
    private Assets config;

    public ShapeProcessor(ZoomTables scaler, Codec pointStore, BufferOps geometry, Assets config, byte kind) {
        this.scaler = scaler;
        this.pointStore = pointStore;
        this.geometry = geometry;
        this.kind = kind;
        this.config = config;
    }

    /**
     * Compute Cohen-Sutherland region code for line clipping
     */
    private int regionCode(int x, int y, int left, int top, int right, int bottom) {
        // Edges are inclusive: a point exactly on an edge gets no bit, so 0 means inside or on the
        // border. Bits combine, e.g. left of and above the area gives 8 | 2 = 10.
        return (x < left ? 8 : 0) | (x > right ? 4 : 0) |
                (y < top ? 2 : 0) | (y > bottom ? 1 : 0);
    }

    /**
     * Count total points in a vector of connected polylines.
     * First polyline counts all points; subsequent ones skip the shared first point.
     */
    private int countEdgePoints(Vector edges) {
        // Joint points shared by consecutive polylines are counted once. Polylines of 4, 3 and 5
        // points give 4 + 2 + 4 = 10, and an empty vector gives 0. Because the test is total == 0,
        // leading polylines without points are not treated as the first one. loadList and
        // loadListPair skip the same points when filling, so the counts match.
        int total = 0;
        for (int i = 0; i < edges.size(); i += 1) {
            PreferenceStore e = (PreferenceStore) edges.elementAt(i);
            if (total == 0) {
                total = total + e.getPointCount();
            } else {
                total = total + e.getPointCount() - 1;
            }
        }
        return total;
    }

    /**
     * Scale the integer coordinates in place relative to the first point
     * and set the bounds of the item.
     */
    private void updateBounds(ConfigState2 item, int zoomLevel, boolean debugEnabled,
                                 int[] data, int count) {
        // xMax and yMax end up holding the smallest x and y, mr and mb the largest, and the
        // setters below receive them in that order.
        int mb, mr, xMin, xMax, yMax, yMin;
        int applier, applil;
        boolean chrono;
        int xM, yM;
        int i, j;

        // Bounds are seeded by the first point whose scaled x is not Integer.MAX_VALUE. If no
        // point qualifies, all four bounds are set to 0.
        chrono = false;
        mr = 0;
        mb = 0;
        xMax = 0;
        yMax = 0;
        // The first point is the anchor: every point becomes scale(p - anchor) + scale(anchor).
        // data[0] and data[1] are read even when count is 0, so data needs at least two ints.
        applier = data[0];
        applil = data[1];
        xM = scaler.getScaleLevel(applier, zoomLevel);
        yM = scaler.getScaleLevel(applil, zoomLevel);
        i = 0;

        j = 0;
        // data holds x,y pairs, so point i sits at j = 2 * i and data must hold at least 2 * count
        // ints.
        while (i < count) {
            // access koordinate of point
            xMin = data[j];
            yMin = data[j + 1];
            xMin = scaler.getScaleLevel(xMin - applier, zoomLevel);
            yMin = scaler.getScaleLevel(yMin - applil, zoomLevel);
            xMin += xM;

            yMin += yM;
            // write the scaled point back
            data[j] = xMin;
            data[j + 1] = yMin;

            // skip points marked with Integer.MAX_VALUE
            if (xMin != Integer.MAX_VALUE) {
                // if first point, then min and max are the same
                if (!chrono) {
                    mr = xMin;
                    mb = yMin;
                    xMax = xMin;
                    yMax = yMin;
                    chrono = true;
                } else {
                    // adjust minimum and maximum koordinates
                    if (xMin < xMax) {
                        // Both extremes start at the same value, so a new minimum can never also
                        // be a new maximum. That is why the maximum test sits in the else branch.
                        xMax = xMin;
                    } else if (xMin > mr) {
                        mr = xMin;
                    }

                    if (yMin < yMax) {
                        yMax = yMin;
                    } else if (yMin > mb) {
                        mb = yMin;
                    }
                }
            }
            // move koordinate pointer to next point
            i++;
            j += 2;
        }
        // set the bounds (min x, min y, max x, max y)
        item.setWidth(xMax);
        item.setHeight(yMax);
        item.setCount2(mr);
        item.setIndex(mb);
    }

    /**
     * Scale the encoded short coordinates in place relative to the first point
     * and set the bounds of the item.
     */
    private void updateBoundsShort(ConfigState2 item, int zoomLevel, boolean debugEnabled,
                                      short[] data, int count) {

        // Uses the same scaling and bounds rule as updateBounds, but each short is a handle into
        // pointStore. decodeInt with selector 0 gives x and with 1 gives y, and encodeTriple
        // writes the scaled pair back under the same handle.
        int mb, mr, xMin, xMax, yMax, yMin;
        int applier, applil;
        boolean chrono;
        int xM, yM;
        int i;

        chrono = false;
        mr = 0;
        mb = 0;
        xMax = 0;
        yMax = 0;
        // data[0] is the anchor and is read even when count is 0, so data must not be empty.
        applier = pointStore.decodeInt(data[0], (byte) 0);
        applil = pointStore.decodeInt(data[0], (byte) 1);
        xM = scaler.getScaleLevel(applier, zoomLevel);
        yM = scaler.getScaleLevel(applil, zoomLevel);

        for (i = 0; i < count; i++) {
            // access koordinate of point
            xMin = pointStore.decodeInt(data[i], (byte) 0);
            yMin = pointStore.decodeInt(data[i], (byte) 1);
            xMin = scaler.getScaleLevel(xMin - applier, zoomLevel);
            yMin = scaler.getScaleLevel(yMin - applil, zoomLevel);
            xMin += xM;
            yMin += yM;
            // write the scaled point back
            pointStore.encodeTriple(xMin, yMin, data[i]);
            // skip points marked with Integer.MAX_VALUE
            if (xMin != Integer.MAX_VALUE) {
                // if first point, then min and max are the same
                if (!chrono) {
                    mr = xMin;
                    mb = yMin;
                    xMax = xMin;
                    yMax = yMin;
                    chrono = true;
                } else {
                    // adjust minimum and maximum koordinates
                    if (xMin < xMax) {
                        xMax = xMin;
                    } else if (xMin > mr) {
                        mr = xMin;
                    }

                    if (yMin < yMax) {
                        yMax = yMin;
                    } else if (yMin > mb) {
                        mb = yMin;
                    }
                }
            }
        }
        // set the bounds (min x, min y, max x, max y)
        item.setWidth(xMax);
        item.setHeight(yMax);
        item.setCount2(mr);
        item.setIndex(mb);
    }

    /**
     * Process a single item for rendering list selection
     */
    private void processItem(RenderState item, SampleSource source,
                                  Clipper euclide,
                                  Vector entities, GameConfig debugger) {
        // Used by loadOptionsWith. Types 1 to 8, 23 and 24 go to deferredItems or the sorted list.
        // Types 11 to 17 always go to the sorted list and are offered as label candidates. All
        // other types are dropped.
        byte mix;
        int dd, k;

        int[][] bounds = null;


        mix = item.getType();
        // Because 8 returns here, the 1..8 ranges below effectively admit only 1 to 7.
        if ((mix == 8) || (mix == 3) || (mix == 21)) {
            return;
        }

        if (item.hasIntCoords()) {
            int kanter[] = item.getSourceCoords();
            int mutations[] = item.getCoordBuffer();
            int n = item.getCoordCount();
            if ((kanter != null) && (mutations != null)) {
                // quick rejection test of the item's bounds against the clip area
                boolean intersects = true;
                // The quick bounds test runs only in mode 0; in any other mode intersects stays
                // true. Corners bounds[0] and bounds[3] serve as the two ends of the tested
                // segment.
                if (source.getMode() == 0) {
                    bounds = item.getCachedBounds();
                    intersects = intersectsClipRegion(bounds[0][0], bounds[0][1],
                            bounds[3][0], bounds[3][1], euclide);
                }
                // testedCount counts every integer item that has both arrays, and rejectedCount
                // only those failing the mode-0 test. Short items change neither counter.
                testedCount++;
                if (intersects) {
                    // The buffer is refilled from the source on every pass, so readArrayRange
                    // always starts from source values and never from an earlier pass's result. n
                    // counts points, each an x,y pair.
                    System.arraycopy(kanter, 0, mutations, 0, n * 2); // copy source data into the buffer
                    dd = source.readArrayRange(mutations, 0, 1, n, false);
                    // A result of -1 drops the item without counting it as rejected.
                    if (dd != -1) {
                        if (((mix >= 1) && (mix <= 8)) ||
                                (mix == 23) || (mix == 24)) {
                            if (scaler.isSupported(mix)) {
                                deferredItems.addElement(item);
                            } else {
                                insertSorted(entities, item);
                            }
                        } else if ((mix >= 11) && (mix <= 17)) {

                            // add to entity list
                            insertSorted(entities, item);

                            // submit to label manager
                            if (!debugger.isFullscreen()) {
                                SchematicLabeler.collectCandidate(item);
                            }
                        }
                    }
                } else {
                    rejectedCount++;
                }
            }
        } else {
            if ((item.getSourceShorts() != null) && (item.getShortBuffer() != null)) {
                short[] codes = item.getSourceShorts();
                short[] altcodes = item.getShortBuffer();

                // check if is within clip area
                if (euclide.clipShorts(codes, euclide.getBounds(), item.getExtent(), codes.length, kind, false, null) != null) {

                    // Reached only when clipShorts returns non-null. Alternate shorts are
                    // re-encoded from the source shorts one per point, so altcodes must be at
                    // least as long as codes.
                    if (((mix >= 1) && (mix <= 8)) ||
                            (mix == 23) || (mix == 24)) {
                        for (k = 0; k < codes.length; k++) {
                            pointStore.encodeShorts(codes[k], altcodes[k]);
                            source.readShortFlag(altcodes[k], 0, false);
                        }

                        if (scaler.isSupported(mix)) {
                            deferredItems.addElement(item);
                        } else {
                            insertSorted(entities, item);
                        }
                    } else if ((mix >= 11) && (mix <= 17)) {

                        for (k = 0; k < codes.length; k++) {
                            pointStore.encodeShorts(codes[k], altcodes[k]);
                            source.readShortFlag(altcodes[k], 0, false);
                        }

                        // add to entity list
                        insertSorted(entities, item);

                        // submit to label manager
                        SchematicLabeler.collectCandidate(item);
                    }
                }
            }
        }
    }

    /**
     * Process a single item with transformed coordinates
     */
    private void processItemTransformed(RenderState item, Vector entities,
                                           Clipper euclide, int zoomLevel,
                                           SampleSource source, int radix,
                                           int step) {
        // Used by loadOptions. Unlike processItem, type 8 is handled, coordinates are recomputed
        // by the item itself, and label placement and a bounds update follow insertion. Deferred
        // items are not labelled, but still get their bounds updated.
        int k, dd;
        boolean ownMerkator;

        ownMerkator = false;
        if (item == null) {
            return;
        }

        byte mix = item.getType();
        if ((mix == 3) || (mix == 21)) {
            return;
        }

        // Decided once per item. In the short branch it also selects kind byte 15 instead of 1 for
        // clipShorts.
        ownMerkator = scaler.isSupported(item.getType());
        // check if item contains integer coordinates
        if (item.hasIntCoords()) {
            int ints[] = item.computeCoords(scaler, geometry, radix);

            // check if mesh exists
            if ((ints == null) || (ints.length == 0)) {
                return;
            }

            // check if is within clip area
            int bounds[][] = item.getExtent();
            if (euclide.clipInts(ints, euclide.getBounds(), bounds, item) != null) {
                int randoms[] = item.getProjectedCoords();
                // loadOptions passes 100 as zoomLevel, and the same value reaches updateBounds. A
                // result of -1 drops the item.
                dd = source.readArrayRange(randoms, 0, zoomLevel, item.getProjectedCount(), true);
                if (dd != -1 && mix != 3) {

                    // insert entity into sorted entity list
                    if (ownMerkator) {
                        deferredItems.addElement(item);
                    } else {
                        insertSorted(entities, item);
                        LabelPlacer.addCandidate(item);

                        // submit to label manager
                        SchematicLabeler.collectCandidate(item);
                    }

                    // get boundaries
                    updateBounds(item, zoomLevel, false, randoms, item.getProjectedCount());

                }
            }
        } else {
            int algeco = ((ownMerkator) ? 15 : 1);
            short[] codes = item.buildStrips(pointStore, scaler, geometry, radix);
            // check if list is within clip area
            if (euclide.clipShorts(codes, euclide.getBounds(), item.getExtent(), codes.length, (byte) algeco, true, item) != null) {
                short[] randoms = item.getProjectedShorts();
                // Items projected to two points or fewer are dropped. This also guarantees
                // updateBoundsShort finds an anchor at randoms[0].
                if (item.getProjectedCount() > 2) {
                    for (k = 0; k < item.getProjectedCount(); k++) {
                        source.readShortRange(randoms[k], 0, zoomLevel);
                    }

                    // insert entity into sorted entity list
                    if (ownMerkator) {
                        deferredItems.addElement(item);
                    } else {
                        insertSorted(entities, item);
                        SchematicLabeler.collectCandidate(item);

                        LabelPlacer.addCandidate(item);
                    }

                    // get boundaries
                    updateBoundsShort(item, zoomLevel, false, randoms, item.getProjectedCount());
                }
            }
        }
    }

    /**
     * Tells whether segment A-B touches the viewport enlarged by a tenth of its size on each side,
     * using only corners [0] and [2] of getBounds. A degenerate segment returns false even when it
     * lies inside.
     */
    private boolean intersectsClipRegion(int aX, int aY, int bX, int bY, Clipper euclide) {
        // STAGE 1: QUICK REJECTION - Check if line is a point or zero-length
        if (aX - bX == 0 && aY - bY == 0) {
            return false;  // Points don't intersect
        }

        // STAGE 2: Calculate clip region bounds with margin
        // Gets viewport bounds from Clipper, then expands by 10% in each direction
        int[][] clipBounds = euclide.getBounds();
        int clipWidth = (clipBounds[2][0] - clipBounds[0][0]);
        int clipHeight = (clipBounds[2][1] - clipBounds[0][1]);
        // The margin uses integer division: a width of 95 gives a margin of 9, and an area
        // narrower than 10 gets no margin.
        int minX = clipBounds[0][0] - clipWidth / 10;    // Left edge with 10% margin
        int minY = clipBounds[0][1] - clipHeight / 10;   // Top edge with 10% margin
        int maxX = clipBounds[2][0] + clipWidth / 10;    // Right edge with 10% margin
        int maxY = clipBounds[2][1] + clipHeight / 10;   // Bottom edge with 10% margin

        // STAGE 3: Calculate initial Cohen-Sutherland region codes
        // Bits: 8 = left, 4 = right, 2 = above, 1 = below
        int codeA = regionCode(aX, aY, minX, minY, maxX, maxY);  // Region code for point A
        int codeB = regionCode(bX, bY, minX, minY, maxX, maxY);  // Region code for point B

        int counter = 0;

        // STAGE 4: Clipping loop - repeat until entire line is outside or fully inside
        while ((codeA | codeB) != 0) {  // While at least one point is outside clip region

            // EARLY TERMINATION: If both points are in same outside region, line can't intersect
            if ((codeA & codeB) != 0) {
                return false;
            }

            // Calculate line direction vector
            int t;  // Coordinate of the intersection with the clip edge
            int dxx = (bX - aX);  // Delta X
            int dyy = (bY - aY);  // Delta Y

            // Zero-length line: nothing to clip, avoids division by zero
            if ((dxx == 0) && (dyy == 0)) {
                return false;
            }

            // STAGE 5: Move first point (A) toward clip boundary
            if (codeA != 0) {  // Point A is outside clip region
                // codeA & codeB is 0 here, so the other point is not on the same side. dxx is
                // therefore nonzero when dividing for left or right, and dyy for above or below.
                if ((codeA & 8) == 8) {  // Point A is left of clip region
                    t = dyy * (minX - aX) / dxx + aY;  // Calculate Y intersection with left edge
                    aX = minX;  // Move point A to left edge
                    aY = t;     // Update Y coordinate
                } else if ((codeA & 4) == 4) {  // Point A is right of clip region
                    t = dyy * (maxX - aX) / dxx + aY;  // Calculate Y intersection with right edge
                    aX = maxX;  // Move point A to right edge
                    aY = t;     // Update Y coordinate
                } else if ((codeA & 2) == 2) {  // Point A is above clip region
                    t = dxx * (minY - aY) / dyy + aX;  // Calculate X intersection with top edge
                    aY = minY;  // Move point A to top edge
                    aX = t;     // Update X coordinate
                } else if ((codeA & 1) == 1) {  // Point A is below clip region
                    t = dxx * (maxY - aY) / dyy + aX;  // Calculate X intersection with bottom edge
                    aY = maxY;  // Move point A to bottom edge
                    aX = t;     // Update X coordinate
                }

                // Recalculate region code for updated point A
                codeA = regionCode(aX, aY, minX, minY, maxX, maxY);
            } else {  // Point A is inside, so move point B instead
                if ((codeB & 8) == 8) {  // Point B is left of clip region
                    t = dyy * (minX - bX) / dxx + bY;  // Calculate Y intersection with left edge
                    bX = minX;  // Move point B to left edge
                    bY = t;     // Update Y coordinate
                } else if ((codeB & 4) == 4) {  // Point B is right of clip region
                    t = dyy * (maxX - bX) / dxx + bY;  // Calculate Y intersection with right edge
                    bX = maxX;  // Move point B to right edge
                    bY = t;     // Update Y coordinate
                } else if ((codeB & 2) == 2) {  // Point B is above clip region
                    t = dxx * (minY - bY) / dyy + bX;  // Calculate X intersection with top edge
                    bY = minY;  // Move point B to top edge
                    bX = t;     // Update X coordinate
                } else if ((codeB & 1) == 1) {  // Point B is below clip region
                    t = dxx * (maxY - bY) / dyy + bX;  // Calculate X intersection with bottom edge
                    bY = maxY;  // Move point B to bottom edge
                    bX = t;     // Update X coordinate
                }

                // Recalculate region code for updated point B
                codeB = regionCode(bX, bY, minX, minY, maxX, maxY);
            }
            counter++;  // Iteration counter (not read)
        }

        return true;
    }

    /**
     * Leaves deferredItems and the counters untouched.
     */
    @Override
    public void clear() {
    }

    /**
     * Insert specified <code>entity</code> sorted into specified <code>selection</code>
     */
    public void insertSorted(Vector selection, ConfigState2 entity) {
        // Binary search on getFirstValue, assuming selection is already ascending by that key. With
        // an equal key the entity goes in front of the matching element found, which need not be
        // the first of a run of equals. An empty vector receives it at index 0. Example: keys 2,
        // 5, 9 and key 7: probing 5 moves i to 2, probing 9 ends the search, and 7 is inserted at
        // index 2.
        int i, i1, i2, key;

        i1 = 0;
        i2 = selection.size() - 1;
        i = 0;

        key = entity.getFirstValue();
        while (i1 <= i2) {
            i = (i2 + i1) >> 1;
            if (key == ((ConfigState2) selection.elementAt(i)).getFirstValue()) {
                break;
            }
            if (key > ((ConfigState2) selection.elementAt(i)).getFirstValue()) {
                i1 = i + 1;
                // i moves past the probed element so that the entity lands after it if the search
                // ends here. After the else branch, i already points at the larger element.
                i++;
            } else {
                i2 = i - 1;
            }
        }

        selection.insertElementAt(entity, i);
    }


    @Override
    public void loadList(Vector off, SampleSource source,
                            Clipper euclide, Vector entities,
                            boolean l_misplaced, GameConfig debugger) {
        // Merges all polylines into one TwoCountNode whose shorts are pointStore handles, with
        // shared joint points stored once. The node is appended unsorted, and nothing is added
        // when there are no points.
        PreferenceStore e;
        int k, ii, rof = 0, roj;
        short codes[] = null;
        ConfigState2 item = null;
        int i; // counter for points of template or selection
        int x, y; // temporary variables

        // create short data array

        k = countEdgePoints(off);

        // Handles are allocated before filling, so codes.length must equal the number of points
        // written below.
        codes = new short[k];

        for (i = 0; i < codes.length; i++) {
            codes[i] = pointStore.decodeShort(kind);
        }
        // fill short data array
        rof = 0;
        for (ii = 0; ii < off.size(); ii++) {
            e = (PreferenceStore) off.elementAt(ii);
            // Once any point has been written, each polyline's point 0 repeats the previous end
            // and is skipped.
            roj = (((rof > 0) ? 1 : 0));
            for (i = roj; i < e.getPointCount(); i++) {
                x = e.getX(i);
                y = e.getY(i);

                if (l_misplaced) {
                    x = MercatorProjection.latitudeToY(x);
                    y = MercatorProjection.longitudeToX(y);
                }

                pointStore.encodeTriple(x, y, codes[rof]);

                source.readShortFlag(codes[rof], 0, false);
                rof++;
            }

            // Labels are registered per polyline unless fullscreen, even when no entity is
            // created.
            if (!debugger.isFullscreen()) {
                SchematicLabeler.addExistingLabel(e);
            }
        }

        // add item to data vector

        if (k > 0) {
            item = new TwoCountNode();
            item.setFlags(kind);
            item.setShorts(codes);
            item.setVisible(true);

            // add item to data vector
            entities.addElement(item);
        }
    }

    @Override
    public void loadListPair(Vector off, Vector enj,
                                SampleSource source,
                                Clipper euclide, Vector entities,
                                boolean l_misplaced, GameConfig debugger) {
        Vector e;
        int i, ii, rof, j;
        OptionRecord item = null;
        int ints[] = null;
        int points;
        int zoomLevel;
        int step;

        // The step is set from the rate before any chain is transformed, and n is handed to
        // transformValues.
        int n = source.setStep(source.getRate() / 100000);

        zoomLevel = source.getPosition();
        step = scaler.getStep(zoomLevel);

        // prepare value axePoints
        for (rof = 0; rof < enj.size(); rof++) {
            // Each element is one chain of polylines, which becomes one OptionRecord of type 13 if
            // clipping leaves enough points.
            e = (Vector) enj.elementAt(rof);
            points = countEdgePoints(e);


            // x goes at even and y at odd indices, with joint points stored once as in
            // countEdgePoints.
            ints = new int[points * 2];
            i = 0;

            for (ii = 0; ii < e.size(); ii++) {
                PreferenceStore edge = (PreferenceStore) e.elementAt(ii);
                // Labels are registered for every polyline, including chains later clipped away,
                // regardless of fullscreen.
                SchematicLabeler.addExistingLabel(edge);
                for (j = (((i > 0) ? 1 : 0)); j < edge.getPointCount(); j++, i++) {
                    ints[i * 2] = MercatorProjection.latitudeToY(edge.getX(j));
                    ints[i * 2 + 1] = MercatorProjection.longitudeToX(edge.getY(j));
                }
            }

            // transform absolute koordinates to cartesian koordinates
            ints = scaler.transformValues(ints, scaler.getSize(step), geometry, n);

            // check if mesh is within clip area
            ints = euclide.clipInts(ints, euclide.getBounds(), null, null);

            // check if there are still point list
            if ((ints != null) && ints.length > 2) {

                // More than two ints survived clipping, and ints.length / 2 is the point count
                // handed to readArrayRange and updateBounds.
                source.readArrayRange(ints, 0, 100, ints.length / 2, true);

                item = new OptionRecord();
                item.setFlags((byte) 13);
                item.setVisible(true);
                item.positions = ints;
                // add item to data vector
                entities.addElement(item);

                // update cached boundaries
                updateBounds(item, 100, false, ints, ints.length / 2);


            }
        }
    }

    @Override
    public void loadItems(ShortCodec off[], SampleSource source,
                                         Clipper euclide, Vector entities) {

        // Each codec with both arrays has its alt shorts re-encoded from its codes and read by
        // source, then is appended unsorted. Null codecs or arrays are skipped, and alt must be at
        // least as long as cod.
        int rof, i;
        short cod[], alt[];
        ShortCodec cro;

        for (rof = 0; rof < off.length; rof++) {
            cro = off[rof];
            if (cro != null) {
                cod = cro.getCodes();
                alt = cro.getAltCodes();
                if ((cod != null) && (alt != null)) {
                    for (i = 0; i < cod.length; i++) {
                        pointStore.encodeShorts(cod[i], alt[i]);
                        source.readShortFlag(alt[i], 0, false);
                    }

                    entities.addElement(cro);
                }
            }
        }

    }


    @Override
    public void loadOptions(RenderState off[], SampleSource source,
                                   Clipper euclide, Vector entities) {

        // A null array does nothing and leaves deferredItems as it is. Only items with a non-empty
        // source array are processed. source.getMax() reaches processItemTransformed as radix,
        // with 100 as zoomLevel.
        long tw = 0;
        int l;

        if (off != null) {


            tw = System.currentTimeMillis();

            int zoomLevel = source.getMax();
            int step = source.getPosition();
            int ss = scaler.getStep(step);

            for (l = 0; l < off.length; l++) {
                if (off[l] != null) {

                    if (off[l].hasIntCoords()) {
                        if ((off[l] != null) && (off[l].getSourceCoords() != null) && (off[l].getSourceCoords().length > 0)) {
                            processItemTransformed(off[l], entities, euclide, 100, source, zoomLevel, ss);
                        }
                    } else { // entity is list
                        if ((off[l] != null) && (off[l].getSourceShorts() != null) && (off[l].getSourceShorts().length > 0)) {
                            processItemTransformed(off[l], entities, euclide, 100, source, zoomLevel, ss);
                        }
                    }
                }
            }

            // elapsed time (not read)
            tw = System.currentTimeMillis() - tw;


            // insert deferred items in front of the vector, keeping their order
            for (int d = deferredItems.size() - 1; d >= 0; d--) {
                // Walking backwards while inserting at 0 keeps the order: deferred A, B, C are
                // inserted as C, then B, then A, giving A, B, C ahead of the rest. Clearing
                // afterwards keeps them out of the next run.
                entities.insertElementAt(deferredItems.elementAt(d), 0);
            }
            deferredItems.removeAllElements();
        }
    }



    @Override
    public void loadOptionsWith(RenderState off[], SampleSource source,
                                                     Clipper euclide, Vector entities, GameConfig debugger) {

            // Unlike loadOptions, a null array still flushes deferredItems.
            long tw = System.currentTimeMillis();
            int l;

            rejectedCount = 0;
            testedCount = 0;

            int count = (off != null) ? off.length : 0;
            {
                for (l = 0; l < count; l++) {
                    // A failing item is skipped so the rest still load. Anything it had already
                    // added to entities or deferredItems stays there.
                    try {
                        RenderState item = off[l];
                        if (item != null) {
                            processItem(item, source, euclide, entities, debugger);
                        }
                    } catch (Throwable t) {
                        // skip problematic item
                    }
                }
            }


            // Measured before the deferred items are moved, so that step is not included.
            lastDurationMillis = System.currentTimeMillis() - tw;

            // insert deferred items in front of the vector, keeping their order
            for (int d = deferredItems.size() - 1; d >= 0; d--) {
                entities.insertElementAt(deferredItems.elementAt(d), 0);
            }
            deferredItems.removeAllElements();

            tw = System.currentTimeMillis() - tw;
    }

}
