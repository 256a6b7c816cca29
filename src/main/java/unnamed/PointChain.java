package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A <code>PointChain</code> object is used to group together an ordered list of
 * individual points.
 * <p>
 * The <code>Vector</code> member variable, <code>points</code>, is used to
 * store the individual points in the <code>PointChain</code>.
 */
public class PointChain {
    /**
     * The points of the chain, in the order of their links.
     *
     * @see #prev
     * @see #next
     */
    public Vector points;

    /**
     * The label for the <code>PointChain</code>.
     */
    public String label;

    /**
     * A <code>"*"</code> point near the chain, used as the reference when
     * positioning the chain's points.
     */
    public Sprite anchor;

    /**
     * The preceding <code>PointChain</code> in the list.
     *
     * @see #next
     */
    public PointChain prev;

    /**
     * The following <code>PointChain</code> in the list.
     *
     * @see #prev
     */
    public PointChain next;

    /**
     * A <code>Hashtable</code> used to store previously seen label names.
     */
    private static Hashtable seenLabels = new Hashtable(10);

    /**
     * Adds to the specified <code>Vector</code> all the Sprite objects in the
     * specified category (<code>layerIndex</code>) that are in the visual field
     * (i.e., which have a screen display position that is within certain
     * bounds).
     * <p>
     * When a Sprite object is added to the Vector of new objects, an entry for
     * the object is also put in the specified <code>CollisionGrid</code> object
     * <code>colGrid</code>.
     *
     * @param newNames An (output) <code>Vector</code> into which the
     * <code>collection[layerIndex]</code> objects in the current visual field
     * are added.
     * @param collection A <code>Vector</code> array of Sprite objects.
     * @param layerIndex The subscript (category) for the Vector in the
     * <code>collection</code> array that is to be processed.
     * @param colGrid A <code>CollisionGrid</code> object whose entries indicate
     * already occupied locations.
     * @param viewport A <code>SampleSource</code> object that indicates the
     * current visual field.
     * @param vpManager An <code>Clipper</code> object that can check to
     * see if any point is in the current visual field.
     * @return The number of Sprite objects in the
     * <code>collection[layerIndex]</code> Vector that are not in the current
     * visual field (i.e., those that are skipped by this method).
     */
    private static int addUnblocked(Vector newNames, Vector[] collection,
                                    int layerIndex, CollisionGrid colGrid, SampleSource viewport,
                                    Clipper vpManager) {
        int offscreenCount;
        int px, py;
        int x1, y1, x2, y2;
        Sprite sprt;

        offscreenCount = 0;
        if (collection[layerIndex] != null) {
            // (x1,y1) is the upper-left corner of the viewport
            x1 = -12;
            y1 = -12;
            // (x2,y2) is the lower-right corner of the viewport
            x2 = viewport.getCount() + 12;
            y2 = viewport.getTotal() + 12;

            for (int i = 0; i < collection[layerIndex].size(); i++) {
                sprt = (Sprite) collection[layerIndex].elementAt(i);
                px = sprt.getOffsetX();
                py = sprt.getOffsetY();
                // clipCode is non-zero for points outside the viewport widened by 12 units on each
                // side.
                if (vpManager.clipCode(px, py, x1, y1, x2, y2) != 0) {
                    offscreenCount++;
                } else {
                    // Sprite to add is inside the viewport
                    newNames.addElement(sprt);
                    // The mark keeps later chains from being placed over this point.
                    colGrid.mark(px, py, 4);
                }
            }
        }

        // Points skipped as outside; 0 when the category has no list.
        return offscreenCount;
    }

    /**
     * Measures, with the given <code>ZoomTables</code>, the center of the
     * second chain against the end points of the first chain.
     *
     * @param chain1 The chain whose end points are used.
     * @param chain2 The chain whose center is used.
     * @param mgr A <code>ZoomTables</code> object that computes the range.
     * @return The range between the two <code>PointChain</code>s.
     */
    private static int endpointDistance(PointChain chain1, PointChain chain2,
                                        ZoomTables mgr) {
        // Points of chain1
        Sprite s11, s12;
        // Points of chain2
        Sprite s21, s22;


        // Both chains need at least one point. A one-point chain uses that point for both ends.
        s11 = (Sprite) chain1.points.elementAt(0);
        s12 = (Sprite) chain1.points.elementAt(chain1.points.size() - 1);
        s21 = (Sprite) chain2.points.elementAt(0);
        s22 = (Sprite) chain2.points.elementAt(chain2.points.size() - 1);

        // Get approximate center point of chain2
        int x2center = (s21.originX + s22.originX) / 2;
        int y2center = (s21.originY + s22.originY) / 2;

        // Example: chain2 ends at (0,0) and (11,5), so its center is (5,2) after truncation.
        int range = mgr.computeRange(s11.originX, s11.originY, s12.originX, s12.originY,
                x2center, y2center);

        return range;
    }

