/*
 * Map-matches a position sample (PlaybackState) onto one of several candidate paths. match resets
 * the per-run state, scanPaths walks paths, tracks and points, evaluateCandidate has
 * matchesSegment project the sample onto each polyline segment through projectSegment, and
 * updateBest keeps the highest-scoring candidate in the best* fields. On a hit a fresh Surface
 * from engineSource is attached to the best path, configured with the best indices and projected
 * coordinates, and the RouteScreen is told which path index won. Scratch results live in public
 * fields that each match overwrites.
 */
package unnamed;

public class PathMatcher {
    /**
     * Candidate fields hold the path, track, point and indices being scored; clearBest sets the
     * indices to Integer.MAX_VALUE before each new candidate is stored.
     */
    public MapViewState candidatePath;

    public AddressFormListener candidateTrack;

    public PreferenceStore candidatePoint;

    public int candidatePathIndex;

    public int candidatePointIndex;

    /**
     * The winner so far in the current match; match seeds bestPath from the previous match or
     * paths[0], so updateBest has a path to compare zoom against from the first candidate.
     */
    public MapViewState bestPath;

    public AddressFormListener bestTrack;

    public int bestPathIndex;

    public int bestPointIndex;

    public PreferenceStore pendingPoint;

    public boolean found;

    public PreferenceStore bestPoint;

    /**
     * forceMatch keeps projections beyond distanceLimit, skips the heading test and lets failing
     * candidates be scored; strictMode turns on the heading hint for every segment in
     * matchesSegment.
     */
    public boolean forceMatch;

    public boolean strictMode;

    public Surface previousMatch;

    public boolean improved;

    /**
     * Reset to Integer.MIN_VALUE at the start of each match; adding the positive 500/threshold
     * bonus to it cannot overflow.
     */
    public int bestScore = Integer.MIN_VALUE;

    /**
     * Samples whose getRotation is below minSample skip the heading check in projectSegment and,
     * when a heading hint is set, are not matched at all in evaluateCandidate.
     */
    public int minSample;

    public int angleShift;

    public int distanceShift;

    /**
     * Derived in the constructor as 1 << angleShift; with angleShift 5 the tolerance is 32
     * degrees, and shifting right by angleShift divides by it.
     */
    public int angleTolerance;

    public int distanceLimit;

    public int distanceWeight;

    public int angleWeight;

    public int sameTrackBonus;

    public int distanceSlope;

    public int stopPenalty;

    public int endPenalty;

    private BufferOps geometry;

    private RouteScreen branchSelector;

    private SessionFactory engineKey;

    private ComponentFactory9 engineSource;

    private StatusListener clock;

    private BoardState tables;

    /**
     * Replaced on each successful match; getActiveMatch returns the latest one.
     */
    public Surface activeMatch;

    /**
     * Scratch arrays for projectSegment: diffBuffer holds the segment vector and its length,
     * pointBuffer the sample relative to the segment start, resultBuffer the projected offset and
     * the along-segment position.
     */
    private int[] diffBuffer = new int[3];

    private int[] pointBuffer = new int[2];

    private int[] resultBuffer = new int[4];

    /**
     * Projection of the winning candidate, copied from the cand* fields in updateBest.
     */
    public int bestX;

    public int bestY;

    public int bestSegments;

    public int bestCost;

    public boolean bestFlag;

    public int bestIndex;

    public int bestDistance;

    /**
     * Output of one projectSegment call; resetProjection sets it to sentinels (MIN_VALUE
     * positions, MAX_VALUE distance and heading difference) before each segment.
     */
    public boolean valid;

    public int projX;

    public int projY;

    public int projLength;

    public int projDistance;

    public boolean projOnSegment;

    public int projPenalty;

    public int projHeadingDiff;

    /**
     * Closest projection found so far for the current track point; resetScan sets candCost to
     * MAX_VALUE so the first valid projection replaces it.
     */
    public boolean hasCandidate;

    public int candX;

    public int candY;

    public int candSegments;

    public int candCost;

    public boolean candFlag;

    public int candIndex;

    public int candDistance;

