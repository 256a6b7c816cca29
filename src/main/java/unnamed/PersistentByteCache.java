/*
 * Keeps Integer-keyed byte arrays in an in-memory LruCache and can mirror them to a
 * FileHashtableStore named by the owner's name and the cache name. open replaces the memory table
 * with the file's contents, close writes the table back, and clear empties memory and deletes the
 * file. Each file step runs only when the cache is enabled and the host is absent or
 * host.getOffset(7) is not 997. get, put, remove, keys and size touch only the in-memory cache.
 */
package unnamed;

import android.content.Context;

import java.util.Enumeration;

public class PersistentByteCache implements RecordStore {
    private LruCache store;
    private Context context;
    /**
     * Default name, replaced by the owner's name once the ContextHolder cast succeeds.
     */
    private String storeName = "FENVOVEL_CORE_RI";
    private String cacheName;
    private boolean enabled;
    private StatusListener listener;

    private RangeController host;

    public PersistentByteCache(RangeController host, Named owner, String cacheName, boolean enabled, boolean reserved, int capacity, boolean evictWhenFull, StatusListener listener) {
        // Any Throwable, including a failed cast of owner, is swallowed, so fields after the
        // failing step keep their defaults.
        try {
            ContextHolder holder = (ContextHolder) owner;
            this.context = holder.getContext();
            this.storeName = holder.getName();
            this.host = host;
            this.cacheName = cacheName;
            this.listener = listener;
            store = new LruCache(capacity, evictWhenFull);
            this.enabled = enabled;
            // Load or clear happens only when a listener is given. When disabled, clear empties
            // memory but skips the file delete.
            if (this.listener != null) {
                if (enabled) {
                    open();
                } else {
                    clear();
                }
            }
        } catch (Throwable e) {
        }


    }

    @Override
    public void clear() {
        store.clear();
        // Uses the same enabled and host gate as open and close.
        if(enabled && (host == null || host.getOffset(7) != 997)){
            FileHashtableStore fileStore = new FileHashtableStore(context, storeName, cacheName);
            fileStore.delete();
        }
    }

    @Override
    public byte[] get(Integer key) {
        return (byte[])store.get(key);
    }

    @Override
    public byte[] put(Integer key, byte[] data) {
        byte[] stored;
        // Returns data on success and null if storing throws.
        try {
            store.put(key, data);
            stored = data;
        } catch (Throwable e) {
            if (listener != null) {
            }
            stored = null;
        }

        return stored;
    }

    @Override
    public Integer remove(Integer key) {
        store.remove(key);
        // Returns the given key whether or not it was present.
        return key;
    }

    @Override
    public Enumeration keys() {
        return store.keys();
    }

    @Override
    public int size() {
        return store.size2();
    }

    @Override
    public void open() {
        if((host == null || host.getOffset(7) != 997) && enabled){
            FileHashtableStore fileStore = new FileHashtableStore(context, storeName, cacheName);
            // Replaces the entries table outright, dropping anything already held in memory.
            store.entries = fileStore.load();
        }

    }

    @Override
    public void close() {
        if((host == null || host.getOffset(7) != 997) && enabled){

            FileHashtableStore fileStore = new FileHashtableStore(context, storeName, cacheName);
            // Entries put since open reach the file only through this call.
            fileStore.save(store.entries);

        }
    }
}