    /**
     * Links the <code>PointChain</code> objects in the specified
     * <code>Vector</code> v through their <code>prev</code> and
     * <code>next</code> fields and groups the linked chains.
     * <p/>
     * For each chain with more than two points, the closest later chain
     * (within a range of 225) whose center lies below the chain's first point
     * becomes its <code>next</code>, and the closest one above becomes its
     * <code>prev</code>, as long as those links are still free.
     * <p/>
     * The chains are then removed from <code>v</code> and collected into
     * groups, each group starting at a chain without <code>prev</code> and
     * following the <code>next</code> links.
     *
     * @param v An input <code>Vector</code> of <code>PointChain</code>
     * objects.
     * @param layerIndex The category of objects represented by the
     * <code>PointChain</code> objects in the <code>v</code> Vector.
     * @param pdat A <code>GameEngine</code> object that supplies the zoom
     * tables.
     * @return A list of the groups of connected <code>PointChain</code>s.
     */
    public static Vector linkChains(Vector v, int layerIndex,
                                    GameEngine pdat) {
        int range;
        ZoomTables mgr;
        Sprite s11;

        mgr = pdat.getZoomTables();

        // Loop over each PointChain in Vector v.
        for (int i = 0; i < v.size(); i++) {
            PointChain pc = (PointChain) v.elementAt(i);

            // Chains of one or two points are neither searched from nor chosen as neighbours.
            if (pc.points.size() > 2) {
                s11 = (Sprite) pc.points.elementAt(0);

                int lowDist = Integer.MAX_VALUE;
                int highDist = Integer.MAX_VALUE;
                // -1 marks a link that is already set. The assignments below also check pc.prev
                // and pc.next, so an existing link is never replaced.
                if (pc.prev != null)
                    lowDist = -1;
                if (pc.next != null)
                    highDist = -1;

                PointChain lowPC = null;
                PointChain highPC = null;

                // Get scaled distance to all later chains
                for (int j = i + 1; j < v.size(); j++) {
                    PointChain chainj = (PointChain) v.elementAt(j);
                    if (chainj.points.size() > 2) {
                        range = endpointDistance(pc, chainj, mgr);

                        // 225 is the limit on computeRange's value; chains farther off are
                        // ignored.
                        if (range <= 225) {
                            // Find the y-coordinate center of chainj
                            Sprite s21 = (Sprite) chainj.points.elementAt(0);
                            Sprite s22 = (Sprite) chainj.points.elementAt(chainj.points.size() - 1);
                            int y2center = (s21.originY + s22.originY) / 2;

                            // chainj follows pc if its center is below the first point of pc
                            boolean isRightSide = y2center > s11.originY;
                            if (isRightSide) {
                                // A chain becomes next only with a free prev, and prev only with a
                                // free next. This keeps prev and next mutual, with at most one of
                                // each per chain.
                                if (range < highDist && chainj.prev == null) {
                                    highDist = range;
                                    highPC = chainj;
                                }
                            } else {
                                if (Math.abs(range) < lowDist && chainj.next == null) {
                                    lowDist = range;
                                    lowPC = chainj;
                                }
                            }
                        }
                    }
                }

                // Set nearest chains before and after this chain
                if (pc.prev == null && lowPC != null) {
                    pc.prev = lowPC;
                    lowPC.next = pc;
                }

                if (pc.next == null && highPC != null) {
                    pc.next = highPC;
                    highPC.prev = pc;
                }
            }
        }

        // Now that the connecting PointChain elements have their prev set
        // to point to the previous element and their next set to point to
        // the next element, put all the connected PointChain elements into
        // one group.
        Vector chainsGroup;
        Vector allGroups = new Vector();

        // Loop through the elements of v to find the nodes which
        // have no prev
        for (int i = 0; i < v.size(); i++) {
            PointChain pc = (PointChain) v.elementAt(i);
            if (pc.prev == null) {
                // We found a node with no prev, so that's the start
                // of a chain
                chainsGroup = new Vector();
                allGroups.addElement(chainsGroup);

                // Collect the chain reached by following next links
                // until there isn't one any more
                while (pc != null && !chainsGroup.contains(pc)) {
                    v.removeElement(pc);
                    chainsGroup.addElement(pc);
                    pc = pc.next;
                }
                // Finished with that chainsGroup, start over at the beginning
                // of v to look for another chainsGroup
                i = -1;
            }
        }
        return allGroups;
    }

