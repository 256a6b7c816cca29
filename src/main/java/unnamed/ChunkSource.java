package unnamed;

/**
 * Provides byte chunks, each requested by an integer offset.
 */
public interface ChunkSource {

    public byte[] readChunk(int offset);
}
