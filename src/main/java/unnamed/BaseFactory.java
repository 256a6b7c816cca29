/*
 * Supplies the default objects for a stream factory: one shared FixedMath, created lazily under a
 * static lock, plus a new ShortHandleTable, LruCache or ObjectSorter on each call. Subclasses
 * supply only the two DataStream methods, and createFromSpec returns null.
 */
package unnamed;

public abstract class BaseFactory implements StreamFactory {

    public static Object lock = new Object();

    private static volatile BufferOps instance;

    public static BufferOps getBufferOps() {

        // The volatile field lets this unlocked check skip the lock once the instance exists. The
        // second check under the lock stops two threads that both saw null from each building a
        // FixedMath.
        if (instance == null) {

            synchronized (lock) {

                if (instance == null) {
                    instance = new FixedMath();
                }
            }
        }

        return instance;
    }

    @Override
    public Codec createShort(short handle) {
        return new ShortHandleTable(handle);
    }

    @Override
    public ObjectStore createFlaggedWith(int capacity, boolean evictWhenFull, ChunkSource callback) {
        return createFlagged(capacity, evictWhenFull);
    }

    @Override
    public ObjectStore createFlagged(int capacity, boolean evictWhenFull) {
        return new LruCache(capacity, evictWhenFull);
    }

    @Override
    public abstract DataStream getBuffer();

    @Override
    public BufferOps getDefaults() {
        return getBufferOps();
    }

    @Override
    public abstract DataStream createFromBytes(byte[] data, int size);

    @Override
    public ObjectStore createFromSpec(RangeController range) {
        return null;
    }

    @Override
    public ArraySorter getPool() {
        return new ObjectSorter();
    }

}
