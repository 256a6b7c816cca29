/*
 * Keeps a threshold array read from a DataStream and starts route selection work. enqueue parses a
 * fresh stream and persists it as record 56. ensureThresholds, run by post, falls back to that
 * stored record or to fixed defaults when nothing is loaded yet. post then builds a
 * BestRouteSelector from the source and this object and appends it to the observer. dispatch and
 * getListener share the latest Surface under this object's lock.
 */
package unnamed;

public class StreamConfig implements EventSink3 {
    private int[] thresholds;
    private Listener source;
    private Surface listener;
    private ItemSelection observer;
    private ServerHost scheduler;
    private int sessionId;
    private ServiceHost session;
    private SessionStore settingsStore;
    private BestRouteSelector worker;
    private ServiceFactory config;
    private RouteView sink;

    public StreamConfig(int sessionId, ServiceHost session, RouteView sink, ItemSelection observer, ServerHost scheduler, ServiceFactory config) {
        this.sessionId = sessionId;
        this.session = session;
        this.settingsStore = session.getSettingsStore();
        this.sink = sink;
        this.observer = observer;
        this.scheduler = scheduler;
        this.config = config;
    }

    /**
     * Each child value is read as a long and narrowed to int. The key string is stored even when
     * skipStore is set; only the record write and the close are skipped.
     */
    private void readThresholds(DataStream stream, boolean skipStore) {
        String key = stream.getString(0);
        this.settingsStore.putString((byte)2, (byte)4, key);
        DataStream values = stream.skip(0);
        int size = values.size();
        this.thresholds = new int[size];
        int index = 0;
        while(true) {
            if(index >= size) {
                if(!skipStore) {
                    this.settingsStore.putRecord(56, stream);
                    this.settingsStore.close();
                }
                break;
            }

            this.thresholds[index] = (int)values.getLongAt(index);
            ++index;
        }

    }

    /**
     * Runs only while no thresholds are loaded, so an array that is already loaded is never
     * replaced here.
     */
    private void ensureThresholds() {
        if(this.thresholds == null || this.thresholds.length == 0) {
            DataStream stored = this.settingsStore.getRecordAt(56);
            if(stored != null) {
                this.readThresholds(stored, true);
            } else {
                this.thresholds = new int[]{300, 70, 2000, 15000, 0};
            }

        }
    }

    @Override public void flush() { this.observer.cancelAll(); }

    @Override
    public void post(Listener source) {
        this.source = source;
        this.ensureThresholds();
        this.worker = new BestRouteSelector(this.source, this, this.session, this.scheduler, this.sink, this.config);
        this.observer.append(this.worker);
    }

    @Override public synchronized void dispatch(Surface route) { this.listener = route; }

    @Override public void enqueue(DataStream stream) { this.readThresholds(stream, false); }
    public synchronized Surface getListener() { return this.listener; }
    public int[] getThresholds() { return this.thresholds; }
    /**
     * worker is set only in post, so post must run before this.
     */
    @Override public ConfigSource getQueue() { return this.worker.getCurrent(); }
}
