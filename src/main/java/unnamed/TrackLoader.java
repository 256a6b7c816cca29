/*
 * Sits between callers and a SessionListener loader. Most add and remove calls go straight to a
 * loader request, while list and address-toggle calls queue a PendingRequest in pendingTasks under
 * taskLock. It remembers the current target range, indexes and slots so that applySlots and
 * flushSlots can issue later requests, and reload and commit snapshot and restore them together
 * with the loader's state. Range and prefetch requests for the selected map are throttled to one
 * per 25 seconds. Downloaded entries are cached in the listener store, which decides which
 * segments still need prefetching. Loader results come back through the cell methods and reach
 * each RouteView as onEvent calls.
 */
package unnamed;

import java.util.Vector;

public class TrackLoader implements DisplayController, CellEditor {
    private int sessionKey;
    private boolean reversed;
    private int startIndex, endIndex;
    private Message currentRange;
    private Message targetRange;
    private Message fallbackRange;
    private PlaybackState[] currentSlots;
    private int listKind;
    private Vector listItems;
    private int[] selectedIds;
    private int savedStart;
    private Message savedCurrent;
    private Message savedTarget;
    private Message savedFallback;
    private PlaybackState[] savedSlots;
    /**
     * Every access to this list within the class holds taskLock, so tasks added by createTask can
     * be cancelled as a batch by refresh.
     */
    public Vector pendingTasks = new Vector();
    public Object taskLock = new Object();
    /**
     * Timestamps for the 25-second throttles; the starting value of -1 lets the first request
     * through.
     */
    private long lastPrefetchTime = -1;
    private long lastRequestTime = -1;
    private EventCallback traceLog = null;
    private SessionContext host;
    public ObjectStore listener;
    public ItemSelection observer;
    public PlaybackState[] buffers;
    public SessionListener loader;

    public TrackLoader(SessionContext context, ServerHost activity, ObjectStore listener, ItemSelection observer) {
        this.host = context;
        this.listener = listener;
        this.observer = observer;
        this.traceLog = context.getSettings();
        this.buffers = new PlaybackState[5];

        // Five PlaybackState buffers are made up front. Every text-entry request passes this same
        // array to the buffer pool, which returns the slot to use.
        for (int index = 0; index < this.buffers.length; ++index) {
            this.buffers[index] = this.host.getNetwork().create();
        }

        this.loader = context.createRequest(activity, this);
    }

    /**
     * Returns the index of the first segment that is not enabled, or the array length when all
     * are; enabled flags T, T, F, T give 2.
     */
    private int findLoadedEnd(MapViewState map) {
        int index;
        for (index = 0; index < map.getSegments().length && map.getSegments()[index].isEnabled(); ++index);

        return index;
    }

    /**
     * Scans from the segment after from and stops at the next enabled segment or the array end;
     * flags T, T, F, F, T with from 2 give 4.
     */
    private int findNextUnloaded(MapViewState map, int from) {
        int index;
        for (index = from + 1; index < map.getSegments().length && !map.getSegments()[index].isEnabled(); ++index);

        return index;
    }

    private PendingRequest createTask(RouteView callback, int kind) {
        PendingRequest request = new PendingRequest(this.host, this, callback, kind, this.sessionKey);
        synchronized(this.taskLock) {
            this.pendingTasks.addElement(request);
            return request;
        }
    }

    /**
     * Linear search by start position. Returns -1 when maps is null or nothing matches, and
     * removeEntry passes that -1 to select unchanged.
     */
    private int indexOfSession(int sessionId) {
        MapViewState[] maps = this.loader.getMaps();
        int index;
        for (index = 0; maps != null && index < maps.length; ++index) {
            if (maps[index].getStartPosition() == sessionId) {
                return index;
            }
        }
        index = -1;
        return index;
    }

