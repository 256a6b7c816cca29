package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Creates stores, streams and codecs for callers. readStream lets an IOException from the given
 * InputStream reach the caller.
 */
public interface ResourceFactory2
{

    public ObjectStore createFlagged(int add, boolean useKeys);
    
    /**
     * Capacity is a short, so it must fit in -32768..32767.
     */
    public Codec createShort(short capacity);

    public ResultListener3 getPool();

    public BufferOps getDefaults();

    public DataStream createFromBytes(byte[] b, int add);

    public ObjectStore createFlaggedWith(int add, boolean useKeys, Coder coder);

    public ObjectStore createFromSpec(RangeController _jarEntries);

    public DataStream getBuffer();

    public RecordStore createFull(RangeController parent, Named object, String pointer, boolean b, boolean b2, int type,
            boolean useKeys, StatusListener listener);

    public ByteReader readStream(InputStream is) throws IOException;
    
}
