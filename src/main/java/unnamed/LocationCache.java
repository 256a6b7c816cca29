/*
 * Keeps the last known position and decides when a new lookup is worth starting. Fixes arrive by
 * two paths: requestFix hands its result to dispatch and the requester passes each locked fix to
 * onSlotSelected, while setDeadline and setListenerAndStart start a task whose result comes back
 * through addCell as a tag-1 fix. Every kept fix is saved as a 32-byte record in the record store
 * under key 10030, and tag-1 fixes also under key 10050, which getLocation reads back with an age
 * limit. init must run before almost everything else, and applyConfig decides whether timed
 * lookups and the tag-1 cache are on at all.
 */
package unnamed;

import java.util.Hashtable;

public class LocationCache implements Transmitter, CellEditor, TimedValue, SlotListener {
	/**
	 * Minimum gap in ms between two ordinary saves in cacheLocation; tag-1 or forced saves ignore
	 * it.
	 */
	private static int locationMaxAge = 5000;
    //location caching strategy: gps timeout, gps cache age, search interval
    private boolean enabled = false;
    /**
     * How long after the last kept fix (lastRequestTime) setDeadline waits before starting a
     * lookup; applyConfig sets it from GPS_TIME_OUT.
     */
    private int timeout = 30 * 1000;
    /**
     * Age limit in ms for cached fixes used by the cache-aware request methods, fill and dispatch;
     * set from LOCATION_SEARCH_EXPIRE_TIME.
     */
    public int cacheAge = 90 * 1000;
    /**
     * Window after the last kept fix during which requestLocationWithCache skips the cache and
     * isFresh reports true.
     */
    private int validityPeriod = 10000;
    /** minimum interval between location searches, in milliseconds. */
    public int retryInterval = 60 * 1000;
    /**
     * Static, so shared by every use of the class; zero means no limit in isRetryLimitReached.
     */
    private static int retryTimes = 0; //the number of times to retry fetch location when fails
    private Transmitter listener;
    private AppHost dataCodec;
	private SessionFactory entryFactory;
	private ActivityHost locationSource;
    private CodeGenFactory taskFactory;
    private StatProvider currentTask;
    private RecordedSampleSource requester;
    private PlaybackState lastFix;
    private TimedValueScheduler registry;
    private long lastRequestTime;
    private long lastRetryTime;
    /**
     * Holds the latest addCell result, and getLocation checks it before reading the store.
     */
    private PlaybackState lastLocation; //cache last location
    private RecordStore store;
    private static LocationCache instance = new LocationCache();
	/** if waiting for location, mark it's true */
	private boolean waitingForResult = false;
	/**
	 * Counts every task lookup started by setListenerAndStart or setDeadline, whatever its
	 * outcome.
	 */
	private int failureCount = 0;
	/** if true, must send location request; otherwise ignore this request. */
	private boolean forceRefresh = false;
	private long timestamp = 0;
	private long lastSaveTime;

	private LocationCache() {
	}

	public static LocationCache getInstance() {
		return instance;
	}

	/**
	 * A non-positive value turns timed lookups and the tag-1 cache off.
	 */
	private void enableTimeout(int timeout) {
		if (timeout > 0) {
			enabled = true;
			this.timeout = timeout;
		} else {
			enabled = false;
		}
	}

	private void setCacheAge(int age) {
		this.cacheAge = age;
	}

	private void setSearchInterval(int timeout) {
		this.retryInterval = timeout;
	}

	/**
	 * Passing this as receiver sends the result to dispatch, which forwards it to the stored
	 * listener.
	 */
	private void requestFix(int timeout) {
		PlaybackState[] slots = { entryFactory.getConfig() };
			//request new location, do not check cache anymore.
		if (requester != null) {
			requester.createSegment(1, slots, timeout, this);
		}
	}