    /**
     * Creates an initial activeMatch, so getActiveMatch returns a Surface from engineSource even
     * before any match.
     */
    public PathMatcher(RouteScreen branchSelector, int minSample, int angleShift, int distanceShift, int distanceWeight, int angleWeight, int sameTrackBonus, int distanceSlope, int stopPenalty, int endPenalty, SessionFactory engineKey, ComponentFactory9 engineSource, BoardState tables, BufferOps geometry, StatusListener clock) {
        this.branchSelector = branchSelector;
        this.minSample = minSample;
        this.angleShift = angleShift;
        this.distanceShift = distanceShift;
        this.angleTolerance = 1 << angleShift;
        this.distanceLimit = 1 << distanceShift;
        this.distanceWeight = distanceWeight;
        this.angleWeight = angleWeight;
        this.sameTrackBonus = sameTrackBonus;
        this.distanceSlope = distanceSlope;
        this.stopPenalty = stopPenalty;
        this.endPenalty = endPenalty;
        this.geometry = geometry;
        this.engineKey = engineKey;
        this.engineSource = engineSource;
        this.clock = clock;
        this.tables = tables;
        this.activeMatch = engineSource.create(engineKey);
    }

    /**
     * The settings array is read as minSample, angleShift, distanceShift, distanceWeight,
     * angleWeight, then distanceSlope, stopPenalty and endPenalty from indexes 5 to 7 and
     * sameTrackBonus from index 8, so it needs at least nine elements.
     */
    public PathMatcher(RouteScreen branchSelector, int[] settings, SessionFactory engineKey, ComponentFactory9 engineSource, BoardState tables, BufferOps geometry, StatusListener clock) {
        this(branchSelector, settings[0], settings[1], settings[2], settings[3], settings[4], settings[8], settings[5], settings[6], settings[7], engineKey, engineSource, tables, geometry, clock);
    }

    /**
     * Grows as distance moves away from referenceRange, so a gap of one full range adds
     * distanceWeight; the heading term is skipped for the MAX_VALUE sentinel. Since * binds
     * tighter than >>, the product is shifted. Example: weight 100, range 50, distance 10 gives
     * 100*40/50 = 80; angleWeight 64, tolerance 32, diff 8 adds 64*24 >> 5 = 48, total 128.
     * updateBest clamps the range to at least 1 before calling.
     */
    private int distanceScore(int distance, int headingDiff, int referenceRange) {
        int score = distanceWeight * Math.abs(referenceRange - distance) / referenceRange;
        if (headingDiff < Integer.MAX_VALUE) {
            score += angleWeight * Math.abs(angleTolerance - headingDiff) >> angleShift;
        }
        return score;
    }

    /**
     * Zero once segments exceeds distanceLimit, otherwise distanceSlope*(distanceLimit - segments)
     * >> distanceShift; for example, shift 6 (limit 64), slope 32 and segments 16 give 32*48 >> 6
     * = 24.
     */
    private int lengthPenalty(int segments, int cost, int distance, int range) {
        return segments > distanceLimit ? 0 : distanceSlope * Math.abs(distanceLimit - segments) >> distanceShift;
    }

    /**
     * When the sample's getIndex exceeds table value 27, table value 30 is scaled by the zoom
     * index found for the point, e.g. 256*(3*10) >> 10 = 7; otherwise the track's getSize(4) is
     * used.
     */
    private int computeThreshold(AddressFormListener track, PreferenceStore point, PlaybackState state) {
        int[] settings = this.tables.getIndexes();
        int threshold;
        if (state.getIndex() > settings[27]) {
            int zoom = this.tables.findIndex(point.getFlags(), state);
            threshold = settings[30] * (zoom * 10) >> 10;
        } else {
            threshold = track.getSize(4);
        }
        return threshold;
    }

