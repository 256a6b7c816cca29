package unnamed;

/**
 * Provides byte chunks, each requested by an integer offset.
 */
public interface ByteSource4 {

    public byte[] readChunk(int offset);
}