	/**
	 * Reads the layout cacheLocation writes: the ints at 0 and 4 pass through getValue and
	 * getLimit before becoming priority and width, the tag at 8 is cut to a byte, the index is at
	 * 12 and the long at 16 becomes the offset.
	 */
	private PlaybackState decodeEntry(byte[] data) {
		if (data == null || data.length == 0) {
			return null;
		}
		PlaybackState result = null;
		if (data != null) {
			long offset = dataCodec.getDisplay().readLong(data, 16);
			ValueSlots mgr = dataCodec.getAudio();
			int qos0 = dataCodec.getDisplay().readInt(data, 0);
			int retries0 = dataCodec.getDisplay().readInt(data, 4);
			int qos = mgr.getValue(qos0);
			int retries = mgr.getLimit(retries0);
			int tag0 = dataCodec.getDisplay().readInt(data, 8);
			int index = dataCodec.getDisplay().readInt(data, 12);
			PlaybackState slot0 = entryFactory.getConfig();
			slot0.setPriority(qos);
			slot0.setWidth(retries);
			slot0.setIndexValue(index);
			slot0.setTag((byte) tag0);
			slot0.setOffset(offset);
			slot0.setEnabled(true);
			//a cached location (tag 1) is only used while caching is enabled;
			//staleness is checked by the caller
			if (slot0.getTag() == 1 && !enabled) {
				return null;
			}
			result = slot0;
		}
		return result;
	}

	private long decodeTimestamp(byte[] data) {
		if (data == null || data.length == 0) {
			// With a positive age, -1 makes the age test in getLocation see a huge gap, so an
			// empty record counts as stale.
			return -1;
		}
		if (data == null) {
			return -1;
		}
		long timestamp = dataCodec.getDisplay().readLong(data, 16);
		return timestamp;
	}

	private void disableTimeout() {
		enabled = false;
	}

	public int fetchLocation(int qos, PlaybackState[] slots) {
		return fetchLocationCached(qos, slots, false);
	}

	public int fetchLocationCached(int qos, PlaybackState[] slots, boolean useCache) {
		// Only qos 1 with useCache looks at the cache; a hit fills slots[0] in place and reports
		// one result.
		if (qos == 1 && useCache) {
			PlaybackState location = getLocation(cacheAge, true);
			if (location != null) {
				slots[0].copyFrom(location);
				return 1;
			}
		}
		return requester.countSegments(qos, slots);
	}

	public Playable requestLocationAsync(int qos, PlaybackState[] slots, long timeout, Transmitter controller) {
		return requestLocationWithCache(qos, slots, timeout, controller, false);
	}

	public Playable requestLocationWithCache(int qos, PlaybackState[] slots, long timeout, Transmitter controller,
			boolean useCache) {

		long current = System.currentTimeMillis();
		// Example with validityPeriod 10 s: a fix kept 4 s ago goes straight to the requester; 20
		// s ago, with useCache and qos 1, the record under key 10030 is tried first if younger
		// than cacheAge.
		if (current - lastRequestTime < validityPeriod || !useCache || qos > 1) {
			return requester.createSegment(qos, slots, timeout, controller);
		} else {
			PlaybackState location = getCachedLocation(cacheAge);
			// A null return means the cached fix was already delivered; without a controller a hit
			// cannot be delivered, so a new request is made.
			if (location != null && controller != null) {
				//already have a valid cache entry, use it directly.
				controller.dispatch(new PlaybackState[] { location }, 1, (byte) 0);
				return null;
			} else {
				return requester.createSegment(qos, slots, timeout, controller);
			}
		}
	}

	/** After a direct position read that gave no fix (result 0), fills slots[0] from the cache. */
	public void fill(int result, PlaybackState[] slots) {
		if (result <= 0) {
			PlaybackState location = getCachedLocation(cacheAge);
			if (location != null)
				slots[0].copyFrom(location);
		}
	}

	public PlaybackState getCachedLocation(int age) {
		return getLocation(age, false);
	}

