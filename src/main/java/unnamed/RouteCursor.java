package unnamed;

/**
 * Walks a route hierarchy of routes, shapes and points, keeping a distance into the current
 * segment and writing the position into target.
 */
public class RouteCursor implements Surface
{
    public boolean finished = false;
    private PlaybackState target;

    private MapViewState route;

    private int distance; // distance into the current segment

    private int shapeIndex; // current shapeIndex into route
    private int pointIndex; // current shape point index from current shape index

    private int routeIndex; // current route index

    public RouteCursor(SessionFactory vf) {
        target = vf.getConfig();
    }

    /**
     * Reads the point after the current one, rolling over to the next shape or route without
     * moving the cursor. Throws past the last route. next2 selects the value used as x.
     */
    private int nextShapeCoordinate(boolean next2) {
        int fs = pointIndex + 1;
        int fr = shapeIndex;
        int sr = routeIndex;

        if ((fs) > (getBuffer().getCount() - 1))    // new shape index
        {
            fr++;
            fs = 0;

            if ((fr) > (getRoot().getCount() - 1))  // new route index
            {
                sr++;
                fr = 0;

                if (sr > (route.getRouteCount() - 1))   // unable to walk any more
                {
                    throw new ArrayIndexOutOfBoundsException(
                            "nextShape: need new Route !!!");
                }
            }
        }

        PreferenceStore sf = route.getRoute(sr).getShape(fr);

        // A missing shape yields 0.
        return (sf == null) ? 0 : (next2 ? sf.setHeight(fs) : sf.setWidth(fs));
    }

    private boolean atStart() {
        return ( (routeIndex == 0) && (shapeIndex == 0) && (pointIndex == 0));
    }

    /**
     * Distance to the middle of the first later shape whose flags equal m, or -1 when none matches
     * or limit is passed. Example: 30 left here, then shapes of 50 and a matching 40, gives 30 +
     * 50 + 20 = 100.
     */
    @Override
    public int mix(int m, int limit) {
        int sz = -distance;
        AddressFormListener fi;
        PreferenceStore sf;

        // Starting from -distance counts only the part of the current segment still ahead.
        for (int is = pointIndex; is < getBuffer().getCount(); is++) {
            sz += segmentLength(routeIndex, shapeIndex, is);
        }

        for (int ir = routeIndex; ir < route.getRouteCount(); ir++) {
            fi = route.getRoute(ir);

            for (int fr = ((ir == routeIndex) ? (shapeIndex + 1) : 0);
                     fr < fi.getCount(); fr++) {
                sf = fi.getShape(fr);

                if (sf == null) {
                    continue;
                }

                if (sf.getFlags() == m) {
                    return (sz + (sf.getHeight() >> 1));
                }

                sz += sf.getHeight();

                if (sz > limit) {
                    return -1;  // walked passed limit w/o finding segment.
                }
            }
        }

        return -1;
    }

    @Override
    public AddressFormListener getRoot() {
        return route.getRoute(routeIndex);
    }

    /**
     * Negative distances step back and large ones step forward. The walk clamps at the route's
     * start and end.
     */
    @Override
    public void setMode(int walkToDistance) {
        finished = false;

        while (walkToDistance < 0) {
            if (!atStart()) {
                retreatOne();
                walkToDistance += getCount();
            } else {
                walkToDistance = 0;
                break; // at start of Route
            }
        }

        while (walkToDistance > getCount()) {
            if (!isActive()) {
                walkToDistance -= getCount();
                advanceOne(); // no error return -- we check for active
            } else {
                walkToDistance = getCount();
                break;
            }
        }

        distance = walkToDistance;

        // At the last point there is nothing to interpolate toward, so the point itself is used.
        if (isActive()) {
            target.setX(getWidth());
            target.setY(getHeight());
        } else // do sub-precision linear interpolation
        {
            int length = getY();
            int depth = getDepth();
            // Long math keeps distance * delta from overflowing. Example: x 100 to 200 over length
            // 50 with distance 10 gives x 120.
            long dxTotal = (length - getWidth());
            long dyTotal = (depth - getHeight());
            target.setX((int) (getWidth() + ((distance * dxTotal) / getCount())));
            target.setY((int) (getHeight() + ((distance * dyTotal) / getCount())));

            target.setLength((int) (dxTotal * ((long) target.getSpeed()) / getCount()));
            target.setDepth((int) (dyTotal * ((long) ( (target.getSpeed() * getRoot().getStride()))) / getCount()));
        }
    }

    /**
     * Restores state as given, without checks.
     */
    @Override
    public void configure(int routeIndex, int shapeIndex, int pointIndex, int distance, int x, int y, long time) {
        this.routeIndex = routeIndex;
        this.shapeIndex = shapeIndex;
        this.pointIndex = pointIndex;
        this.distance = distance;

        target.setX(x);
        target.setY(y);
        target.setOffset(time);
    }

    @Override
    public void attach(MapViewState r) {
        route = r;
    }

    @Override
    public void copyFrom(Surface w) {
        configure(w.getStride(), w.getOffset(), w.getSize(), w.getX(), w.getWidth(), w.getHeight(), w.getHandler().getTimestamp());
        attach(w.getEntry());

        if (w.getHandler() != null) {
            target.copyFrom(w.getHandler());
        }
    }

