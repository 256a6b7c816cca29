/*
 * Runs route guidance for one set of segments: load stores the mode, destination and segments,
 * then submits a CancellableTask. runNavigation drives the route search and the segment renderer
 * until the renderer leaves state 1. Progress, waypoints, route sessions and arrival are turned
 * into data objects and passed to the listener. initViews must run before any other call, because
 * it creates the overlay, the search and the renderer, each built from those before it; the send
 * methods need the listener from setListener.
 */
package unnamed;

public class RouteScreen
implements Controller {
    /**
     * Shared width limit handed to both the search and the renderer.
     */
    public static int maxWidth = 1280;
    private boolean running = false;
    public int state;
    public String destinationName;
    public SessionFactory factory;
    public ValueSlots session;
    public SegmentRenderer renderer;
    public ScanController routeSearch;
    public PathMatcher overlay;
    public ItemSelection view;
    public ResultListener2 listener;
    public MapViewState[] segments;
    public ComponentFactory9 network;
    public MapRenderEngine locator;
    public int travelMode;
    public int currentIndex;
    public int progress;
    private DisplayController tracker;
    public RecordedSampleSource device;
    private PlaybackState[] waypoints;

    public RouteScreen(SessionFactory sessionFactory, RecordedSampleSource routeCallback, ValueSlots valueSlots, StatusListener statusListener, ComponentFactory9 componentFactory, BufferOps bufferOps, BoardState boardState, ZoomTables zoomTables, MapRenderEngine mapView, DisplayController displayController, Codec codec, ItemSelection itemSelection, int rendererMode, int rendererFlags) {
        this.factory = sessionFactory;
        this.locator = mapView;
        this.view = itemSelection;
        this.device = routeCallback;
        this.network = componentFactory;
        this.session = valueSlots;
        this.tracker = displayController;
        // A buffer of five points that getSources refills on each call.
        this.waypoints = new PlaybackState[]{sessionFactory.getConfig(), sessionFactory.getConfig(), sessionFactory.getConfig(), sessionFactory.getConfig(), sessionFactory.getConfig()};
        this.initViews(boardState, bufferOps, codec, zoomTables, statusListener, rendererMode, rendererFlags);
    }

    /**
     * Returns the heading between a pair of points, not an index. On the last index it steps
     * back one so a following point exists, so the store needs at least two points.
     */
    public static int nextTurnIndex(PreferenceStore points, int index) {
        int farIndex;
        // Example: with 5 points and index 4, the pair is 3 and 4. If they are too close, no point
        // follows 4, so point 2 becomes the first point.
        if (index == points.getCount() - 1) {
            --index;
        }
        int nextIndex = index + 1;
        int x1 = points.setHeight(index);
        int y1 = points.setFlags(index);
        int x2 = points.setHeight(nextIndex);
        int y2 = points.setFlags(nextIndex);
        // Points closer than 6 apart are replaced by a neighbour further away
        if (BaseFactory.getBufferOps().distance(x1 - x2, y1 - y2) < 6) {
            if (nextIndex < points.getCount() - 1) {
                farIndex = nextIndex + 1;
                x2 = points.setHeight(farIndex);
                y2 = points.setFlags(farIndex);
            } else if (index > 0) {
                x1 = points.setHeight(farIndex = index - 1);
                y1 = points.setFlags(farIndex);
            }
        }
        return BaseFactory.getBufferOps().heading(x1, y1, x2, y2);
    }

    /**
     * Position of the first state with the given id, or -1 when the array is null or has no match.
     */
    private int findSegmentIndex(MapViewState[] states, int id) {
        int found = -1;
        int i = 0;
        while (states != null && i < states.length) {
            if (states[i].getId() == id) {
                found = i;
                break;
            }
            ++i;
        }
        return found;
    }

    /**
     * Resets search and rendering, unpauses the locator and clears running, so isReady reports
     * false until the next load.
     */
    @Override
    public void start() {
        this.renderer.reset();
        this.routeSearch.reset();
        this.locator.setPaused(false);
        this.running = false;
    }

    @Override
    public void setMode(int mode) {
        this.state = mode;
    }

    /**
     * segmentId is an id on entry and is replaced by its index in segments; an unknown id passes
     * -1 to the renderer.
     */
    public void drawSegment(int segmentId, int first, int second, int third, int fourth, long time, int fifth, int sixth) {
        segmentId = this.findSegmentIndex(this.segments, segmentId);
        this.renderer.setRange(segmentId, first, second, third, fourth, time, fifth, sixth);
    }

    @Override
    public void load(int mode, String destination, MapViewState[] states, int segmentId) {
        this.travelMode = mode;
        this.destinationName = destination;
        this.segments = states;
        this.currentIndex = this.findSegmentIndex(states, segmentId);
        this.view.clear();
        CancellableTask cancellableTask = new CancellableTask(this, this.listener);
        this.view.submit(cancellableTask);
        this.running = true;
    }

    @Override
    public void setListener(ResultListener2 resultListener) {
        this.listener = resultListener;
    }

    public void initViews(BoardState boardState, BufferOps bufferOps, Codec codec, ZoomTables zoomTables, StatusListener statusListener, int rendererMode, int rendererFlags) {
        this.overlay = new PathMatcher(this, boardState.getCounts(), this.factory, this.network, boardState, bufferOps, statusListener);
        this.routeSearch = new ScanController(this, this.device, statusListener, this.factory, this.network, bufferOps, boardState, zoomTables, codec, this.overlay, maxWidth, 12);
        this.renderer = new SegmentRenderer(this, this.device, statusListener, this.factory, this.network, bufferOps, boardState, this.overlay, this.routeSearch, maxWidth, rendererMode, rendererFlags);
    }

    /**
     * Any Throwable from building or delivering the frame is dropped, so a failed update never
     * reaches the caller; the other send methods follow the same pattern.
     */
    public void sendSegmentUpdate(MapViewState state, int first, int second, int third, int fourth, byte kind, boolean flag) {
        try {
            FrameSource frameSource = this.network.createFrame(state, first, second, kind, third, fourth, flag);
            this.listener.onDataChanged(frameSource);
        }
        catch (Throwable throwable) {}
    }

    public void sendWaypointInfo(PlaybackState point, int type, int index, String name, String label, int distance, int duration, int direction, long time, String instruction, Surface surface, int category) {
        try {
            PlayerProfile waypointRecord = (PlayerProfile) this.network.createPlayerRecord();
            // The position is copied into a fresh config instead of passing point itself, and type
            // goes on the copy.
            PlaybackState copy = this.factory.getConfig();
            copy.setLatitude(point.getLatitude());
            copy.setLongitude(point.getLongitude());
            copy.setAltitude(point.getAltitude());
            copy.setType(type);
            waypointRecord.setSlot(copy);
            waypointRecord.setGold(index);
            waypointRecord.setName(name);
            waypointRecord.setEmail(label);
            waypointRecord.setLevel(distance);
            waypointRecord.setXp(duration);
            waypointRecord.setFlags(direction);
            waypointRecord.setId(time);
            waypointRecord.setToken(instruction);
            waypointRecord.setRank(surface);
            waypointRecord.setStatus(category);
            waypointRecord.setActive(this.renderer.paused);
            waypointRecord.setRegion(point.getHeading());
            this.listener.onDataChanged(waypointRecord);
        }
        catch (Throwable throwable) {}
    }

    /** The route's end reached: a palette state of mode 1, the arrival that the listener announces. */
    public void sendArrival() {
        try {
            PaletteState arrival = ComponentFactoryImpl.getInstance().getProvider();
            arrival.setMode((byte) 1);
            this.listener.onDataChanged(arrival);
        }
        catch (Throwable throwable) {}
    }

    public void sendRoute(PlaybackState point, Surface surface) {
        try {
            NavSession navSession = this.network.createRouteSession(point, surface);
            this.listener.onDataChanged(navSession);
        }
        catch (Throwable throwable) {}
    }

    public void sendRouteDetails(PlaybackState point, Surface surface, String name, String label, int distance, int direction, Surface nextSurface, int category, long time, int index, boolean active) {
        try {
            NavSession navSession = this.network.createRouteSession(point, surface);
            navSession.setName(name);
            navSession.setLabel(label);
            navSession.setDistance(distance);
            // The duration is always sent as -1 here, unlike sendWaypointInfo, which passes a
            // value in.
            navSession.setDuration(-1);
            navSession.setDirection(direction);
            navSession.setSurface(nextSurface);
            navSession.setCategory(category);
            navSession.setTime(time);
            navSession.setIndex(index);
            navSession.setActive(active);
            this.listener.onDataChanged(navSession);
        }
        catch (Throwable throwable) {}
    }

    /**
     * Example: speed 4 gives a limit of 40, so accuracy 50 needs recalculation; from speed 10 on
     * the limit stays 100.
     */
    public boolean needsRecalculation(PlaybackState point) {
        return this.isOnline() && point.getAccuracy() > Math.min(point.getSpeed() * 10, 100);
    }

    /**
     * Searches with 2 first and retries with 1 when that finds nothing; the result may still be
     * null or empty.
     */
    public RouteProvider[] fetchRoutes(int x, int y) {
        RouteProvider[] routeProviderArray = this.locator.findTiles(x, y, 2, 400);
        if (routeProviderArray == null || routeProviderArray.length == 0) {
            routeProviderArray = this.locator.findTiles(x, y, 1, 400);
        }
        return routeProviderArray;
    }

    /**
     * Indices outside segments, or a missing tracker, are ignored.
     */
    public void selectWaypoint(int index) {
        if (!(this.segments == null || index < 0 || index >= this.segments.length || this.tracker == null)) {
            this.tracker.setMode(index);
        }
    }

    @Override
    public boolean isReady() {
        return this.running;
    }

    @Override
    public Surface getRenderer() {
        return this.renderer.getSurface();
    }

    public void sendTrafficInfo(int id) {
        try {
            Countable countable = this.network.createCount(id);
            this.listener.onDataChanged(countable);
        }
        catch (Throwable throwable) {}
    }

    public void sendLocationInfo(int id) {
        try {
            CountProvider2 countProvider = this.network.createCounter(id);
            this.listener.onDataChanged(countProvider);
        }
        catch (Throwable throwable) {}
    }

    @Override
    public int[] getIndices() {
        return this.renderer.getIndices();
    }

    @Override
    public int getCount() {
        return this.renderer.getCount();
    }

    /**
     * Reads up to five points into the shared buffer. With exactly five the buffer itself is
     * returned, so the next call overwrites what the caller holds; with fewer a new array of that
     * length gets the first count entries.
     */
    @Override
    public PlaybackState[] getSources() {
        int count = this.device.readPoints(5, this.waypoints);
        PlaybackState[] sources = count == 5 ? this.waypoints : new PlaybackState[count];
        int i = 0;
        while (i < sources.length) {
            sources[i] = this.waypoints[i];
            ++i;
        }
        return sources;
    }

    @Override
    public boolean isPaused() {
        return this.renderer.paused;
    }

    @Override
    public int getPosition() {
        return this.progress;
    }

    /**
     * Resets like start, then sends an all-zero range for segment id 0 through drawSegment.
     */
    @Override
    public void release() {
        this.start();
        this.drawSegment(0, 0, 0, 0, 0, 0L, 0, 0);
    }

    /**
     * Needs a prior load, because it indexes segments with currentIndex; travel mode 7 is passed
     * on as a flag to the search and the renderer.
     */
    public int runNavigation() {
        int result;
        MapViewState state = this.segments[this.currentIndex];
        PreferenceStore firstPoint = state.getLayer(0).getTile(0);
        // The first point of the current segment's first tile is given 0 through setHeight and
        // setFlags before the search starts.
        firstPoint.setHeight(0);
        firstPoint.setFlags(0);
        this.routeSearch.start(this.segments, this.currentIndex, this.travelMode == 7);
        this.renderer.begin(this.segments, this.currentIndex, this.travelMode == 7, this.destinationName);
        this.locator.setPaused(true);
        // Repeats the search whenever a new point is read, until the renderer leaves state 1
        while (true) {
            result = this.renderer.nextState();
            if (result != 1) {
                return result;
            }
            PlaybackState[] points = new PlaybackState[]{this.factory.getConfig()};
            // When no new point is read, the loop asks the renderer for its next state again
            // without restarting the search.
            if (this.device.readPoints(1, points) != 1) continue;
            this.routeSearch.start(this.segments, this.currentIndex, this.travelMode == 7);
            // A non-zero search result ends the loop, and the method returns 1, the last renderer
            // state.
            if (this.routeSearch.run() != 0) break;
        }
        return result;
    }

    /**
     * Online means device status 10, 3 or 2; needsRecalculation is always false otherwise.
     */
    public boolean isOnline() {
        return this.device.getStatus() == 10 || this.device.getStatus() == 3 || this.device.getStatus() == 2;
    }
}