	public PlaybackState getLocation(int age, boolean fetchIfOutdated) {
		long current = System.currentTimeMillis();
		// The tag-1 path runs only when the caller asks for it and caching is enabled; otherwise
		// the last saved record of any tag is read.
		if (fetchIfOutdated && enabled) {
			//to check cache location
			if (lastLocation != null && age > 0 && current - lastLocation.getTimestamp() < age) {
				return lastLocation;
			}
			byte[] data = store.get(new Integer(10050));
			if (data == null) {
				return null;
			}
			long time = decodeTimestamp(data);
			if (age > 0 && current - time > age) {
				return null;
			}
			//data is still fresh
			return decodeEntry(data);
		} else {
			if (store == null) {
				return null;
			}
			//to check last received location info. 
			byte[] data = store.get(new Integer(10030));
			if (data == null) {
				return null;
			}
			long time = decodeTimestamp(data);
			if (age > 0 && current - time > age) {
				return null;
			}
			return decodeEntry(data);
		}
	}

	public void init(CodeGenFactory client, ActivityHost source, AppHost dataCodec2, RecordedSampleSource requester,
			TimedValueScheduler registry, ComponentFactory dataCodec, EntryProvider mgr1,
			SessionFactory entryFactory, RecordStore store) {
		this.requester = requester;
		// The source hands each fix it keeps (GPS and network) to onSlotSelected, which saves it.
		requester.setListener(this);
		this.entryFactory = entryFactory;
		this.dataCodec = dataCodec2;
		this.taskFactory = client;
		this.locationSource = source;
		this.registry = registry;
		// Starting the clock here makes isFresh true for the first validityPeriod and makes
		// setDeadline wait for timeout before its first lookup unless forceRefresh is set.
		lastRequestTime = System.currentTimeMillis();
		this.store = store;
		lastFix = entryFactory.getConfig();
		//init last location
		lastLocation = entryFactory.getConfig();
	}

	public void setListenerAndStart(Transmitter listener) {
		this.listener = listener;
		// Starts a lookup at once only when enabled, under the retry limit and asked to refresh;
		// unlike setDeadline it leaves forceRefresh set.
		if (!enabled || isRetryLimitReached() || !forceRefresh) {
			return;
		}
		currentTask = taskFactory.createStatProvider(dataCodec, locationSource, this);
		failureCount++;
		currentTask.getCurrent();
		//update last refresh time, no matter failed or not
		lastRetryTime = System.currentTimeMillis();
	}

	private boolean isRetryLimitReached() {
		// Example: with retryTimes 3, the fourth attempt is refused after three lookups have been
		// started.
		return retryTimes > 0 && failureCount >= retryTimes;
	}

	public void startSearch(Transmitter listener, int maxAge) {
		startSearchOnce(listener, maxAge, false);
	}

	public void startSearchOnce(Transmitter listener, int maxAge, boolean waitForResult) {
		this.listener = listener;
		this.waitingForResult = waitForResult;
		// Setting forceRefresh lets the next setDeadline ignore its waiting windows, and addCell
		// then delivers that lookup's result to this listener.
		if (waitForResult) {
			forceRefresh = true;
		}
		// maxAge is passed to the requester as its timeout.
		requestFix(maxAge);
	}

	public void dispatch(PlaybackState[] slots, int qos, byte errorCode) {
		if (listener != null) {
			Transmitter listener2 = this.listener;
			// Clearing the listener before forwarding means each listener gets at most one result,
			// whether from here or from addCell.
			this.listener = null;
			if (errorCode != 0) {
				//if error
				//try to get from cache
				if (waitingForResult && enabled) {
					PlaybackState location = getLocation(cacheAge, true);
					if (location != null) {
						//use cache to update slots
						slots[0].copyFrom(location);
						errorCode = 0;
					}
				}
			}
			listener2.dispatch(slots, qos, errorCode);
		}
	}