    /**
     * Indices are stored and distance cleared even when this returns false. A route past the last
     * is rejected.
     */
    @Override
    public boolean isValid(int routeIndex, int shapeIndex, int pointIndex) {
        this.routeIndex = routeIndex;
        this.shapeIndex = shapeIndex;
        this.pointIndex = pointIndex;
        distance = 0; // clear sub-precision distance

        if (route == null || routeIndex >= route.getRouteCount()) {
            return false;
        }

        PreferenceStore sf = route.getRoute(routeIndex).getShape(shapeIndex);

        if (sf == null) {
            return false;
        }

        target.setX(sf.setHeight(pointIndex));
        target.setY(sf.setWidth(pointIndex));
        // Timestamp in 10 ms units.
        target.setOffset(System.currentTimeMillis() / 10);

        return true;
    }

    /**
     * A missing shape counts as length 0.
     */
    public int segmentLength(int routeIndex, int shapeIndex, int pointIndex) {
        PreferenceStore sf = (route.getRoute(routeIndex)).getShape(shapeIndex);

        return (sf == null) ? 0 : sf.getCount2(pointIndex);
    }

    @Override
    public PreferenceStore getBuffer() {
        return getRoot().getShape(shapeIndex);
    }

    /**
     * Only stores the distance. The next reset or setMode applies it.
     */
    @Override
    public void setFlags(int ix) {
        // remember this for later...
        distance = ix;
    }

    @Override
    public int getWidth() {
        PreferenceStore sf = getBuffer();

        return (sf == null) ? 0 : sf.setHeight(pointIndex);
    }

    @Override
    public int getHeight() {
        PreferenceStore sf = getBuffer();

        return (sf == null) ? 0 : sf.setWidth(pointIndex);
    }

    @Override
    public int getX() {
        return distance;
    }

    @Override
    public int getY() {
        return nextShapeCoordinate(true);
    }

    @Override
    public int getDepth() {
        return nextShapeCoordinate(false);
    }

    @Override
    public void reset() {
        setMode(distance);
    }

    /**
     * True only at the last point of the last shape of the last route.
     */
    @Override
    public boolean isActive() {
        return ((route != null) && (routeIndex == (route.getRouteCount() - 1)) &&
                (getRoot() != null) && (shapeIndex == (getRoot().getCount() - 1)) &&
                (getBuffer() != null) && (pointIndex == (getBuffer().getCount() - 1)));
    }

    @Override
    public int getCount() {
        return segmentLength(routeIndex, shapeIndex, pointIndex);
    }

    /**
     * Offset from route start: earlier routes' sizes, plus earlier shapes' heights, plus earlier
     * segments, plus distance.
     */
    @Override
    public int getIndex() {
        int ix = 0;
        int i;
        AddressFormListener ro;
        PreferenceStore sf;

        for (i = 0; i < routeIndex; i++) {
            ro = route.getRoute(i);
            ix += ro.getSize();
        }

        ro = route.getRoute(routeIndex);

        for (i = 0; i < shapeIndex; i++) {
            sf = ro.getShape(i);

            if (sf == null) {
                continue;
            }

            ix += sf.getHeight();
        }

        for (i = 0; i < pointIndex; i++) {
            ix += segmentLength(routeIndex, shapeIndex, i);
        }

        return (distance + ix);
    }

    /**
     * Remaining length within the current route only. The whole current segment is counted,
     * without subtracting distance.
     */
    @Override
    public int getLength() {
        AddressFormListener ro = getRoot();
        int l = 0;
        int i;

        for (i = pointIndex; i < getBuffer().getCount(); i++) {
            l += segmentLength(routeIndex, shapeIndex, i);
        }

        for (i = shapeIndex + 1; i < ro.getCount(); i++) {
            PreferenceStore sf = ro.getShape(i);

            if (sf == null) {
                continue;
            }

            int xx = sf.getCount();

            for (int j = 0; j < xx; j++) {
                l += segmentLength(routeIndex, i, j);
            }
        }

        return l;
    }

    @Override
    public int getOffset() {
        return shapeIndex;
    }

    @Override
    public int getSize() {
        return pointIndex;
    }

    @Override
    public PlaybackState getHandler() {
        return target;
    }

    @Override
    public int getCapacity() {
        return distance;
    }

    @Override
    public MapViewState getEntry() {
        return route;
    }

    @Override
    public int getStride() {
        return routeIndex;
    }

    @Override
    public boolean isReady() {
        return finished;
    }

    /**
     * Throws past the last route, and the indices are already changed when it does.
     */
    public void advanceOne() {
        pointIndex++;

        if (pointIndex >= getBuffer().getCount()) {
            pointIndex = 0; // recurse into route hierarchy on shape index overflow
            shapeIndex++;

            if (shapeIndex > (getRoot().getCount() - 1)) // new route index
            {
                shapeIndex = 0;
                routeIndex++;

                if (routeIndex > (route.getRouteCount() - 1)) {
                    throw new ArrayIndexOutOfBoundsException("walkNextShape: need new Route !!!");
                }
            }
        }
    }

    /**
     * On rollback, the cursor lands on the last shape and the last point of the earlier level.
     * Throws before the first route.
     */
    public void retreatOne() {
        pointIndex--;

        if (pointIndex < 0) // recurse into route hierarchy
        {
            shapeIndex--;

            if (shapeIndex < 0) // back into last route index
            {
                routeIndex--;

                if (routeIndex < 0) {
                    throw new ArrayIndexOutOfBoundsException("backing up the Route too FAR !!!");
                }

                shapeIndex = (getRoot().getCount() - 1);
            }

            pointIndex = (getBuffer().getCount() - 1);
        }
    }
}