    /**
     * Synchronized because it fills the shared buffers. splitArrays gives the along-segment
     * position t in the units of length, and the foot point is start + (dx, dy)*t/length; with
     * start (0,0), end (100,0), length 100 and t = 40 the foot is (40, 0). If splitArrays throws,
     * the projection is marked invalid and left there.
     */
    private synchronized void projectSegment(int startX, int startY, int length, int endX, int endY, PlaybackState state, int headingDiff, boolean hasHeadingHint) {
        this.diffBuffer[0] = endX - startX;
        this.diffBuffer[1] = endY - startY;
        this.diffBuffer[2] = length;
        this.pointBuffer[0] = state.getHeight() - startX;
        this.pointBuffer[1] = state.getSpeed() - startY;
        this.valid = true;
        try {
            this.resultBuffer[2] = this.geometry.splitArrays(this.diffBuffer, this.pointBuffer, headingDiff);
        } catch (Throwable th) {
            this.valid = false;
            return;
        }
        // Guards the division when the segment length is 0.
        if (this.diffBuffer[2] == 0) {
            this.resultBuffer[0] = 0;
            this.resultBuffer[1] = 0;
        } else {
            this.resultBuffer[0] = this.diffBuffer[0] * this.resultBuffer[2] / this.diffBuffer[2];
            this.resultBuffer[1] = this.diffBuffer[1] * this.resultBuffer[2] / this.diffBuffer[2];
        }
        // Before the start or on a zero-length segment the start point is used; past the end the
        // end point is used and the distance is scaled by getOffsets()[9]; between them the
        // distance comes from mergeArrays.
        if (this.resultBuffer[2] < 0 || (this.diffBuffer[0] == 0 && this.diffBuffer[1] == 0)) {
            this.projX = startX;
            this.projY = startY;
            this.projLength = 0;
            this.projDistance = this.geometry.combine3(this.pointBuffer[0], this.pointBuffer[1], headingDiff);
        } else if (this.resultBuffer[2] > this.diffBuffer[2]) {
            this.projX = endX;
            this.projY = endY;
            this.projLength = this.diffBuffer[2];
            this.projDistance = this.geometry.combine3(state.getHeight() - endX, state.getSpeed() - endY, headingDiff);
            this.projDistance *= this.tables.getOffsets()[9];
        } else {
            this.projX = this.resultBuffer[0] + startX;
            this.projY = this.resultBuffer[1] + startY;
            this.projLength = this.resultBuffer[2];
            this.projDistance = Math.abs(this.geometry.mergeArrays(this.diffBuffer, this.pointBuffer, headingDiff));
        }
        // Without forceMatch a projection beyond distanceLimit stops here; with it the heading
        // fields are still filled.
        if (this.projDistance > this.distanceLimit) {
            this.valid = false;
            if (!this.forceMatch) {
                return;
            }
        }
        int shift = 0;
        // Below minSample no heading check is made, and projOnSegment becomes true because shift
        // is still 0.
        if (state.getRotation() < this.minSample) {
            this.projOnSegment = shift == 0;
            return;
        }
        int segmentAngle = this.geometry.combine4(startX, startY, endX, endY);
        int angleDiff = Math.abs(segmentAngle - state.getWidth());
        // Folds the difference into 0..180 degrees, e.g. 350 against 10 gives 340, folded to 20.
        if (angleDiff > 180) {
            angleDiff = 360 - angleDiff;
        }
        this.projHeadingDiff = angleDiff;
        this.projOnSegment = true;
        if (this.forceMatch) {
            return;
        }
        int tolerance = this.angleTolerance;
        // The tolerance halves, e.g. 32 to 16, when the route screen reports that recalculation is
        // needed.
        if (branchSelector.needsRecalculation(state)) {
            tolerance >>= 1;
        }
        // Within tolerance the direction matches and is accepted; near 180 the sample runs against
        // the segment and is rejected; otherwise only a heading hint accepts it. projOnSegment is
        // true only for the accepted cases.
        if (angleDiff < tolerance) {
            shift = 0;
        } else if (180 - angleDiff < tolerance) {
            shift = 1;
            this.valid = false;
        } else if (hasHeadingHint) {
            shift = 0;
        } else {
            this.valid = false;
            shift = 2;
        }
        this.projOnSegment = shift == 0;
    }

    /**
     * The lower-zoom path gains 500/threshold: bestScore when the current best has the lower zoom,
     * the candidate's score otherwise (threshold 50 gives 10). The candidate also gains
     * sameTrackBonus when its path id equals the previous match's entry. A tie keeps the earlier
     * best because the comparison is strict.
     */
    private void updateBest(PlaybackState state) {
        int threshold = computeThreshold(this.candidateTrack, this.candidatePoint, state);
        // Clamped to at least 1 because it divides in distanceScore and in the zoom bonus.
        if (threshold <= 0) {
            threshold = 1;
        }
        int score;
        if (this.forceMatch) {
            score = lengthPenalty(this.candCost, this.candDistance, state.getRotation(), this.candidateTrack.getSize(4) * 2);
        } else {
            score = distanceScore(this.candCost, this.candDistance, threshold);
        }
        if (this.previousMatch != null && this.previousMatch.getEntry() != null && this.candidatePath.getId() == this.previousMatch.getEntry().getId()) {
            score += this.sameTrackBonus;
        }
        if (this.bestPath != null) {
            if (this.bestPath.getZoom() < this.candidatePath.getZoom()) {
                this.bestScore += 500 / threshold;
            } else if (this.bestPath.getZoom() > this.candidatePath.getZoom()) {
                score += 500 / threshold;
            }
        }
        if (this.bestScore < score) {
            this.bestScore = score;
            this.bestPath = this.candidatePath;
            this.bestTrack = this.candidateTrack;
            this.bestPathIndex = this.candidatePathIndex;
            this.bestPointIndex = this.candidatePointIndex;
            this.bestPoint = this.pendingPoint;
            this.improved = true;
            this.bestX = this.candX;
            this.bestY = this.candY;
            this.bestSegments = this.candSegments;
            this.bestCost = this.candCost;
            this.bestFlag = this.candFlag;
            this.bestIndex = this.candIndex;
            this.bestDistance = this.candDistance;
        }
    }