	public void applyConfig(Hashtable parameters) {
		if (parameters != null) {
			int timeout0 = 0;
			String enableParlayX = null;
			boolean enabled0 = false;
			if (parameters.containsKey("PARLAYX")) {
				enableParlayX = (String) parameters.get("PARLAYX");
				// Nothing is enabled unless PARLAYX is ENABLE in any case; every later key can
				// only keep or turn off that state.
				enabled0 = enableParlayX != null && enableParlayX.equalsIgnoreCase("ENABLE");
			}
			if (enabled0) {
				if (parameters.containsKey("GPS_TIME_OUT")) {
					String timeoutString = (String) parameters.get("GPS_TIME_OUT");
					try {
						timeout0 = Integer.parseInt(timeoutString.trim());
						// If GPS_TIME_OUT is absent, timeout0 stays 0 and enableTimeout(0) at the
						// end disables everything. Example: PARLAYX=ENABLE, GPS_TIME_OUT=20000,
						// LOCATION_SEARCH_INTERVAL=0 ends disabled.
						enabled0 = timeout0 > 0;
					} catch (Throwable t) {
						timeout0 = 0;
						enabled0 = false;
					}
				}
				if (parameters.containsKey("LOCATION_SEARCH_INTERVAL")) {
					String interval = (String) parameters.get("LOCATION_SEARCH_INTERVAL");
					try {
						int timeout2 = Integer.parseInt(interval.trim());
						if (timeout2 > 0 && enabled0) {
							// The interval is stored as soon as it parses, even if a later key
							// then disables caching.
							setSearchInterval(timeout2);
						} else {
							enabled0 = false;
						}
					} catch (Throwable t) {
						enabled0 = false;
					}
				}
				if (parameters.containsKey("LOCATION_SEARCH_EXPIRE_TIME")) {
					String timeout = (String) parameters.get("LOCATION_SEARCH_EXPIRE_TIME");
					try {
						int max = Integer.parseInt(timeout.trim());
						if (enabled0) {
							setCacheAge(max);
						}
					} catch (Throwable t) {
						enabled0 = false;
					}
				}
				if (parameters.containsKey("PARLAYX_RETRY_TIMES")) {
					String n = (String) parameters.get("PARLAYX_RETRY_TIMES");
					try {
						// Parsed without trim; a bad value keeps the previous static value.
						retryTimes = Integer.parseInt(n);
					} catch (Throwable t) {
					}
				}
				if (enabled0) {
					enableTimeout(timeout0);
				} else {
					disableTimeout();
				}
			} else {
				disableTimeout();
			}
		}
	}

	/** Makes the next tick start a lookup even inside the waiting windows. */
	public void refresh() {
		forceRefresh = true;
	}

	public void stopSearch() {
		if (requester != null && currentTask != null) {
			currentTask.refresh();
		}
		listener = null;
	}

	public void cancelTask() {
		if (currentTask != null) {
			currentTask.refresh();
		}
	}

	public void cancelSearch() {
		if (requester != null && currentTask != null) {
			currentTask.refresh();
			//note: we do not clear waitingForResult here
		}
	}

	/**
	 * get last received location
	 */
	public PlaybackState getAnyLocation() {
		return getCachedLocation(-1);
	}

	public void onSlotSelected(PlaybackState slot) {
		if (slot.isLocked()) {
			// Saving here and resetting lastRequestTime restarts both the validity window and the
			// timeout that setDeadline waits for.
			saveLocation(slot);
			lastFix.copyFrom(slot);
			lastRequestTime = System.currentTimeMillis();
		}
	}

	public boolean isFresh() {
		return isRecentFix(validityPeriod);
	}

	public boolean isRecentFix(int maxAge) {
		// Before init sets lastRequestTime, every age counts as fresh.
		if (lastRequestTime <= 0) {
			return true;
		} else {
			return System.currentTimeMillis() - lastRequestTime <= maxAge;
		}
	}

	public void saveLocation(PlaybackState location) {
		cacheLocation(location, false);
	}