    /**
     * Forms a collection of <code>PointChain</code> objects by grouping
     * together individual <code>Sprite</code> points.
     * <p/>
     * Each <code>Sprite</code> in the input <code>Vector v</code> whose name is
     * a single character other than <code>"*"</code> is compared with the later
     * such points to find its closest <code>parent</code> and
     * <code>sibling</code>. Candidates must lie within a maximum angle
     * difference and squared distance that depend on the category.
     * <p/>
     * A <code>PointChain</code> object is then created for each such
     * <code>Sprite</code> having no parent; it holds the <code>Sprite</code>
     * and every <code>Sprite</code> reached through the sibling links. These
     * points are removed from <code>v</code>.
     * <p/>
     * For categories 2 to 6 each chain gets the nearest remaining
     * <code>"*"</code> point as its anchor; for categories 21 to 23 the chain
     * labels are lowercased.
     *
     * @param v A <code>Vector</code> of points to be organized into point
     * chains.
     * @param layerIndex The category of objects represented by the
     * <code>Sprite</code> objects in the <code>v</code> Vector.
     * @param viewport A <code>SampleSource</code> object that indicates the
     * current visual field.
     * @param pdat A <code>GameEngine</code> object that supplies the trigonometry
     * and zoom tables.
     * @return A <code>Vector</code> of <code>PointChain</code> objects.
     */
    public static Vector buildChains(Vector v, int layerIndex,
                                     SampleSource viewport,
                                     GameEngine pdat) {
        int xcurrent, ycurrent;
        int parentDist1, siblingDist1;
        Sprite s1, s2, parentSprite, siblingSprite;
        ZoomTables mgr;
        // (xlink, ylink) is the link point ahead of the current point,
        // (sxlink, sylink) the vector to it and sphererlink its squared length
        int xlink, ylink;
        int sxlink, sylink, sphererlink;
        int maxRelAng, maxRelDist2;
        String name1;

        mgr = pdat.getZoomTables();

        // Maximum angle difference and squared distance for linking points
        if (layerIndex >= 0 && layerIndex <= 1) {
            maxRelAng = 5;
            maxRelDist2 = 144;
        } else if (layerIndex >= 2 && layerIndex <= 6) {
            maxRelAng = 5;
            maxRelDist2 = 400;
        } else if (layerIndex >= 11 && layerIndex <= 14) {
            maxRelAng = 5;
            maxRelDist2 = 400;
        } else {
            maxRelAng = 45;
            maxRelDist2 = 400;
        }

        // Give each point a zIndex that is its position in Vector v
        for (int i = 0; i < v.size(); i++) {
            s1 = (Sprite) v.elementAt(i);
            s1.zIndex = i;
        }

        for (int i = 0; i < v.size(); i++) {
            s1 = (Sprite) v.elementAt(i);

            // Only single-character names other than "*" are linked
            name1 = s1.getName();
            if (name1 == null || name1.length() != 1 || name1.equals("*"))
                continue;

            // Link point 64 units ahead in the point's direction
            int angle = s1.getWidth();
            xcurrent = s1.originX;
            // The link point lies at scale 64 along getWidth() minus 90, measured from s1.
            xlink = (int) pdat.trig.getScaleLevel(64L, angle - 90) + xcurrent;
            ycurrent = s1.originY;
            ylink = ycurrent + (int) pdat.trig.getLevelOffset(64L, angle - 90);

            // From our point to the link point
            sxlink = xlink - s1.originX;
            sylink = ylink - s1.originY;
            sphererlink = sxlink * sxlink + sylink * sylink;
            int angle1 = s1.getWidth();

            parentDist1 = Integer.MAX_VALUE;
            siblingDist1 = Integer.MAX_VALUE;

            // If s1 already has a parent, then we never examine for another parent
            // for s1.
            if (s1.parent != null)
                parentDist1 = -1;
            // -1 shuts out every candidate, as for the parent above, because relDist2 is a sum of
            // squares and never negative. Earlier iterations may already have linked s1 from the
            // other side.
            if (s1.sibling != null)
                siblingDist1 = -1;

            // Loop over all the other points
            parentSprite = null;
            siblingSprite = null;
            for (int j = i + 1; j < v.size(); j++) {

                s2 = (Sprite) v.elementAt(j);


                String name2 = s2.getName();
                if (name2 == null || name2.length() != 1 || name2.equals("*"))
                    continue;

                // If s1 and s2 are the same point, then delete that element from the
                // Vector v.
                if (s1 == s2) {
                    // The same object listed twice is dropped, so it cannot become its own parent
                    // or sibling.
                    v.removeElementAt(j);
                    j--;
                    continue;
                }

                // Folds the difference into 0..180. Example: angles 350 and 10 differ by 340,
                // which folds to 20.
                int relAng = Math.abs(s2.getWidth() - angle1) % 360;
                if (relAng > 180) {
                    relAng = 360 - relAng;
                }

                // relDist2 is distance between these two point elements, squared
                int relx = s2.originX - s1.originX;
                int rely = s2.originY - s1.originY;
                int relDist2 = (rely * rely) + (relx * relx);

                if (relAng >= maxRelAng || relDist2 >= maxRelDist2) {
                    continue;
                }

                // If two points are close together in distance and angle,
                // and have the same name, delete the second one.
                if (relAng == 0 && relDist2 < 3) {
                    if (s2.getName().equals(s1.getName())) {
                        v.removeElementAt(j);
                        j--;
                        continue;
                    }
                }

                boolean linked;
                boolean behind;
                if (layerIndex <= 14) {
                    // Linked if the offset is mostly horizontal (cos^2 > 0.81)
                    linked = relx * 100 * relx > relDist2 * 81;
                    // In these categories the point to the left is a parent candidate and the
                    // point to the right (or directly above or below) a sibling candidate, so
                    // chains run left to right.
                    behind = s2.originX < s1.originX;
                } else {
                    if (relDist2 > 100) {
                        int effectiveSpr1 = mgr.computeBounds(sxlink, sylink, relx, rely);
                        // Applies to points more than 10 units apart (relDist2 above 100). With e
                        // the computeBounds value, the test is (e*e*1024)/(sphererlink*relDist2) <
                        // 256. That means e*e must be below a quarter of sphererlink times
                        // relDist2. Closer points always link.
                        linked = ((effectiveSpr1 * effectiveSpr1) << 10) / (sphererlink * relDist2) < 256;
                    } else {
                        linked = true;
                    }
                    // For the other categories, a positive packRange of s2 against the segment
                    // from s1 to its link point makes s2 a parent candidate. Otherwise s2 is a
                    // sibling candidate.
                    behind = mgr.packRange(s1.originX, s1.originY, xlink, ylink, s2.originX, s2.originY) > 0L;
                }

                if (linked) {
                    if (behind) {
                        // Closest free point behind becomes the parent
                        if (s2.sibling == null && relDist2 < parentDist1) {
                            parentDist1 = relDist2;
                            parentSprite = s2;
                        }
                    } else if (s2.parent == null && relDist2 < siblingDist1) {
                        // Closest free point ahead becomes the sibling
                        siblingDist1 = relDist2;
                        siblingSprite = s2;
                    }
                }
            }

            // Both ends are set so later iterations see these slots as taken.
            if (s1.parent == null && parentSprite != null) {
                s1.parent = parentSprite;
                parentSprite.sibling = s1;
            }
            if (s1.sibling == null && siblingSprite != null) {
                s1.sibling = siblingSprite;
                siblingSprite.parent = s1;
            }
        }


        // sets of linked nodes (linked by parent and sibling)
        Vector v2 = new Vector();

        // Loop through the elements of v to collate the parents and children
        // into PointChain objects
        for (int i = 0; i < v.size(); i++) {
            s1 = (Sprite) v.elementAt(i);

            name1 = s1.getName();
            // We want to find the linkable element with no parent.
            // This is the start of a new PointChain element.
            if (name1 != null && name1.length() == 1 && !name1.equals("*") && s1.parent == null) {
                PointChain pc = new PointChain();
                pc.prev = null;
                pc.next = null;
                pc.points = new Vector();
                v2.addElement(pc);

                // Follow the sibling link until there isn't one anymore.
                while (s1 != null && !pc.points.contains(s1)) {
                    v.removeElement(s1);
                    pc.points.addElement(s1);
                    s1 = s1.sibling;
                }
                // Start over because points were removed from v
                i = -1;
            }
        }


        // For categories 2-6 find the "*" point closest to each chain
        // and give it to the PointChain as anchor
        if (layerIndex >= 2 && layerIndex <= 6) {
            int minRange;

            int nearestStar;
            int curX = viewport.getLimit();
            // The search runs with the limit set to 0; the saved limit is put back below.
            viewport.seek(0);

            // Loop through the PointChain objects to assign an anchor Sprite
            try {
                for (int i = 0; i < v2.size(); i++) {
                    PointChain pc = (PointChain) v2.elementAt(i);
                    Sprite nearestStarS = null;
                    minRange = Integer.MAX_VALUE;
                    // Loop through all the point Sprite objects in pc
                    for (int j = 0; j < pc.points.size(); j++) {
                        Sprite p = (Sprite) pc.points.elementAt(j);
                        // Loop through the remaining Sprite objects in v
                        for (int k = 0; k < v.size(); k++) {
                            s1 = (Sprite) v.elementAt(k);

                            // Only want objects that are labeled "*"
                            String stname = s1.getName();
                            if (stname != null && stname.length() == 1) {
                                if (stname.equals("*")) {
                                    // Find the range from the point on the chain
                                    // to the current sprite
                                    int relx = p.originX - s1.originX;
                                    int rely = p.originY - s1.originY;
                                    nearestStar = (relx * relx) + (rely * rely);

                                    // Picks the nearest "*" within squared distance 400 (20 units)
                                    // of any chain point. A "*" is not removed from v and may
                                    // anchor several chains.
                                    if (nearestStar <= 400
                                            && nearestStar < minRange) {
                                        nearestStarS = s1;
                                        minRange = nearestStar;
                                    }
                                }
                            }
                        }
                    }

                    // If a "*" was found, make this as the anchor to pc
                    if (nearestStarS != null) {
                        pc.anchor = nearestStarS;
                    } else {
                        pc.anchor = null;
                    }

                }
            } catch (Throwable e) {
            }

            // Reached whether or not the search threw, since every Throwable is caught, so the
            // viewport always gets its limit back.
            viewport.seek(curX);
        }

        // Lowercase the chain labels for categories 21-23
        else if (layerIndex >= 21 && layerIndex <= 23) {
            PointChain pc;
            for (int i = 0; i < v2.size(); i++) {
                pc = (PointChain) v2.elementAt(i);
                if (pc.label != null) {
                    pc.label = pc.label.toLowerCase();
                }
            }
        }

        return v2;
    }

