package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Creates stores, streams and codecs for callers. readStream lets an IOException from the given
 * InputStream reach the caller.
 */
public interface StreamFactory
{

    public ObjectStore createFlagged(int capacity, boolean evictWhenFull);
    
    /**
     * Capacity is a short, so it must fit in -32768..32767.
     */
    public Codec createShort(short capacity);

    public ArraySorter getPool();

    public BufferOps getDefaults();

    public DataStream createFromBytes(byte[] b, int add);

    public ObjectStore createFlaggedWith(int capacity, boolean evictWhenFull, ChunkSource coder);

    public ObjectStore createFromSpec(RangeController _jarEntries);

    public DataStream getBuffer();

    public RecordStore createFull(RangeController parent, Named object, String pointer, boolean b, boolean b2, int type,
            boolean useKeys, StatusListener listener);

    public ByteReader readStream(InputStream is) throws IOException;
    
    // the same members under the names some callers use
    public default DataStream createStream() { return getBuffer(); }

    public default DataStream getStream() { return getBuffer(); }

    public default DataStream newStream() { return getBuffer(); }

    public default DataStream readBuffer(byte[] b, int add) { return createFromBytes(b, add); }

    public default ObjectStore createStore(int capacity, boolean evictWhenFull) { return createFlagged(capacity, evictWhenFull); }

    public default BufferOps createBufferOps() { return getDefaults(); }
    public default DataStream create() { return getBuffer(); }
    public default DataStream openWriter() { return getBuffer(); }
    public default DataStream getEditor() { return getBuffer(); }
    public default DataStream parse(byte[] b, int add) { return createFromBytes(b, add); }
    public default DataStream openReader(byte[] b, int add) { return createFromBytes(b, add); }
    public default BufferOps geometry() { return getDefaults(); }
}
