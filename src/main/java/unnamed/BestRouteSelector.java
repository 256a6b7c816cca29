package unnamed;

import java.util.Vector;

/**
 * Keeps a pending list of routes built from incoming units, picks a best one, and announces it.
 * setLevel runs the polling loop until cancel() is called.
 */
public class BestRouteSelector implements Playable, CellEditor {
    private static final int KIND_TOLL = 7;
    private static final int DEFAULT_TIME_WINDOW = 2000;
    private static final int DEFAULT_MAX_COST = 20000;

    public int pendingCost;
    private boolean finished;
    private boolean running = false;
    private Vector pending = new Vector();
    private int candidateCount = 0;
    private RouteOptions best = null;
    private long[] blockedIds = null;
    private LayerInfo status = null;
    private PaletteState writer = null;
    private long lastCheckTime = 0;
    private long lastPingTime = 0;
    private Object lock = new Object();
    /**
     * Three buffers are taken from the factory pool when the object is built.
     */
    private PlaybackState[] buffers = new PlaybackState[3];
    public Vector deferred = new Vector();
    public int[] lastPoint = new int[2];

    private Listener output;
    private int[] settings;
    private StreamConfig config;
    private ServiceHost factory;
    private StatusListener provider;
    private ServerHost listener;
    private RouteView callback;

    public BestRouteSelector(Listener output, StreamConfig config, ServiceHost factory, ServerHost listener, RouteView callback, ServiceFactory services) {
        this.output = output;
        // Thresholds are read by index: [0] check interval in seconds, [2] time window, [3]
        // maximum cost. A non-empty array needs at least four entries.
        this.settings = config.getThresholds();
        this.config = config;
        this.factory = factory;
        this.provider = factory.getProvider();
        this.listener = listener;
        this.callback = callback;
        this.status = services.getSettings();
        this.writer = services.getProvider();
        for (int i = 0; i < this.buffers.length; i++) {
            this.buffers[i] = factory.getPool().acquire();
        }
    }

    /**
     * Stores the unit's width and height in lastPoint as a side effect, then returns the unit's
     * mixed cost.
     */
    private int computeCost(UnitData unit, int defaultCost, Surface surface) {
        this.lastPoint[0] = unit.width;
        this.lastPoint[1] = unit.height;
        return surface.mix(unit.offsetX, this.getMaxCost());
    }

    /**
     * Walks the current routes and the incoming units in step, with duration as identity. A
     * matching duration keeps the existing route and copies the new tier. A cheaper incoming unit
     * becomes a new route. Routes flagged avoidHighways are dropped. A null or empty incoming list
     * returns the same current vector.
     */
    private Vector merge(Vector current, Vector incoming, Surface surface) {
        Vector result;
        if ((incoming == null || incoming.size() == 0)) {
            result = current;
            return result;
        }
        result = new Vector();
        int incomingIndex = 0;
        int currentIndex = 0;
        while (currentIndex < current.size() && incomingIndex < incoming.size()) {
            RouteOptions route = (RouteOptions)current.elementAt(currentIndex);
            UnitData pref = route.preference;
            UnitData nx = (UnitData)incoming.elementAt(incomingIndex);
            int nextCost = surface.mix(nx.offsetX, this.getMaxCost());
            int refCost = surface.mix(pref.offsetX, this.getMaxCost());
            // A positive cost above the maximum (20000 by default) ends intake of incoming units.
            // The remaining current routes are still copied below.
            if ((nextCost > 0) && (nextCost > this.getMaxCost())) {
                break;
            }
            if (pref.duration == nx.duration) {
                pref.tier = nx.tier;
                result.addElement(current.elementAt(currentIndex));
                incomingIndex++;
                currentIndex++;
            } else if (nextCost > refCost) {
                if (!route.avoidHighways) {
                    result.addElement(current.elementAt(currentIndex));
                }
                currentIndex++;
            } else {
                this.collect(nx, result, surface);
                incomingIndex++;
            }
        }
        
        // Leftover current routes survive unless they were flagged as stale.
        while (currentIndex < current.size()) {
            if (!((RouteOptions)current.elementAt(currentIndex)).avoidHighways) {
                result.addElement(current.elementAt(currentIndex));
            }
            currentIndex++;
        }
        
        // Leftover incoming units are added until one costs more than the maximum.
        while (incomingIndex < incoming.size()) {
            UnitData nx = (UnitData)incoming.elementAt(incomingIndex);
            int nextCost = surface.mix(nx.offsetX, this.getMaxCost());
            if ((nextCost > 0) && (nextCost > this.getMaxCost())) {
                break;
            }
            this.collect(nx, result, surface);
            incomingIndex++;
        }
        
        return result;
    }

