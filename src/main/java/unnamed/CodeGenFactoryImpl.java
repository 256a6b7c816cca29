package unnamed;

/**
 * The record store lives in a static field, so the first store created serves every instance of
 * this factory.
 */
public class CodeGenFactoryImpl
implements CodeGenFactory {
    public Object lock;
    public static volatile StringTables instance = null;

    public CodeGenFactoryImpl() {
        this.lock = new Object();
    }

    /**
     * After the first call, the same store is returned and the resourceFactory argument is
     * ignored.
     */
    @Override
    public StringTables createRecordStore(StreamFactory resourceFactory) {
        if (instance == null) {
            Object object = CodeGenFactoryImpl.class;
            synchronized (object) {
                if (instance == null) {
                    instance = new StringTableStore(resourceFactory);
                }
            }
        }
        return instance;
    }

    @Override
    public KeyIndex createKeyIndex(AppHost screenHost2, ServerHost preferenceStore2, CellEditor proxy, boolean flag) {
        return new TokenRequest(screenHost2, preferenceStore2, proxy, flag);
    }

    @Override
    public EventTracker createEventTracker(AppHost screenHost2, ServerHost preferenceStore2, CellEditor proxy) {
        return new NavResponseParser(screenHost2, preferenceStore2, proxy);
    }

    @Override
    public EntryStore createEntryStore(AppHost screenHost2, ServerHost preferenceStore2, CellEditor proxy) {
        return new ApiRequest(screenHost2, preferenceStore2, proxy);
    }

    @Override
    public RouteResultSet createRouteResultSet(AppHost screenHost2, ServerHost preferenceStore2, CellEditor proxy) {
        return new MessageExchange(screenHost2, preferenceStore2, proxy);
    }

    @Override
    public GameData createGameData(AppHost screenHost2, ServerHost preferenceStore2, CellEditor proxy) {
        return new RouteResult(screenHost2, preferenceStore2, proxy);
    }

    @Override
    public Catalog createCatalog(AppHost screenHost2, ServerHost preferenceStore2, CellEditor proxy) {
        return new RequestHandler(screenHost2, preferenceStore2, proxy);
    }

    @Override
    public ServiceStub createPreferenceService(AppHost screenHost2, ServerHost preferenceStore2, CellEditor proxy) {
        return new RequestHandler(screenHost2, preferenceStore2, proxy);
    }

    @Override
    public CloudTransfer createCloudTransfer(AppHost screenHost2, ServerHost preferenceStore2, CellEditor proxy) {
        return new RequestSender(screenHost2, preferenceStore2, proxy);
    }

    @Override
    public SessionListener createSessionListener(AppHost screenHost2, ServerHost preferenceStore2, CellEditor proxy) {
        return new SessionChannel(screenHost2, preferenceStore2, proxy);
    }

    @Override
    public LayoutContext createItemMeasurer(AppHost screenHost2, ServerHost preferenceStore2, CellEditor proxy) {
        return new SearchRequest(screenHost2, preferenceStore2, proxy);
    }

    @Override
    public ItemCollector createItemCollector(AppHost screenHost2, ServerHost preferenceStore2, CellEditor proxy) {
        return new ObjectListSync(screenHost2, preferenceStore2, proxy);
    }

    @Override
    public StatProvider createStatProvider(AppHost screenHost2, ServerHost preferenceStore2, CellEditor proxy) {
        return new CacheRequest(screenHost2, preferenceStore2, proxy);
    }

    @Override
    public ListModel createListModel(AppHost screenHost2, ServerHost preferenceStore2, CellEditor proxy) {
        return new ListPanel(screenHost2, preferenceStore2, proxy);
    }

    @Override
    public RouteCalculator createRouteCalculator(AppHost screenHost2, ServerHost preferenceStore2, CellEditor proxy) {
        return new RemoteCallHandler(screenHost2, preferenceStore2, proxy);
    }

    @Override
    public SelectableSource createHandler(AppHost screenHost2, ServerHost preferenceStore2, CellEditor proxy) {
        return new QueryResponseHandler(screenHost2, preferenceStore2, proxy);
    }

    @Override
    public Track createTrack(AppHost screenHost2, ServerHost preferenceStore2, CellEditor proxy) {
        return new AuxRequestHandler(screenHost2, preferenceStore2, proxy);
    }

    /**
     * Null or empty states write nothing. Otherwise dataStream gets a header chunk tagged 51. A 1
     * follows when the first state is locked and not playing. Then come up to n state chunks, and
     * a header with none when n <= 0.
     */
    private void appendStates(StreamFactory resourceFactory2, DataStream dataStream, PlaybackState[] states, int n) {
        if (states == null || states.length <= 0) {
            return;
        }
        DataStream header = resourceFactory2.getBuffer();
        dataStream.append2(header);
        header.putLong(51L);
        if (states[0].isLocked() && !states[0].isPlaying()) {
            header.putLong(1L);
        }
        // Stops at whichever is smaller, the array length or n. For example, 5 states with n=3
        // write three chunks.
        for (int i = 0; i < states.length && i < n; ++i) {
            DataStream entry = resourceFactory2.getBuffer();
            states[i].setSource(entry);
            header.append2(entry);
        }
        return;
    }

    /**
     * Root holds a body chunk containing n, the strings, the given streams and the filtered
     * records, plus an optional current entry. State chunks are added to root after body. Null
     * arrays are skipped.
     */
    @Override
    public DataStream buildStream(StreamFactory resourceFactory2, int n, String[] strings, DataStream[] streams, DataStream[] records, PlaybackState[] states, int n2, PlaybackState current) {
        DataStream root = resourceFactory2.getBuffer();
        DataStream body = resourceFactory2.getBuffer();
        root.append2(body);
        body.putLong((long)n);
        if (strings != null) {
            for (int i = 0; i < strings.length; ++i) {
                body.putString(strings[i]);
            }
        }
        if (streams != null) {
            for (int i = 0; i < streams.length; ++i) {
                body.append2(streams[i]);
            }
        }
        if (records != null && records.length > 0) {
            for (int i = 0; i < records.length; ++i) {
                // Stored records whose first long is 100 are dropped. The only record-derived
                // chunk carrying that tag is the one built from current below.
                if (records[i].getLongAt(0) == 100L) continue;
                body.append2(records[i]);
            }
        }
        // Added only when current is locked and classify returns 2 for its height and speed. The
        // layout is 100, height, speed, timestamp.
        if (current != null && current.isLocked() && 2 == ZoneClassifier.classify(current.getHeight(), current.getSpeed())) {
            DataStream entry = resourceFactory2.getBuffer();
            entry.putLong(100L);
            entry.putLong((long)current.getHeight());
            entry.putLong((long)current.getSpeed());
            entry.putLong(current.getTimestamp());
            body.append2(entry);
        }
        // State chunks go into root beside body, not into body.
        if (states != null) {
            this.appendStates(resourceFactory2, root, states, n2);
        }
        return root;
    }

    @Override
    public DataStream buildStream(StreamFactory resourceFactory2, int n, String[] strings, DataStream[] streams, PlaybackState[] states, int n2, PlaybackState current) {
        // Records come from the shared store, which is created here on first use.
        return this.buildStream(resourceFactory2, n, strings, streams, this.createRecordStore(resourceFactory2).getAllRecords(), states, n2, current);
    }
}