    /**
     * Any Throwable during matching drops this point without scoring it.
     */
    private void evaluateCandidate(PlaybackState state, MapViewState candidatePath, AddressFormListener candidateTrack, PreferenceStore candidatePoint, int pathIndex, int pointIndex, int headingDiff, boolean hasHeadingHint) {
        clearPendingPoint();
        resetScan();
        try {
            if (hasHeadingHint && state.getRotation() < this.minSample) {
                this.hasCandidate = false;
            } else {
                matchesSegment(candidateTrack, pointIndex, state);
            }
        } catch (Throwable th) {
            return;
        }
        int threshold = computeThreshold(candidateTrack, candidatePoint, state);
        // A point counts as found only when a projection exists, its distance is within both
        // distanceLimit and threshold, and its heading was accepted; with forceMatch a failing
        // point is still scored.
        if (this.hasCandidate && this.candCost <= this.distanceLimit && this.candFlag && this.candCost <= threshold) {
            this.found = true;
        } else if (!this.forceMatch) {
            return;
        }
        clearBest();
        this.candidatePath = candidatePath;
        this.candidateTrack = candidateTrack;
        this.candidatePoint = candidatePoint;
        this.candidatePathIndex = pathIndex;
        this.candidatePointIndex = pointIndex;
        this.pendingPoint = candidatePoint;
        updateBest(state);
    }