    private void sendMessage(int samples, int stride, int offset, String[] labels) {
        GameData data = this.factory.create(this.listener, this);
        if ((labels != null) && (labels.length > 0)) {
            data.computeRank(samples, stride, offset, labels);
        } else {
            data.computeScore(samples, stride, offset);
        }
    }

    private void sendEntry(UnitData unit, int distToCurrentLoc) {
        if (this.output != null) {
            this.writer.setMode((byte)0);
            this.writer.setIndex(distToCurrentLoc);
            this.writer.setPalette(unit);
            this.output.onDataChanged(this.writer);
        }
    }

    /**
     * A unit becomes a route only if its cost is positive and its duration is not among the ids
     * blocked by the last advance.
     */
    private void collect(UnitData unit, Vector vector, Surface surface) {
        int nativeDist = surface.mix(unit.getOffsetX(), this.getMaxCost());
        int excluded = 0;
        if (this.blockedIds != null) {
            for (int i = 0; i < this.blockedIds.length; i++) {
                if (unit.getDuration() == this.blockedIds[i]) {
                    excluded = 1;
                }
            }
        }
        if ((nativeDist > 0) && (excluded == 0)) {
            RouteOptions route = new RouteOptions(this, null);
            route.preference = unit;
            route.avoidTolls = false;
            route.avoidHighways = false;
            vector.addElement(route);
        }
    }

    private void refresh(Vector vector) {
        Surface surface = this.config.getListener();
        this.reconcile(vector, surface);
        this.selectBest(surface);
    }

    private void reconcile(Vector vector, Surface surface) {
        // An empty or missing update clears every pending route.
        if ((vector == null) || (vector.size() == 0)) {
            this.pending = new Vector();
            return;
        }
        
        // Routes whose unit is absent from the update are flagged avoidHighways so merge drops
        // them.
        for (int i = 0; i < this.pending.size(); i++) {
            RouteOptions route = (RouteOptions)this.pending.elementAt(i);
            if (!this.contains(route.preference, vector)) {
                route.avoidHighways = true;
            }
        }
        
        this.pending = this.merge(this.pending, vector, surface);
        // Routes of the toll kind leave pending and are queued in deferred.
        this.pending = this.extractDeferred(this.pending);
    }

    /**
     * The first pending route sets the reference cost. Any route within the time window of it
     * counts as a candidate, and the lowest tier wins, with ties keeping the earlier route.
     * Example: window 2000 and reference 500, so a cost of 2400 counts but 2500 does not.
     */
    private void selectBest(Surface surface) {
        this.best = null;
        this.candidateCount = 0;
        if ((this.pending == null) || (this.pending.size() <= 0)) return;

        RouteOptions route = (RouteOptions)this.pending.elementAt(0);
        int refCost = surface.mix(route.preference.getOffsetX(), this.getMaxCost());
        this.candidateCount = 1;
        this.best = route;

        for (int i = 1; i < this.pending.size(); i++) {
            route = (RouteOptions)this.pending.elementAt(i);
            int currentCost = surface.mix(route.preference.getOffsetX(), this.getMaxCost());
            if (currentCost - refCost >= this.getTimeWindow()) continue;
            this.candidateCount++;
            if (this.best.preference.getTier() <= route.preference.getTier()) continue;
            this.best = route;
        }

        // avoidTolls marks a route as already announced, so each best route is sent once.
        if (!this.best.avoidTolls) {
            if (this.best.preference.getKind() == KIND_TOLL) return;
            int distance = surface.mix(this.best.preference.getOffsetX(), this.getMaxCost());
            this.sendEntry(this.best.preference, distance);
        }
        // The first candidateCount routes are marked announced; advance later removes the same
        // count.
        for (int i = 0; i < this.candidateCount; i++) {
            ((RouteOptions)this.pending.elementAt(i)).avoidTolls = true;
        }
    }