    /**
     * Returns a <code>Vector</code> of the <code>Sprite</code> objects of the
     * blocks found for the values of the <code>DataSource</code>, with their
     * parent and sibling links cleared.
     *
     * @param points A <code>DataSource</code> object specifying the blocks
     * whose points are to be returned.
     * @param pdat A <code>GameEngine</code> object that supplies the page
     * cache.
     * @return A <code>Vector</code> of <code>Sprite</code>s.
     */
    private static Vector collectGlyphs(DataSource points, GameEngine pdat) {
        int minDepth = points.getType();
        Vector allGlyphs = new Vector();
        PageCacheManager pageCache = pdat.getPageCache();
        for (int i = 0; i < points.size(); i++) {

            RouteProvider block = pageCache.findBlockNear(
                    points.getValue(i), minDepth, false, points.isReady(), false);
            // A value with no block nearby, or a block without waypoints, adds nothing.
            if (block != null && block.getWaypoints() != null) {
                LayoutParams[] glyphs = block.getWaypoints();

                Sprite sprt;
                for (int j = 0; j < glyphs.length; j++) {
                    sprt = (Sprite) glyphs[j];
                    // Links are cleared because buildChains treats a non-null parent or sibling as
                    // an existing link and never searches for another. Every waypoint is cast to
                    // Sprite.
                    sprt.parent = null;
                    sprt.sibling = null;
                    allGlyphs.addElement(glyphs[j]);
                }
            }
        }
        return allGlyphs;
    }

    /**
     * Lays out the <code>Sprite</code> objects of the data points that are
     * specified in the <code>DataSource</code> argument <code>which</code>.
     * <p>
     * Points of a displayable category are collected per category and laid
     * out by {@link #finishLayout} when the viewport is rotated; the other
     * points are added to <code>out</code> when they are in the visual field.
     *
     * @param out A <code>Vector</code> of the laid out <code>Sprite</code>
     * objects. This <code>Vector</code> is populated by this method.
     * @param pdat A <code>GameEngine</code> object that supplies the state
     * for the data currently being processed.
     * @param bdb An <code>EngineServices</code> object that supplies the display.
     * @param placeOnMe A <code>SampleSource</code> object that defines the
     * current visual field.
     * @param viewportManager An <code>Clipper</code> instance that can
     * check points against the current visual field.
     * @param which A <code>DataSource</code> instance that defines the set of
     * data points.
     */
    public static void layoutGlyphs(Vector out, GameEngine pdat,
                                    EngineServices bdb,
                                    SampleSource placeOnMe,
                                    Clipper viewportManager,
                                    DataSource which) {
        final int slack = 12;
        int x, y;
        int ct;

        int[] data;
        Sprite curNameCont;
        int curDepth;
        int spaceLeft, spaceTop, spaceRight, spaceBottom;
        int bad;
        data = new int[2];
        Vector glyphs = collectGlyphs(which, pdat);


        // Vector of points per category
        Vector[] collection = new Vector[24];

        spaceLeft = -slack;
        spaceTop = -slack;
        spaceRight = placeOnMe.getCount() + slack;
        spaceBottom = placeOnMe.getTotal() + slack;

        bad = 0;
        for (int i = 0; i < glyphs.size(); i++) {
            curNameCont = (Sprite) glyphs.elementAt(i);
            x = curNameCont.getOriginX();
            y = curNameCont.getOriginY();
            data[0] = x;
            data[1] = y;
            // readArrayFlag converts data in place, using the current limit.
            placeOnMe.readArrayFlag(data, 0, false);
            curNameCont.setOffset(data[0], data[1]);
            // Turns the angle by the viewport limit and keeps it in 0..359. Example: width 30 with
            // limit 90 gives -60, which becomes 300.
            ct = (curNameCont.getWidth() - placeOnMe.getLimit()) % 360;
            if (ct < 0)
                ct += 360;

            curNameCont.setHeight3(ct);

            curDepth = curNameCont.getLayer();
            // Points of other categories, or all points when the viewport
            // isn't rotated, are added directly if visible
            if ((curDepth < 0) || (curDepth >= collection.length)
                    || (placeOnMe.getLimit() == 0)) {
                if (viewportManager.clipCode(curNameCont.getOffsetX(), curNameCont.getOffsetY(),
                        spaceLeft, spaceTop, spaceRight, spaceBottom) != 0) {
                    bad += 1;
                } else {
                    out.addElement(curNameCont);
                }
            } else {
                if (collection[curDepth] == null) {
                    collection[curDepth] = new Vector();
                }
                collection[curDepth].addElement(curNameCont);
                // Keep the converted position without rotation in the origin
                data[0] = x;
                data[1] = y;
                // originX and originY are overwritten with the position converted at limit 0.
                // buildChains and finishLayout therefore measure in unrotated coordinates, while
                // the offset holds the rotated position. The limit is restored right after.
                int savedLimit = placeOnMe.getLimit();
                placeOnMe.seek(0);
                placeOnMe.readArrayFlag(data, 0, false);
                placeOnMe.seek(savedLimit);
                curNameCont.originX = data[0];
                curNameCont.originY = data[1];
            }

            if (curNameCont.getLayer() == 34) {
                // Layer 34 is above 23, so it took the direct path above. It is then positioned
                // from its name relative to the raw x, y read before conversion. data is
                // overwritten.
                placeFromText(curNameCont, data, x, y, placeOnMe, 0, 0);
            }
        }

        // Collected layers exist only when the limit is non-zero. With limit 0 every point has
        // already been handled above.
        if (placeOnMe.getLimit() != 0) {
            finishLayout(collection, out, pdat, placeOnMe, viewportManager,
                    bdb);
        }
    }