    /**
     * Clamps the map's limit to the last index. When from is within two of that end, the window is
     * extended to from + 20, clamped again, and saved as the new limit; with limit -1 and 100
     * segments, from 0 gives end 20. Returns the first index in from to end-1 whose lookup(0) key
     * is missing from the listener store, or -1 when all are cached.
     */
    private int findPrefetchIndex(MapViewState map, int from) {
        int end = map.getLimit();
        if (end > map.getSegments().length - 1) {
            end = map.getSegments().length - 1;
        }
        if (from >= end - 2) {
            end = from + 20;
            if (end > map.getSegments().length - 1) {
                end = map.getSegments().length - 1;
            }
            map.setLimit(end);
        }
        for (int index = from; index < end; ++index) {
            if (!listener.contains(new Integer(map.getSegments()[index].lookup(0)))) {
                return index;
            }
        }
        from = -1;
        return from;
    }

    @Override
    public DataStream findControl(MapViewState map) {
        // Covers the run of segments that are not enabled, from the first one up to the next
        // enabled one, and returns null when every segment is enabled. The timestamp feeds the
        // throttle in isEnabledWhen.
        this.lastRequestTime = System.currentTimeMillis();
        int begin = findLoadedEnd(map);
        DataStream control;
        if (begin >= map.getSegments().length) {
            control = null;
        } else {
            int end = findNextUnloaded(map, begin);
            control = this.loader.loadRange(map, begin, end);
        }
        return control;
    }

    @Override
    public DataStream findControlAt(MapViewState map, int from) {
        // Shares lastPrefetchTime with tryRefresh, so a direct prefetch also delays the next
        // throttled one. The index passed on may be -1 when everything is cached.
        this.lastPrefetchTime = System.currentTimeMillis();
        int index = findPrefetchIndex(map, from);
        return this.loader.loadPrefetch(map, from, index);
    }

    @Override
    public void refresh() {
        // Cancels and drops every queued task before resetting the location and the loader's own
        // work.
        synchronized(this.taskLock) {
            for (int index = 0; index < this.pendingTasks.size(); ++index) {
                ((PendingRequest)this.pendingTasks.elementAt(index)).cancel();
            }
            this.pendingTasks.removeAllElements();
        }
        this.host.getLocation().reset();
        this.loader.cancelAll();
    }

    @Override
    public void setMode(int mode) {
        this.loader.select(mode);
    }

    @Override
    public void addTimedEntry(int sessionId, int kind, int trackId, int lineId, long timestamp, RouteView callback) {
        this.loader.requestTimedEntry(sessionId, kind, trackId, lineId, timestamp, callback);
    }

    @Override
    public void addAddressEntry(int sessionId, int kind, int trackId, int lineId, Message address, int length, RouteView callback) {
        this.loader.requestAddressEntry(sessionId, kind, trackId, lineId, address, length, callback);
    }

    @Override
    public void addNamedEntry(int sessionId, int kind, int trackId, int lineId, String[] items, long timestamp, RouteView callback) {
        this.loader.requestNamedEntry(sessionId, kind, trackId, lineId, items, timestamp, callback);
    }

    @Override
    public void addNamedAddressEntry(int sessionId, int kind, int trackId, int lineId, String[] items, Message address, int length, RouteView callback) {
        this.loader.requestNamedAddressEntry(sessionId, kind, trackId, lineId, items, address, length, callback);
    }

    @Override
    public void addEntry(int index, RouteView callback) {
        this.loader.requestEntry(index, callback);
    }

    @Override
    public void addListEntry(int kind, Vector items, RouteView callback) {
        // kind and items are kept for flushSlots, which reads them when it sends the list request.
        this.listKind = kind;
        this.listItems = items;
        this.createTask(callback, 32).schedule();
    }

    @Override
    public void addToggleEntry(int index, boolean flag, RouteView callback) {
        this.loader.requestToggleEntry(index, flag, callback);
    }

    @Override
    public void addArrayEntry(int index, int[] values, RouteView callback, Controller controller) {
        // Records the ids and takes the slot array from controller; the loader gets slots.length
        // as the count.
        this.selectedIds = values;
        PlaybackState[] slots = controller.getSources();
        if (this.traceLog != null) {
            this.traceLog.log((byte)3, (byte)0, (short)5, 0, null);
        }
        this.loader.requestArrayEntry(index, values, slots, slots.length, callback);
    }