    /**
     * For each path, tracks whose first point lies more than twice getSize() from the sample are
     * skipped. pobmr counts consecutive in-range tracks whose first point is farther than the
     * first distance measured; after 10 in a row the path's remaining tracks are skipped. Inside a
     * track, nbmr stops the point loop after 6 consecutive points farther than the first.
     */
    private void scanPaths(PlaybackState state, MapViewState[] paths, boolean hasHeadingHint) {
        for (int p = 0; p < paths.length; p++) {
            MapViewState path = paths[p];
            int trackCount = path.getRowCount();
            int minR = 0;
            int pobmr = 0;
            for (int t = 0; t < trackCount; t++) {
                AddressFormListener track = path.getRow(t);
                if (track.getCount() != 0) {
                    int heading = track.getSpan();
                    PreferenceStore point = track.getItem(0);
                    if (point != null && point.getCount() != 0) {
                        int r = this.geometry.combine3(state.getHeight() - point.setHeight(0), state.getSpeed() - point.setFlags(0), heading);
                        // A distance of exactly 0 is treated as unset, so the next distance
                        // becomes the reference instead.
                        if (minR == 0) {
                            minR = r;
                        }
                        if (r <= track.getSize() << 1) {
                            if (r > minR) {
                                pobmr++;
                            } else {
                                pobmr = 0;
                            }
                            if (pobmr > 9) {
                                break;
                            }
                            int minR2 = 0;
                            int nbmr = 0;
                            for (int pt = 0; pt < track.getCount(); pt++) {
                                PreferenceStore point2 = track.getItem(pt);
                                if (point2 != null) {
                                    int r2 = this.geometry.combine3(state.getHeight() - point2.setHeight(0), state.getSpeed() - point2.setFlags(0), heading);
                                    if (minR2 == 0) {
                                        minR2 = r2;
                                    }
                                    if (r2 > minR2) {
                                        nbmr++;
                                    } else {
                                        nbmr = 0;
                                    }
                                    if (nbmr > 5) {
                                        break;
                                    }
                                    evaluateCandidate(state, path, track, point2, t, pt, heading, hasHeadingHint);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void resetProjection() {
        this.valid = false;
        this.projX = Integer.MIN_VALUE;
        this.projY = Integer.MIN_VALUE;
        this.projLength = Integer.MIN_VALUE;
        this.projDistance = Integer.MAX_VALUE;
        this.projOnSegment = false;
        this.projPenalty = Integer.MIN_VALUE;
        this.projHeadingDiff = Integer.MAX_VALUE;
    }

    private void resetScan() {
        this.hasCandidate = false;
        this.candX = Integer.MIN_VALUE;
        this.candY = Integer.MIN_VALUE;
        this.candSegments = Integer.MIN_VALUE;
        this.candCost = Integer.MAX_VALUE;
        this.candFlag = false;
        this.candIndex = Integer.MIN_VALUE;
        this.candDistance = Integer.MAX_VALUE;
    }

    private void clearPendingPoint() {
        this.pendingPoint = null;
    }

    private void clearBest() {
        this.candidatePath = null;
        this.candidateTrack = null;
        this.candidatePoint = null;
        this.candidatePathIndex = Integer.MAX_VALUE;
        this.candidatePointIndex = Integer.MAX_VALUE;
    }

    private void refreshActive() {
        this.activeMatch = this.engineSource.create(this.engineKey);
    }

    /**
     * Returns 0 when state is null or a candidate passed every check, and 1 otherwise, forced
     * matches included. bestPath is seeded before the null check, so paths[0] must exist when
     * previous has no entry.
     */
    public int match(PlaybackState state, MapViewState[] paths, Surface previous, boolean hasHeadingHint, boolean forceMatch, boolean strictMode) {
        if (previous != null && previous.getEntry() != null) {
            this.bestPath = previous.getEntry();
        } else {
            this.bestPath = paths[0];
        }
        this.forceMatch = forceMatch;
        this.strictMode = strictMode;
        if (state == null) {
            return 0;
        }
        this.found = false;
        this.improved = false;
        this.bestScore = Integer.MIN_VALUE;
        this.previousMatch = previous;
        scanPaths(state, paths, hasHeadingHint);
        // A forced match proceeds only if updateBest actually replaced the best.
        if (this.found || (forceMatch && this.improved)) {
            refreshActive();
            this.activeMatch = this.engineSource.create(this.engineKey);
            this.activeMatch.attach(this.bestPath);
            // The first path whose id equals bestPath's id is reported to the route screen by its
            // index.
            if (paths != null && this.bestPath != null) {
                for (int i1 = 0; i1 < paths.length; i1++) {
                    if (paths[i1].getId() == this.bestPath.getId()) {
                        this.branchSelector.selectWaypoint(i1);
                        break;
                    }
                }
            }
            this.activeMatch.configure(this.bestPathIndex, this.bestPointIndex, this.bestIndex, this.bestSegments, this.bestX, this.bestY, state.getTimestamp());
            if (this.found) {
                this.activeMatch.getHandler().accept(state);
                return 0;
            } else if (forceMatch) {
                // In the forced case the handler is not fed the state; it takes the heading of
                // the segment at the closest point (nextTurnIndex gives a heading).
                PreferenceStore closestPoint = this.bestTrack.getItem(this.bestPointIndex);
                int segmentIndex = RouteScreen.nextTurnIndex(closestPoint, this.bestIndex);
                this.activeMatch.getHandler().setLength(segmentIndex);
            }
        }
        return 1;
    }

    public Surface getActiveMatch() {
        return this.activeMatch;
    }

    /**
     * Each consecutive point pair forms one segment, so getCount() - 1 segments are tried; the
     * valid projection with the smallest projDistance is kept in cand*, ties going to the earlier
     * segment. A null point returns false without resetting cand*.
     */
    public boolean matchesSegment(AddressFormListener track, int pointIndex, PlaybackState state) {
        PreferenceStore prefs = track.getItem(pointIndex);
        if (prefs == null) {
            return false;
        }
        int steps = prefs.getCount() - 1;
        for (int i1 = 0; i1 < steps; i1++) {
            resetProjection();
            int sx = prefs.setHeight(i1);
            int sy = prefs.setFlags(i1);
            int ex = prefs.setHeight(i1 + 1);
            int ey = prefs.setFlags(i1 + 1);
            int length = prefs.getCount2(i1);
            boolean hasHeadingHint = false;
            // Point flag 11 or strictMode turns on the heading hint that accepts headings outside
            // tolerance.
            if (prefs.getFlags() == 11 || this.strictMode) {
                hasHeadingHint = true;
            }
            projectSegment(sx, sy, length, ex, ey, state, track.getSpan(), hasHeadingHint);
            if (this.valid && this.projDistance < this.candCost) {
                this.hasCandidate = this.valid;
                this.candX = this.projX;
                this.candY = this.projY;
                this.candSegments = this.projLength;
                this.candCost = this.projDistance;
                this.candFlag = this.projOnSegment;
                this.candIndex = i1;
                this.candDistance = this.projHeadingDiff;
            }
        }
        return this.hasCandidate;
    }
}