    /**
     * Units match by duration only.
     */
    private boolean contains(UnitData unit, Vector vector) {
        for (int i = 0; i < vector.size(); i++) {
            UnitData current = (UnitData)vector.elementAt(i);
            if (unit.getDuration() == current.getDuration()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves toll-kind routes to deferred and empties the given vector. A null or empty vector is
     * returned unchanged.
     */
    private Vector extractDeferred(Vector vector) {
        Vector result;
        if ((vector != null) && (vector.size() > 0)) {
            result = new Vector();
            for (int i = 0; i < vector.size(); i++) {
                RouteOptions route = (RouteOptions)vector.elementAt(i);
                if (route.preference.kind == KIND_TOLL) {
                    this.deferred.addElement(route);
                } else {
                    result.addElement(route);
                }
            }
            vector.removeAllElements();
        } else {
            result = vector;
        }
        
        return result;
    }

    /**
     * A width of -1 tells the listener no deferred route is within range. A second update for the
     * current best follows whenever one exists.
     */
    private void sendStatus(Surface surface) {
        if ((this.output == null) || (surface == null)) return;

        if ((this.deferred != null) && (this.deferred.size() > 0)) {
            this.trimDeferred(surface);
            if (this.deferred.size() <= 0) {
                this.status.setWidth(-1);
                this.output.onDataChanged(this.status);
            } else {
                RouteOptions route = (RouteOptions)this.deferred.elementAt(0);
                // Range is twice the handler size, at least 55. Example: size 20 gives 55, size 40
                // gives 80.
                int warningDistance = Math.max(surface.getHandler().getRadius() * 2, 55);
                if ((this.pendingCost < warningDistance) && (this.pendingCost > 0)) {
                    this.status.setLayer(route.preference);
                    if (route != null && !route.avoidTolls) {
                        // Each deferred route is announced at most once.
                        this.sendEntry(route.preference, this.pendingCost);
                        route.avoidTolls = true;
                    }
                    this.status.setWidth(this.pendingCost);
                    this.output.onDataChanged(this.status);
                } else {
                    this.status.setWidth(-1);
                    this.output.onDataChanged(this.status);
                }
            }
        } else {
            this.status.setWidth(-1);
            this.output.onDataChanged(this.status);
        }
        
        UnitData current = this.getCurrent();
        if (current != null) {
            int distToCurrentLoc = this.computeCost(current, this.getMaxCost(), surface);
            this.status.setWidth(distToCurrentLoc);
            this.status.setLayer(current);
            this.output.onDataChanged(this.status);
        }
    }

    /**
     * Always inspects the head, dropping it while its cost is zero or less. pendingCost is left
     * holding the last head's cost.
     */
    private void trimDeferred(Surface surface) {
        if ((this.deferred != null) && (this.deferred.size() > 0)) {
            while (this.deferred.size() > 0) {
                this.pendingCost = this.computeCost(((RouteOptions) this.deferred.elementAt(0)).preference, this.getMaxCost(), surface);
                if (this.pendingCost > 0) {
                    break;
                }
                this.deferred.removeElementAt(0);
            }
        }
    }

    private int getTimeWindow() {
        // Default 2000 applies when no thresholds are set.
        return ((this.settings != null) && (this.settings.length != 0)) ? this.settings[2] : DEFAULT_TIME_WINDOW;
    }

    private int getMaxCost() {
        // Default 20000 applies when no thresholds are set.
        return ((this.settings != null) && (this.settings.length != 0)) ? this.settings[3] : DEFAULT_MAX_COST;
    }

    private void advance() {
        Surface surface = this.config.getListener();
        // Once the current best's cost drops to zero or below, its candidate group is removed.
        if ((surface != null) && (this.best != null) && (this.computeCost(this.getCurrent(), this.getMaxCost(), surface) <= 0)) {
            // Only the latest group's durations are blocked, so collect will not add them back.
            this.blockedIds = new long[this.candidateCount];
            for (int i = 0; i < this.candidateCount; i++) {
                RouteOptions route = (RouteOptions)this.pending.firstElement();
                this.blockedIds[i] = route.preference.duration;
                this.pending.removeElement(route);
            }
            
            this.selectBest(surface);
        }
        // Runs even with a null surface; sendStatus returns early then.
        this.sendStatus(surface);
    }

    private void heartbeat() {
        if ((this.settings == null) || (this.settings.length == 0)) return;
        long currentTimeMillis = System.currentTimeMillis();
        // int arithmetic, so settings[0] must stay below 2147484 seconds. Example: 5 gives 5000
        // ms, and pings follow every 7500 ms.
        long interval = (long)(this.settings[0] * 1000);
        // A zero lastCheckTime makes the first call always run.
        if ((this.lastCheckTime == 0) || (currentTimeMillis - this.lastCheckTime > interval)) {
            this.lastCheckTime = currentTimeMillis;
            Surface surface = this.config.getListener();
            if (surface == null) return;

            // ping at one and a half times the check interval
            if ((this.lastPingTime == 0) || (currentTimeMillis - this.lastPingTime > (interval * 3) >> 1)) {
                this.lastPingTime = currentTimeMillis;
                if (this.output != null) {
                    this.writer.setMode((byte)1);
                    this.output.onDataChanged(this.writer);
                }
            }
            
            MapViewState entry = surface.getEntry();
            this.sendMessage(entry.getId(), surface.getStride(), surface.getOffset(), null);
        }
    }

    /**
     * Sets finished, which ends the loop in setLevel, and wakes it if it is waiting.
     */
    @Override
    public void cancel() {
        Object object = this.lock;
        synchronized (object) {
            this.finished = true;
            this.lock.notify();
        }
    }

    @Override
    public void setCellColors(RenderContext context, byte first, byte second) {}

    @Override
    public void setCellValue(RenderContext context, int position) {}

    @Override
    public void setCellPosition(RenderContext context, int left, int top) {
        if (top == 12) {
            if (this.factory.isReady()) {
            }
        }
    }

    @Override
    public boolean handleCellEvent (RenderContext context, int action, DataStream target) {
        return false;
    }

    @Override
    public boolean isActive2() {
        return true;
    }

    @Override
    public boolean isCancelled() {
        return this.finished;
    }

    @Override
    public void removeCell(RenderContext context, int n) {
        if (this.callback != null) {
            this.callback.indexOf2(context, n);
        }
    }

    /**
     * Null until a best route has been selected.
     */
    public UnitData getCurrent() {
        return (this.best != null) ? this.best.preference : null;
    }

    @Override
    public void addCell(RenderContext context, int type) {
        // This pairing is cast to GameData, so it must only arrive with a GameData context.
        if (type == 2 && context.getHeight() == 64) {
            GameData data = (GameData)context;
            this.status.setHeight(data.getCoins());
            this.refresh(data.getItems());
        }
    }

    /**
     * Blocks the caller. It waits up to 1 s for cancel, then runs advance and heartbeat about every
     * 2 s until finished is set.
     */
    @Override
    public void run(int workerIndex) {
        this.running = true;
        Object base = this.lock;
        synchronized (base) {
            // The check is made inside the lock so a notify sent before the wait is not lost.
            if (!this.isCancelled()) {
                try {
                    this.lock.wait(1000);
                } catch (Throwable throwable) {
                }
            }
        }
        if (!this.isCancelled()) {
            this.heartbeat();
        }
        
        while (!this.isCancelled()) {
            try {
                this.advance();
                this.heartbeat();
                Object oLock = this.lock;
                synchronized (oLock) {
                    if (!this.isCancelled()) {
                        this.lock.wait(2000);
                        continue;
                    }
                    continue;
                }
            } catch (Throwable t) {
            }
        }
        
        this.running = false;
    }
}