    @Override
    public void addLongEntry(long value, RouteView callback) {
        this.loader.requestLongEntry(value, callback);
    }

    @Override
    public void addAddressPair(Message start, Message end, int from, int to, RouteView callback) {
        // Starts a fresh range: both endpoints are set and the previous slots are cleared, so
        // getWidgets returns null until applySlots runs again.
        this.startIndex = from;
        this.endIndex = to;
        this.targetRange = end;
        this.currentRange = start;
        this.currentSlots = null;
        if (this.traceLog != null) {
            this.traceLog.log((byte)3, (byte)0, (short)5, 0, null);
        }
        this.loader.requestAddressPair(start, end, from, to, callback);
    }

    @Override
    public void addAddressToggle(Message message, int from, int to, boolean flag, RouteView callback) {
        // Unlike addAddressPair, this clears currentRange and records reversed, then queues a task
        // instead of calling the loader.
        this.currentRange = null;
        this.targetRange = message;
        this.startIndex = from;
        this.endIndex = to;
        this.reversed = flag;
        this.createTask(callback, 33).schedule();
    }

    @Override
    public void setCellColors(RenderContext cell, byte status, byte detail) {
        RouteView callback = cell.getCallback();
        if (callback != null) {
            callback.setStatus(status, detail);
        }
    }

    @Override
    public void setCellValue(RenderContext cell, int value) {
        if (this.host.getDataSource() != null) {}
        // Wraps the cell payload in a one-element vector and reports it as event 13 with
        // sessionKey; nothing happens when there is no callback.
        RouteView callback = cell.getCallback();
        if (callback != null) {
            Vector vector = new Vector();
            vector.addElement(cell.getPayload());
            if (this.traceLog != null) {
                this.traceLog.log((byte)0, (byte)1, (short)5, 13, null);
                this.traceLog.log((byte)3, (byte)2, (short)5, 0, null);
            }
            callback.onEvent(this.sessionKey, 13, vector);
        }
    }

    @Override
    public void setCellPosition(RenderContext cell, int error, int code) {
        if (this.host.getDataSource() != null) {}
        // Errors 3 and 4, and error code 12 in quiet mode, are not reported
        if ((code != 12 || !this.host.isOnline()) && error != 4 && error != 3) {
            // Other errors are reported as event 5, with a one-element vector holding the error
            // number. Code 12 is reported only while host.isOnline() is false.
            RouteView callback = cell.getCallback();
            if (callback != null) {
                Vector vector = new Vector();
                vector.addElement(new Integer(error));
                if (this.traceLog != null) {
                    this.traceLog.log((byte)0, (byte)1, (short)5, 5, null);
                    this.traceLog.log((byte)3, (byte)2, (short)5, 0, null);
                }
                callback.onEvent(this.sessionKey, 5, vector);
            }
        }
    }

    @Override
    public void addTextEntry(Surface route, int sessionId, int kind, int trackId, int lineId, String[] names, RouteView callback) {
        int slot = this.host.getTheme2().countSegments(3, this.buffers);
        this.loader.requestTextEntry(route, sessionId, kind, trackId, lineId, names, this.buffers, slot, callback);
    }

    @Override
    public void addTextList(Surface route, int sessionId, int kind, String[] names, RouteView callback) {
        int slot = this.host.getTheme2().countSegments(3, this.buffers);
        this.loader.requestShortTextEntry(route, sessionId, kind, names, this.buffers, slot, callback);
    }

    @Override
    public void attachControl(DataStream control) {
        this.loader.applyControl(control);
        this.loader.refreshView();
    }

    @Override
    public void addWidgetEntries(PlaybackState[] slots, int count, Message message, int from, int to, boolean flag, RouteView callback) {
        // Sets the same range state as addAddressToggle but sends the request at once through
        // applySlots.
        this.currentRange = null;
        this.targetRange = message;
        this.startIndex = from;
        this.endIndex = to;
        this.reversed = flag;
        this.applySlots(slots, count, callback);
    }