	public void cacheLocation(PlaybackState slot, boolean force) {
		if (slot == null || store == null) {
			return;
		}
		long current = System.currentTimeMillis();
		// Example: two untagged fixes 3 s apart keep only the first; a tag-1 fix is always saved.
		if (current - lastSaveTime > locationMaxAge || slot.getTag() == 1 || force) {
			if (slot != null && slot.isLocked()) {
				int x = slot.getHeight();
				int y = slot.getSpeed();
				// A fix with a zero height or speed is not stored.
				if (x == 0 || y == 0) {
					return;
				}
				//this layout must stay in sync with decodeEntry and decodeTimestamp
				byte[] data = new byte[32];
				dataCodec.getDisplay().writeInt(data, x, 0);
				dataCodec.getDisplay().writeInt(data, y, 4);
				dataCodec.getDisplay().writeInt(data, slot.getTag(), 8);
				dataCodec.getDisplay().writeInt(data, slot.getIndex(), 12);
				dataCodec.getDisplay().writeBytesAt(data, current, 16);
				store.put(new Integer(10030), data);
				// Only tag-1 records go to key 10050, which is what the cache-enabled path of
				// getLocation reads.
				if (slot.getTag() == 1) {
					store.put(new Integer(10050), data);
				}
				lastSaveTime = current;
			}
		}
	}

	public void setDeadline(long когда) {
		if (isRetryLimitReached()) {
			return;
		}
		long current = System.currentTimeMillis();
		// Because && binds tighter than ||, a disabled cache always returns here; when enabled,
		// forceRefresh bypasses both windows, else both must have passed. Example: timeout 30 s,
		// interval 60 s, last fix 40 s ago, last retry 50 s ago: still waiting.
		if (!enabled || (current - lastRequestTime <= timeout || current - lastRetryTime <= retryInterval)
				&& !forceRefresh) {
			return;
		}
		//clear flag
		forceRefresh = false;
		currentTask = taskFactory.createStatProvider(dataCodec, locationSource, this);
		failureCount++;
		currentTask.getCurrent();
		lastRetryTime = current;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public long getElapsed() {
		return timestamp;
	}

	public long getTimestamp() {
		// Returns 1000 whatever setTimestamp stored.
		return 1000;
	}

	public void addCell(RenderContext cell, int state) {
		// The cast requires the cell to be a StatProvider.
		StatProvider task = (StatProvider) cell;
		Message result = task.getSummary2();
		if (result != null) {
			int qos = result.getQos();
			int retries = result.getRetries();
			// A zero in either value means the task gave no position, so nothing changes.
			if (qos != 0 && retries != 0) {
				long current = System.currentTimeMillis();
				PlaybackState location = entryFactory.getConfig();
				location.setPriority(qos);
				location.setWidth(retries);
				location.setEnabled(true);
				location.setTag((byte) 1);
				location.setIndexValue(task.getMaximum());
				location.setOffset(current);
				// Updating lastLocation lets getLocation answer from memory without reading the
				// store.
				lastLocation.copyFrom(location);
				//update result into cache
				saveLocation(location);
				if (listener != null && waitingForResult) {
					waitingForResult = false; //we already received result
					Transmitter listener2 = this.listener;
					this.listener = null;
					listener2.dispatch(new PlaybackState[] { location }, 1, (byte) 0);
				}
			}
		}
	}

	public void removeCell(RenderContext cell, int lastState) {
		//NOP
	}

	public void setCellValue(RenderContext cell, int state) {
	}

	public void setCellColors(RenderContext cell, byte oldState, byte newState) {
	}

	public void setCellPosition(RenderContext cell, int current, int total) {
	}

	public boolean handleCellEvent(RenderContext cell, int lastState, DataStream выход) {
		return false;
	}

	public void registerListener() {
		// Registers only while enabled, so applyConfig must run before this to have any effect.
		if (registry != null && enabled) {
			registry.onItemSelected(this);
		}
	}

	public void unregisterListener() {
		if (registry != null) {
			registry.onItemChanged(this);
		}
	}

	public boolean isActive2() {
		return true;
	}
}
