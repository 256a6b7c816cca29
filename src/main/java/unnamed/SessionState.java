/*
 * Holds app session and version state read from a RecordStore. Record 113 supplies status, version
 * strings, promo fields and serverName. Record -22 holds saved threshold values for the distance
 * check, and record 189 holds the cached session used for time-window checks. The two-argument
 * getInstance creates the one shared instance; the no-argument form returns null until then.
 * Getters that need record 113 call loadState on first use.
 */
package unnamed;

public class SessionState {
    private static volatile SessionState instance = null;
    private static Object instanceLock = new Object();
    /**
     * 300000 ms is five minutes.
     */
    public static long sessionTimeoutMs = 300000;
    private AppHost appContext;
    private RecordStore dataStore;
    private RecordSource currentSession;
    private String query;
    private boolean loaded;
    private int retryCount;
    private long lastUpdateTime;
    private StreamFactory serializer;
    public int status;
    public String minVersion;
    public String latestVersion;
    public String serverName;
    private String promoText;
    private String promoUrl;
    private String promoImage;

    public static SessionState getInstance() {
        return instance;
    }

    public static SessionState getInstance(RecordStore dataStore, AppHost appContext) {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new SessionState(dataStore, appContext);
                }
            }
        }
        return instance;
    }

    private SessionState(RecordStore dataStore, AppHost appContext) {
        this.currentSession = null;
        this.query = null;
        this.status = -1;
        this.minVersion = "";
        this.latestVersion = "";
        this.loaded = false;
        this.retryCount = 0;
        this.lastUpdateTime = -1;
        this.promoText = "";
        this.promoUrl = "";
        this.promoImage = "";
        this.dataStore = dataStore;
        this.appContext = appContext;
        this.serializer = appContext.getRecordFactory();
    }

    private void loadState() {
        try {
            // Marked loaded before reading, so a failed or empty read is not retried and the
            // default values stay.
            this.loaded = true;
            byte[] bb = this.dataStore.readBytes(new Integer(113));
            if (bb != null && bb.length > 0) {
                DataStream ds = this.serializer.createFromBytes(bb, 0).skip(0);
                this.status = Integer.parseInt(ds.getStringAt(0));
                this.minVersion = ds.getStringAt(2);
                this.latestVersion = ds.getStringAt(3);
                // Promo fields are read only when the stream position is past 7, and serverName
                // only when it is past 10.
                if (ds.getPosition() > 7) {
                    this.promoText = ds.getStringAt(5);
                    this.promoUrl = ds.getStringAt(6);
                    this.promoImage = ds.getStringAt(7);
                }
                if (ds.getPosition() > 10) {
                    this.serverName = ds.getStringAt(10);
                }
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Returns null when record -22 is missing or empty; otherwise returns every stored long, in
     * order.
     */
    private long[] readThresholds() {
        long[] result = null;
        byte[] bb = this.dataStore.readBytes(new Integer(-22));
        if (bb != null && bb.length > 0) {
            DataStream ds = this.serializer.createFromBytes(bb, 0);
            int len = ds.getSize();
            result = new long[len];
            for (int i = 0; i < len; i++) {
                result[i] = ds.getLongAt(i);
            }
        }
        return result;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * Each int is stored widened to long, and the store is closed after the write.
     */
    public void saveValues(int[] values) {
        DataStream ds = this.serializer.getBuffer();
        for (int value : values) {
            ds.putLong((long) value);
        }
        this.dataStore.writeBytes(new Integer(-22), ds.toByteArray());
        this.dataStore.close();
    }

    public boolean isWithinLimit(int _val1, int _val2) {
        long[] thresholds = readThresholds();
        // True when no thresholds are stored. Otherwise the display's distance for the two
        // absolute offsets must reach thresholds[2]: thresholds 4, 8, 5 with values 10 and 8 give
        // offsets 6 and 0. At least three stored values are expected.
        return thresholds == null || this.appContext.getDisplay().getDistance((int) Math.abs(((long) _val1) - thresholds[0]), (int) Math.abs(((long) _val2) - thresholds[1])) >= thresholds[2];
    }

    public RecordSource getCachedSession() {
        // Only a successful parse is cached, so while record 189 is missing each call reads the
        // store again.
        if (this.currentSession == null) {
            byte[] sessionData = this.dataStore.readBytes(new Integer(189));
            if (sessionData != null && sessionData.length > 0) {
                this.currentSession = this.appContext.getToolbar().parseSession(this.serializer.createFromBytes(sessionData, 0));
            }
        }
        return this.currentSession;
    }

    public boolean isActiveNow() {
        // Reads only the cached field, which getCachedSession fills. The window from getCapacity
        // to getSize includes both ends.
        if (this.currentSession != null) {
            long now = System.currentTimeMillis();
            if (now >= this.currentSession.getCapacity() && now <= this.currentSession.getSize()) {
                return this.currentSession.isOpen();
            }
        }
        return false;
    }

    public boolean isValidNow() {
        // Same window as isActiveNow, but reports isActive instead of isOpen.
        if (this.currentSession != null) {
            long now = System.currentTimeMillis();
            if (now >= this.currentSession.getCapacity() && now <= this.currentSession.getSize()) {
                return this.currentSession.isActive();
            }
        }
        return false;
    }

    public boolean isEnabled() {
        if (!this.loaded) {
            loadState();
        }
        if (this.status == 1) {
            return true;
        }
        return false;
    }

    public boolean needsUpdate() {
        if (!this.loaded) {
            loadState();
        }
        // No update is needed without a minVersion or a query. The strings are compared
        // case-insensitively, character by character: query 2.1 against minVersion 2.3 gives true.
        if (this.minVersion == null || this.minVersion.length() <= 0 || this.query == null) {
            return false;
        }
        if (this.query.toLowerCase().compareTo(this.minVersion.toLowerCase()) < 0) {
            return true;
        }
        if (this.query.toLowerCase().compareTo(this.minVersion.toLowerCase()) == 0) {
            // When the versions are equal, the result is true if the parsed build number is below
            // the parsed serverName. If serverName does not parse, both values stay 0 and the
            // result is false.
            int serverVal = 0, clientVal = 0;
            try {
                clientVal = Integer.parseInt(this.serverName.trim());
                serverVal = Integer.parseInt(CarrierBuild.current.buildNumber.trim());
            } catch (Exception e) {
            }
            if (serverVal < clientVal) {
                return true;
            }
        }
        return false;
    }

    public String getVersionUrl() {
        if (!this.loaded) {
            loadState();
        }
        return this.latestVersion;
    }

    public String getPromoText() {
        // Reads record 10033 from the renderer rather than the promoText field, and gives an empty
        // string when that record is absent.
        DataStream valueDS = this.appContext.getRenderer().getRecord(10033);
        return valueDS != null ? valueDS.getStringAt(0) : "";
    }
}