    /**
     * Iterates through the points of the chains in the given
     * <code>Vector</code> of <code>PointChain</code>s and removes those
     * outside the viewport.
     * <p/>
     * If none of the remaining points is already marked in the
     * <code>CollisionGrid</code> <code>colGrid</code>, all the points of all
     * the chains are added to <code>out</code> and marked in
     * <code>colGrid</code>; otherwise none are added.
     *
     * @param out The laid out points. This <code>Vector</code> is populated by
     * this method.
     * @param v A <code>Vector</code> of <code>PointChain</code> objects.
     * @param colGrid A <code>CollisionGrid</code> object whose entries
     * indicate already occupied locations.
     * @param viewport A <code>SampleSource</code> object that indicates the
     * current visual field.
     * @param vpManager An <code>Clipper</code> object that can check to
     * see if any point is in the current visual field.
     */
    private static void keepFreeChains(Vector out, Vector v, CollisionGrid colGrid,
                                       SampleSource viewport, Clipper vpManager) {

        int x1, y1, x2, y2, px, py;
        PointChain pc;

        // (x1,y1) is the upper-left corner of the viewport
        x1 = -12;
        y1 = -12;
        // (x2,y2) is the lower-right corner of the viewport
        x2 = viewport.getCount() + 12;
        y2 = viewport.getTotal() + 12;


        boolean add = true;

        Sprite sp2;
        for (int i = 0; i < v.size(); i++) {
            pc = (PointChain) v.elementAt(i);

            for (int j = 0; j < pc.points.size(); j++) {
                sp2 = (Sprite) pc.points.elementAt(j);
                px = sp2.getOffsetX();
                py = sp2.getOffsetY();

                // If point not in the viewport, remove it
                if (vpManager.clipCode(px, py, x1, y1, x2, y2)
                        != 0) {
                    pc.points.removeElementAt(j);
                    j--;
                } else {
                    // If the point has already been covered in the collision grid,
                    // set add to false so we don't use any of them
                    if (colGrid.isMarked(px, py, 4)) {
                        add = false;
                        break;
                    }
                }
            }

            // Need to break out of two loops
            if (!add)
                break;
        }

        if (!add)
        {
            return;
        }
        // No point collides, so add and mark them all
        else
        {
            for (int i = 0; i < v.size(); i++) {
                pc = (PointChain) v.elementAt(i);

                for (int j = 0; j < pc.points.size(); j++) {
                    sp2 = (Sprite) pc.points.elementAt(j);
                    px = sp2.getOffsetX();
                    py = sp2.getOffsetY();

                    out.addElement(sp2);

                    colGrid.mark(px, py, 4);
                }
            }

            return;
        }

    }


    /**
     * Iterates through the points in the given <code>PointChain</code> and
     * removes those outside the viewport.
     * <p/>
     * If none of the remaining points is already marked in the
     * <code>CollisionGrid</code> <code>colGrid</code>, all the points and the
     * chain's anchor are added to <code>out</code> and marked in
     * <code>colGrid</code>; otherwise none are added.
     *
     * @param out The laid out points. This <code>Vector</code> is populated by
     * this method.
     * @param pc A chain of points.
     * @param colGrid A <code>CollisionGrid</code> object whose entries
     * indicate already occupied locations.
     * @param viewport A <code>SampleSource</code> object that indicates the
     * current visual field.
     * @param vpManager An <code>Clipper</code> object that can check to
     * see if any point is in the current visual field.
     */
    private static void keepFreeChain(Vector out, PointChain pc, CollisionGrid colGrid,
                                      SampleSource viewport, Clipper vpManager) {

        int x1, y1, x2, y2, px, py;

        // (x1,y1) is the upper-left corner of the viewport
        x1 = -12;
        y1 = -12;
        // (x2,y2) is the lower-right corner of the viewport
        x2 = viewport.getCount() + 12;
        y2 = viewport.getTotal() + 12;

        boolean add = true;

        Sprite sp2;

        for (int j = 0; j < pc.points.size(); j++) {
            sp2 = (Sprite) pc.points.elementAt(j);
            px = sp2.getOffsetX();
            py = sp2.getOffsetY();

            // If point not in the viewport, remove it
            if (vpManager.clipCode(px, py, x1, y1, x2, y2)
                    != 0) {
                pc.points.removeElementAt(j);
                j--;
            } else {
                // If the point has already been covered in the collision grid,
                // set add to false so we don't use any of them
                if (colGrid.isMarked(px, py, 4)) {
                    add = false;
                    break;
                }
            }
        }

        if (!add)
        {
            return;
        }
        // No point collides, so add and mark them all
        else
        {

            for (int j = 0; j < pc.points.size(); j++) {
                sp2 = (Sprite) pc.points.elementAt(j);
                px = sp2.getOffsetX();
                py = sp2.getOffsetY();

                out.addElement(sp2);

                colGrid.mark(px, py, 4);

            }

            // The anchor is added and marked after the points, without a viewport or collision
            // check.
            if (pc.anchor != null) {
                out.addElement(pc.anchor);
                colGrid.mark(pc.anchor.getOffsetX(), pc.anchor.getOffsetY(), 4);
            }

            return;
        }

    }


