/*
 * Keeps four int settings in memory, of which only count is persisted. load reads the record under
 * key 213 from the RecordStore and decodes its first long. save encodes count as one long through
 * the StreamFactory buffer, writes it back under the same key and then closes the storage.
 */
package unnamed;

public class CounterStore implements ScrollState {
 
    private int count;
    private int total;
    private int limit;
    // display mode (1: short version strings), set at start-up for some carriers
    private int mode;
    private StreamFactory serializer;
    private RecordStore storage;
 
    public CounterStore(RecordStore storage, StreamFactory castHelper) {
        this.serializer = castHelper;
        this.storage = storage;
    }
 
    @Override
    public int getCount() {
        return count;
    }
 
    @Override
    public void setCount(int count) {
        this.count = count;
    }
 
    @Override
    public int getLimit() {
        return limit;
    }
 
    @Override
    public void setLimit(int limit) {
        this.limit = limit;
    }
 
    @Override
    public int getTotal() {
        return total;
    }
 
    @Override
    public void setTotal(int total) {
        this.total = total;
    }
 
    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void load() {
        byte[] raw = storage.getRecord(new Integer(213));
        if (raw != null) {
            DataStream buff = serializer.createFromBytes(raw, 0);
            // Narrows the stored long to int; when no record exists, count keeps its current
            // value, which is 0 on a new instance.
            this.count = (int) buff.getLongAt(0);
        }
    }
 
    @Override
    public void save() {
        DataStream castHelper = serializer.getBuffer();
        castHelper.putLong(count);
        storage.setRecord(new Integer(213), castHelper.toByteArray());
        storage.close();
    }
 
}
