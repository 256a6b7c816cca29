package unnamed;

/**
 * Encodes one block into a Playable, with the block data taken either from a ChunkSource or from a
 * byte array.
 */
public interface BlockEncoder {
    Playable encodeBlock(int blockId, ChunkSource source, AceHandler ace, ServerHost sharedPrefs, long absoluteOffset, boolean isPattern, RouteView callback, byte repeat);
    
    Playable encodeBytesShort(int blockId, byte[] data, AceHandler ace, long absoluteOffset, boolean isPattern);
    
    Playable encodeBytes(int blockId, byte[] data, AceHandler ace, ServerHost sharedPrefs, long absoluteOffset, boolean isPattern, RouteView callback);
    
    /**
     * Same as encodeBytes, but with one extra flag byte passed through.
     */
    Playable encodeBytesWithFlag(int blockId, byte[] data, AceHandler ace, ServerHost sharedPrefs, long absoluteOffset, boolean isPattern, RouteView callback, byte flag);
    
    void reset();
    
    boolean verifyChecksum(byte[] data, ServerHost sharedPrefs);

    // drops the queued requests (reset) under the name the screens use
    default void clear() {
        reset();
    }

    default void cancel() {
        reset();
    }
}