    /**
     * Positions a <code>Sprite</code> object from the offsets written after
     * the second comma of its name.
     * <p/>
     * The name is expected to hold an x offset between the second and third
     * comma and a y offset after the third comma, both in tenths. Without a
     * third comma, or with a positive y offset, the position is set to
     * <code>Integer.MAX_VALUE</code>.
     *
     * @param curNameCont The <code>Sprite</code> object being placed.
     * @param data A scratch array of two ints used for the conversion.
     * @param packx X reference location.
     * @param packy Y reference location.
     * @param sx X value subtracted from the converted position.
     * @param sy Y value subtracted from the converted position.
     * @param placeOnMe A <code>SampleSource</code> object that defines the
     * current visual field.
     */
    public static void placeFromText(Sprite curNameCont, int[] data, int packx, int packy, SampleSource placeOnMe,
                                     int sx, int sy) {
        try {
            String name = curNameCont.getName();
            // Start of the text after the second comma
            int x1 = name.indexOf(',', 0);
            x1 = name.indexOf(',', x1 + 1) + 1;
            int x2 = name.indexOf(',', x1);
            if (x2 == -1) {
                curNameCont.setPosition(Integer.MAX_VALUE, Integer.MAX_VALUE);
            } else {
                // x1 ends one past the second comma. Example: a name "p,q,-1234,-567" gives x =
                // 1234/10 = 123 plus packx, and y = -567/10 = -56 plus packy (division truncates
                // toward 0). With exactly one comma x1 becomes 0, so the text before that comma is
                // read as x and the text after it as y.
                int xlon1000 = (-Integer.parseInt(name.substring(x1, x2))) / 10;
                // Plus the reference point
                xlon1000 = xlon1000 + packx;
                int ylat1000 = (Integer.parseInt(name.substring(x2 + 1)) / 10);
                // A y of 0 or below is converted and placed; for example "…,5" truncates to 0. Any
                // positive y parks the sprite at Integer.MAX_VALUE.
                if (ylat1000 <= 0) {
                    data[0] = xlon1000;
                    data[1] = ylat1000 + packy;
                    placeOnMe.readArrayFlag(data, 0, false);
                    curNameCont.setPosition(data[0] - sx, data[1] - sy);
                } else {
                    curNameCont.setPosition(Integer.MAX_VALUE, Integer.MAX_VALUE);
                }
            }
        } catch (Throwable t) {
            // Malformed names leave the position unchanged
        }
    }