    /**
     * Sends a via request when fallbackRange is set and a direct one otherwise, both using the
     * stored target, indexes and direction.
     */
    public void applySlots(PlaybackState[] slots, int count, RouteView callback) {
        this.currentSlots = slots;
        if (this.traceLog != null) {
            this.traceLog.log((byte)3, (byte)0, (short)5, 0, null);
        }
        if (this.fallbackRange != null) {
            this.loader.requestRouteVia(this.targetRange, this.fallbackRange, this.startIndex, this.endIndex, this.reversed, slots, count, callback);
        } else {
            this.loader.requestRoute(this.targetRange, this.startIndex, this.endIndex, this.reversed, slots, count, callback);
        }
    }

    @Override
    public boolean isEnabledFor(RouteView callback, int index) {
        return this.tryRefresh(callback, index, false);
    }

    /**
     * Returns false only when the loader has no maps, and true otherwise. It sends a prefetch only
     * when an uncached segment exists and either force is set or 25 seconds have passed. With the
     * last prefetch at 10000 ms and now at 30000 ms, the gap is 20000, so the prefetch is skipped
     * unless forced.
     */
    public boolean tryRefresh(RouteView callback, int index, boolean force) {
        MapViewState[] maps = this.loader.getMaps();
        boolean result;
        if (maps == null) {
            result = false;
        } else {
            MapViewState map = maps[this.loader.getSelectedIndex()];
            int id = map.getStartPosition();
            int length = map.getSegments().length;
            int next = findPrefetchIndex(map, index);
            if (next == -1) {
                result = true;
            } else {
                long now = System.currentTimeMillis();
                // At most one request per 25 seconds unless forced
                if (now - this.lastPrefetchTime < 25000L && !force) {
                    result = true;
                } else {
                    this.lastPrefetchTime = now;
                    this.loader.requestPrefetch(id, length, next, callback);
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public boolean isEnabledWhen(RouteView callback, boolean force) {
        // Unlike tryRefresh, this reads the maps without a null check, so the maps must already
        // exist.
        MapViewState map = this.loader.getMaps()[this.loader.getSelectedIndex()];
        int id = map.getStartPosition();
        int first = findLoadedEnd(map);
        boolean result;
        // Returns false when every segment is enabled. Otherwise the same 25-second rule applies,
        // using lastRequestTime, which it shares with findControl.
        if (first >= map.getSegments().length) {
            result = false;
        } else {
            long now = System.currentTimeMillis();
            if (now - this.lastRequestTime < 25000L && !force) {
                result = true;
            } else {
                this.lastRequestTime = now;
                int second = findNextUnloaded(map, first);
                this.loader.requestRange(id, first, second, callback);
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean handleCellEvent(RenderContext cell, int value, DataStream data) {
        return false;
    }

    @Override
    public boolean isActive2() {
        return true;
    }

    @Override
    public void removeEntry(int index) {
        int slot = this.indexOfSession(index);
        this.loader.select(slot);
    }

    @Override
    public void removeCell(RenderContext cell, int value) {
        RouteView callback = cell.getCallback();
        if (callback != null) {
            callback.onCellRemoved(cell, value);
        }
    }

    @Override
    public void removeTextEntry(Surface route, int sessionId, int kind, int trackId, int lineId, String[] names, RouteView callback) {
        int slot = this.host.getTheme2().countSegments(3, this.buffers);
        this.loader.requestRemoveTextEntry(route, sessionId, kind, trackId, lineId, names, this.buffers, slot, callback);
    }

    @Override
    public void detachControl(DataStream control) {
        // Each child's long at index 1 becomes the key, divided by 10 when positive: 1234 is
        // stored under 123, while 0 or -5 stay as they are. A put that fails skips only that
        // entry.
        if (this.listener != null && control != null && control.getChildCount() > 0) {
            for (int index = 0; index < control.getChildCount(); ++index) {
                DataStream entry = control.skip(index);
                int key = (int)entry.getLongAt(1);
                int half = key / 10;
                if (key > 0) {
                    key = half;
                }

                byte[] data = entry.getBytes();

                try {
                    this.listener.put(new Integer(key), data);
                } catch (Throwable e) {}
            }

        }
    }

    /**
     * Uses the kind and items kept by addListEntry; before any such call they are 0 and null.
     */
    public void flushSlots(PlaybackState[] slots, int count, RouteView callback) {
        this.loader.requestList(this.listKind, this.listItems, slots, count, callback);
    }

    @Override
    public MapViewState[] getControls() {
        return this.loader.getMaps();
    }

    @Override
    public MapViewState getRootControl() {
        MapViewState[] maps = this.loader.getMaps();
        return maps != null ? maps[this.loader.getSelectedIndex()] : null;
    }

    @Override
    public void addCell(RenderContext cell, int value) {
        // First moves any pending control into the listener store. Result type 6 sends just value.
        // For other types, kinds 47 and 257 send the kind and payload, kinds 5 and 13 send only
        // the kind, and other kinds send the loader's results vector. Any exception, including a
        // failed cast of cell, is dropped.
        this.host.getDataSource();

        try {
            if (this.loader.getPendingControl() != null) {
                this.detachControl(this.loader.getPendingControl());
                this.loader.clearPendingControl();
            }

            SessionListener listenerCell = (SessionListener)cell;
            RouteView callback = cell.getCallback();
            int total = listenerCell.getResultType();
            Vector vector = listenerCell.getResults();
            if (total == 6) {
                vector = new Vector();
                vector.addElement(new Integer(value));
                cell.consume();
                callback.onEvent(this.sessionKey, total, vector);
            } else {
                if (cell.getKind() == 47) {
                    vector = new Vector();
                    vector.addElement(new Integer(47));
                    vector.addElement(listenerCell.getPayload());
                } else if (cell.getKind() == 257) {
                    vector = new Vector();
                    vector.addElement(new Integer(257));
                    vector.addElement(listenerCell.getPayload());
                } else if (cell.getKind() == 5) {
                    vector = new Vector();
                    vector.addElement(new Integer(5));
                } else if (cell.getKind() == 13) {
                    vector = new Vector();
                    vector.addElement(new Integer(13));
                }

                cell.consume();
                callback.onEvent(this.sessionKey, total, vector);
                // Emptied only after the callback, so the callback still sees the full results
                // list when it runs.
                if (total == 10) {
                    listenerCell.getResults().removeAllElements();
                }
            }
        } catch (Throwable e) {}
    }

    @Override
    public Message getAddress() {
        return this.currentRange;
    }

    @Override
    public int getCount() {
        // Returns the start index of the last range request, not a count.
        return this.startIndex;
    }

    @Override
    public void clearAll() {
        // Clears the cached entries and all three ranges; indexes and slots are kept.
        this.listener.clear();
        this.currentRange = null;
        this.targetRange = null;
        this.fallbackRange = null;
        this.loader.reset();
    }

    @Override
    public void reload() {
        // Snapshots the start index, the three ranges and the slots alongside the loader's own
        // state. endIndex and reversed are not saved, so commit leaves their current values.
        this.savedStart = this.startIndex;
        this.savedCurrent = this.currentRange;
        this.savedTarget = this.targetRange;
        this.savedFallback = this.fallbackRange;
        this.savedSlots = this.currentSlots;
        this.loader.saveState();
    }

    @Override
    public void commit() {
        // Restores the snapshot from reload. Without an earlier reload, it writes back null
        // ranges, null slots and a start index of 0.
        this.startIndex = this.savedStart;
        this.currentRange = this.savedCurrent;
        this.targetRange = this.savedTarget;
        this.fallbackRange = this.savedFallback;
        this.currentSlots = this.savedSlots;
        this.loader.restoreState();
    }

    @Override
    public MapViewState getSelected() {
        return this.loader.getSelectedMap();
    }

    @Override
    public PlaybackState[] getWidgets() {
        // The slots from the latest applySlots, or null after addAddressPair.
        return this.currentSlots;
    }
}