    /**
     * Positions <code>Sprite</code> objects for a <code>Vector[]</code> of
     * collated points.
     * <p>
     * <code>points</code> is a <code>Vector</code> array of point collections
     * indexed by category. The points of each category are grouped into
     * chains and positioned according to the category. When the viewport is
     * rotated, the points and chains that don't collide with already placed
     * ones are added to <code>out</code>.
     *
     * @param points A <code>Vector</code> array of point collections.
     * @param out The laid out <code>Sprite</code> objects. This
     * <code>Vector</code> is populated by this method.
     * @param pdat A <code>GameEngine</code> object that supplies the state
     * for the data currently being processed.
     * @param viewportInit A <code>SampleSource</code> object used to define
     * the current visual field.
     * @param viewportManager An <code>Clipper</code> instance that can
     * check points against the current visual field.
     * @param bdb An <code>EngineServices</code> instance that supplies the display.
     */
    public static void finishLayout(Vector[] points,
                                    Vector out, GameEngine pdat,
                                    SampleSource viewportInit, Clipper viewportManager,
                                    EngineServices bdb) {

        Vector[] finalList = new Vector[24];

        BufferOps bdbdisp = bdb.getDisplay();

        // Scratch array for coordinate conversion
        int[] data = new int[2];

        // Scratch String buffer
        StringBuffer b1 = new StringBuffer();
        int centerX, centerY, int3x, int3y, int4x, int4y;
        Sprite sp1;
        Sprite firstSprite, lastSprite, middleChTL, middleChBR;
        PointChain firstChain, lastChain, chain;
        int firstX, firstY, lastX, lastY;


        int x1, y1, x2, y2;
        // The PointChain objects built from points in a Vector
        Vector pathLayout;
        // Chains of categories 0-1
        Vector pathLayout1 = null;
        // Anchored chains of categories 2-6
        Vector pathLayout2 = null;
        // Groups of linked chains of categories 11-14
        Vector pathLayout3 = null;

        for (int i = 0; i < points.length; i++) {
            if (points[i] != null) {
                // Lump together individual points in the Vector points[i] into
                // PointChain objects (i.e., point chains).
                pathLayout = buildChains(points[i], i, viewportInit, pdat);

                if (i >= 0 && i <= 1) {
                    for (int j = 0; j < pathLayout.size(); j++) {

                        PointChain pc = (PointChain) pathLayout.elementAt(j);
                        firstSprite = (Sprite) pc.points.elementAt(0);
                        lastSprite = (Sprite) pc.points.elementAt(pc.points.size() - 1);

                        // Midpoint of the chain's end points
                        centerX = (firstSprite.getOriginX() + lastSprite.getOriginX()) / 2;
                        centerY = (firstSprite.getOriginY() + lastSprite.getOriginY()) / 2;

                        // Converted midpoint without rotation
                        data[0] = centerX;
                        data[1] = centerY;
                        // Same save, convert at 0, restore sequence as in layoutGlyphs. The
                        // origins were converted that way, so the subtraction below compares like
                        // with like.
                        int savedLimit = viewportInit.getLimit();
                        viewportInit.seek(0);
                        viewportInit.readArrayFlag(data, 0, false);
                        viewportInit.seek(savedLimit);
                        int4x = data[0];
                        int4y = data[1];

                        // Converted midpoint with the current rotation
                        data[0] = centerX;
                        data[1] = centerY;
                        viewportInit.readArrayFlag(data, 0, false);
                        int3x = data[0];
                        int3y = data[1];

                        // Move the points along with the midpoint, unrotated
                        for (int m = 0; m < pc.points.size(); m++) {
                            sp1 = (Sprite) pc.points.elementAt(m);
                            // Shifts the chain as a whole. Example: a point at (110, 50), with a
                            // midpoint that converts to (100, 50) at limit 0 and (300, 200)
                            // rotated, ends at offset (310, 200) with height3 0.
                            x1 = sp1.originX - int4x;
                            y1 = sp1.originY - int4y;
                            sp1.setHeight3(0);
                            sp1.setOffset(x1 + int3x, y1 + int3y);
                        }


                        if (pathLayout1 == null) {
                            pathLayout1 = new Vector();
                        }
                        pathLayout1.addElement(pc);
                    }
                }

                // Chains with an anchor are placed relative to it
                else if (i >= 2 && i <= 6) {
                    for (int j = 0; j < pathLayout.size(); j++) {
                        PointChain pc = (PointChain) pathLayout.elementAt(j);
                        // Chains of categories 2 to 6 without an anchor are not laid out.
                        // buildChains already removed their points from points[i], so they reach
                        // neither finalList nor out.
                        if (pc.anchor != null) {
                            for (int m = 0; m < pc.points.size(); m++) {
                                sp1 = (Sprite) pc.points.elementAt(m);
                                // The point's unrotated offset from the anchor's origin is added
                                // to the anchor's offset. The chain follows the anchor's screen
                                // position without rotating.
                                x1 = sp1.originX - pc.anchor.originX;
                                y1 = sp1.originY - pc.anchor.originY;
                                x2 = x1 + pc.anchor.offsetX;
                                y2 = y1 + pc.anchor.offsetY;
                                sp1.setHeight3(0);
                                sp1.setOffset(x2, y2);
                            }

                            if (pathLayout2 == null) {
                                pathLayout2 = new Vector();
                            }
                            pathLayout2.addElement(pc);
                        }
                    }
                }

                // Linked groups of chains are moved together
                else if (i >= 11 && i <= 14) {
                    // linkChains removes grouped chains from pathLayout. Chains it leaves behind,
                    // those not reached from any chain without prev, are not laid out.
                    Vector groups = linkChains(pathLayout, i, pdat);

                    for (int j = 0; j < groups.size(); j++) {
                        Vector group = (Vector) groups.elementAt(j);

                        // Center at the center points of the first and the last chain
                        firstChain = (PointChain) group.elementAt(0);
                        lastChain = (PointChain) group.elementAt(group.size() - 1);

                        middleChTL = (Sprite) firstChain.points.elementAt(0);
                        middleChBR = (Sprite) firstChain.points.elementAt(firstChain.points.size() - 1);
                        firstX = (middleChTL.getOriginX() + middleChBR.getOriginX()) / 2;
                        firstY = (middleChTL.getOriginY() + middleChBR.getOriginY()) / 2;

                        middleChTL = (Sprite) lastChain.points.elementAt(0);
                        middleChBR = (Sprite) lastChain.points.elementAt(lastChain.points.size() - 1);
                        lastX = (middleChTL.getOriginX() + middleChBR.getOriginX()) / 2;
                        lastY = (middleChTL.getOriginY() + middleChBR.getOriginY()) / 2;

                        // Converted center without rotation
                        centerX = (lastX + firstX) / 2;
                        centerY = (firstY + lastY) / 2;
                        data[0] = centerX;
                        data[1] = centerY;
                        int savedLimit = viewportInit.getLimit();
                        viewportInit.seek(0);
                        viewportInit.readArrayFlag(data, 0, false);
                        viewportInit.seek(savedLimit);
                        int4x = data[0];
                        int4y = data[1];

                        // Converted center with the current rotation
                        data[0] = centerX;
                        data[1] = centerY;
                        viewportInit.readArrayFlag(data, 0, false);
                        int3x = data[0];
                        int3y = data[1];
                        for (int k = 0; k < group.size(); k++) {
                            chain = (PointChain) group.elementAt(k);
                            Vector chainPoints = chain.points;
                            for (int m = 0; m < chainPoints.size(); m++) {
                                sp1 = (Sprite) chainPoints.elementAt(m);
                                x1 = sp1.originX - int4x;
                                y1 = sp1.originY - int4y;
                                sp1.setHeight3(0);
                                sp1.setOffset(x1 + int3x, y1 + int3y);
                            }
                        }

                        if (pathLayout3 == null) {
                            pathLayout3 = new Vector();
                        }
                        pathLayout3.addElement(group);
                    }
                }

                else {
                    for (int j = 0; j < pathLayout.size(); j++) {
                        PointChain pc = (PointChain) pathLayout.elementAt(j);

                        // A chain spelling one of its labels that heads leftwards
                        // is laid out in reverse along its path
                        if (matchesLabel(pc, b1)) {
                            for (int k = 0; k < pc.points.size(); k++) {
                                int heading = ((Sprite) pc.points.elementAt(k)).getHeight();
                                // One point heading strictly between 100 and 260 reverses the
                                // whole chain. The break below makes the reversal happen at most
                                // once per chain.
                                if (heading > 100 && heading < 260) {
                                    // Path length from the start to the current point
                                    int pathLen = 0;
                                    for (int m = 0; m < pc.points.size(); m++) {
                                        sp1 = (Sprite) pc.points.elementAt(m);
                                        if (m > 0) {
                                            Sprite prevSprite = (Sprite) pc.points.elementAt(m - 1);
                                            pathLen = bdbdisp.combine(sp1.offsetX - prevSprite.offsetX, sp1.offsetY - prevSprite.offsetY) + pathLen;
                                        }

                                        // Walk back from the end until the same path length is passed
                                        int prevLen = 0;
                                        lastSprite = null;
                                        int backLen = 0;
                                        firstSprite = null;
                                        // Walks from the last point towards the first, adding
                                        // combine over each step, and stops at the first point
                                        // whose distance from the end is more than pathLen.
                                        // firstSprite and lastSprite then hold the two points on
                                        // either side of the mirrored spot. prevLen and backLen
                                        // are their distances from the end.
                                        for (int n = pc.points.size() - 1; n >= 0; n--) {
                                            firstSprite = (Sprite) pc.points.elementAt(n);
                                            if (n < pc.points.size() - 1) {
                                                lastSprite = (Sprite) pc.points.elementAt(n + 1);
                                                int len = bdbdisp.combine(firstSprite.offsetX - lastSprite.offsetX, firstSprite.offsetY - lastSprite.offsetY) + backLen;
                                                prevLen = backLen;
                                                backLen = len;
                                            }

                                            if (backLen > pathLen) {
                                                break;
                                            }
                                        }

                                        // part/span is the fraction of the way from lastSprite
                                        // towards firstSprite. Example: prevLen 20, backLen 35 and
                                        // pathLen 26 give part 6 and span 15, so the point lands
                                        // 6/15 of the way along. In a one-point chain lastSprite
                                        // stays null. When span is 0 the point keeps its origin,
                                        // which the loop below copies to the offset.
                                        int part = pathLen - prevLen;
                                        int span = backLen - prevLen;
                                        if (firstSprite != null && lastSprite != null && span != 0) {
                                            firstX = firstSprite.offsetX;
                                            firstY = firstSprite.offsetY;
                                            int firstHeading = firstSprite.getHeight();

                                            lastX = lastSprite.offsetX;
                                            lastY = lastSprite.offsetY;
                                            int lastHeading = lastSprite.getHeight();

                                            // Interpolate position and heading between the two points
                                            int3x = (firstX - lastX) * part / span + lastX;
                                            int3y = (firstY - lastY) * part / span + lastY;
                                            int headingDiff = firstHeading - lastHeading;
                                            if (headingDiff > 180) {
                                                headingDiff -= 360;
                                            } else if (headingDiff < -180) {
                                                headingDiff += 360;
                                            }
                                            // The interpolated heading is reduced mod 360 and
                                            // shifted into 0..359 below.
                                            int4x = (lastHeading + headingDiff * part / span) % 360;
                                            if (int4x < 0) {
                                                int4x += 360;
                                            }

                                            // The new values go into originX, originY and rotation
                                            // as scratch, so later iterations still read the
                                            // unchanged offsets. The unrotated origin is lost
                                            // here.
                                            sp1.originX = int3x;
                                            sp1.originY = int3y;
                                            sp1.rotation = int4x;
                                        }
                                    }

                                    // Use the new positions and turn the rotations around
                                    for (int m = 0; m < pc.points.size(); m++) {
                                        sp1 = (Sprite) pc.points.elementAt(m);
                                        sp1.offsetX = sp1.originX;
                                        sp1.offsetY = sp1.originY;
                                        sp1.rotation -= 180;
                                        sp1.rotation %= 360;
                                        if (sp1.rotation < 0) {
                                            sp1.rotation += 360;
                                        }
                                        sp1.setHeight3(sp1.rotation);
                                    }
                                    break;
                                }
                            }
                        }

                        for (int k = 0; k < pc.points.size(); k++) {
                            sp1 = (Sprite) pc.points.elementAt(k);

                            if (finalList[i] == null) {
                                finalList[i] = new Vector();
                            }
                            finalList[i].addElement(sp1);
                        }
                    }
                }
                // Add the points of points[i] that were not put into a chain
                for (int j = 0; j < points[i].size(); j++) {
                    sp1 = (Sprite) points[i].elementAt(j);

                    if (finalList[i] == null) {
                        finalList[i] = new Vector();
                    }
                    finalList[i].addElement(sp1);
                }

            }
        }

        if (viewportInit.getLimit() != 0) {
            CollisionGrid colGrid = CollisionGrid.getInstance();

            colGrid.resize(viewportInit.getCount(),
                    viewportInit.getTotal());

            // Add the visible single points of categories 21 and above
            for (int i = 21; i < finalList.length; i++) {
                // Order matters: single points of categories 21 to 23 are marked first, then
                // chains of 0-1, then 2-6, then groups of 11-14. A later chain touching an already
                // marked spot is dropped.
                addUnblocked(out, finalList, i, colGrid, viewportInit, viewportManager);
            }

            if (pathLayout1 != null) {
                for (int j = 0; j < pathLayout1.size(); j++) {
                    keepFreeChain(out, (PointChain) pathLayout1.elementAt(j), colGrid, viewportInit,
                            viewportManager);
                }
            }

            if (pathLayout2 != null) {
                for (int j = 0; j < pathLayout2.size(); j++) {
                    keepFreeChain(out, (PointChain) pathLayout2.elementAt(j), colGrid, viewportInit,
                            viewportManager);
                }
            }

            if (pathLayout3 != null) {
                for (int j = 0; j < pathLayout3.size(); j++) {
                    keepFreeChains(out, ((Vector) pathLayout3.elementAt(j)), colGrid, viewportInit,
                            viewportManager);
                }
            }

        }
    }

    /**
     * Determines if the single-character names of the chain's points spell,
     * ignoring case and spaces, one of the texts attached to the points. A
     * text is cut at its first <code>'/'</code> and <code>'\\'</code> and
     * trimmed before comparing.
     *
     * @param chain A shape represented by a collection of <code>Sprite</code>
     * points.
     * @param b1 A scratch <code>StringBuffer</code>.
     * @return <code>true</code> if one of the texts is spelled by the chain.
     */
    private static boolean matchesLabel(PointChain chain,
                                        StringBuffer b1) {
        int cutIndex;
        Sprite labeledSprite, sprite;
        boolean matches;

        matches = false;


        int i, k, m;
        String text;
        char nameChar, textChar;
        boolean charsMatch;

        // Cleared on every call, so it only stops the same text from being tested twice for one
        // chain.
        seenLabels.clear();

        for (m = 0; m < chain.points.size() && !matches; m++) {
            labeledSprite = (Sprite) chain.points.elementAt(m);
            if (labeledSprite.renderState != null && labeledSprite.renderState.getLabel2() != null
                    && !seenLabels.containsKey(labeledSprite.renderState.getLabel2())) {
                text = labeledSprite.renderState.getLabel2();
                seenLabels.put(text, text);
                // The text is cut at the first '/', then at the first '\\' of what is left.
                // Example: "AB C/xy" becomes "AB C".
                cutIndex = text.indexOf("/");
                if (cutIndex != -1) {
                    text = text.substring(0, cutIndex);
                }
                cutIndex = text.indexOf("\\");
                if (cutIndex != -1) {
                    text = text.substring(0, cutIndex);
                }
                text = text.trim();

                matches = true;
                i = 0;
                k = 0;
                charsMatch = true;
                // Each point with a one-character name takes the next non-space character,
                // ignoring case. A match needs every point and every character used. Example:
                // points a, b, c match "AB C" but not "ABCD". An empty text never matches.
                while (i < chain.points.size() && k < text.length() && charsMatch) {
                    sprite = (Sprite) chain.points.elementAt(i);

                    // Points with a one-character name must match the next
                    // character of the text; other points are skipped
                    if (sprite.getName() != null && sprite.getName().length() == 1) {
                        textChar = text.charAt(k);
                        k++;
                        // Skip spaces in candidate name
                        while (' ' == textChar) {
                            textChar = text.charAt(k);
                            k++;
                        }
                        nameChar = sprite.getName().charAt(0);
                        if (Character.toLowerCase(nameChar) != Character.toLowerCase(textChar)) {
                            charsMatch = false;
                        }
                    }
                    i++;

                }

                if (!(charsMatch && i == chain.points.size() && k == text.length())) {
                    matches = false;
                } else {
                    return true;
                }



            }
        }

        return false;
    }
}
